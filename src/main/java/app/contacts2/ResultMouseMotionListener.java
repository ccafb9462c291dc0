package app.contacts2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Zeigt die Vorschau zur Zeile unter dem Mauszeiger.
 */
final class ResultMouseMotionListener extends MouseMotionAdapter
{
	private final ContactsFrame frame;

	ResultMouseMotionListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		frame.resultTableMoved(e);
	}
}
