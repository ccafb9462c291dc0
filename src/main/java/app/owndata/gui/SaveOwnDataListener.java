/*
 * Calls OwnDataFrame.save when the save button is pressed.
 */
package app.owndata.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Speichert die eigenen Daten.
 */
final class SaveOwnDataListener implements ActionListener
{
	private final OwnDataFrame frame;

	SaveOwnDataListener(OwnDataFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.save();
	}
}
