/*
 * Forwards every change of the generations spinner to PedigreeFrame.generationsChanged, which
 * stores the new count and redraws the tree.
 */
package app.animal.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Übernimmt die geänderte Anzahl der Generationen.
 */
final class PedigreeGenerationsListener implements ChangeListener
{
	private PedigreeFrame frame;

	PedigreeGenerationsListener(PedigreeFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		frame.generationsChanged();
	}
}
