/*
 * Calls save on the notebook frame it was built with, once for every action event it receives.
 */
package app.notes.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Speichert das Notizbuch.
 */
final class SaveNotebookListener implements ActionListener
{
	private final NotebookFrame frame;

	SaveNotebookListener(NotebookFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.save();
	}
}
