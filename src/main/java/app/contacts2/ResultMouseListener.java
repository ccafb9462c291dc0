package app.contacts2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Doppelklick in der Ergebnis-Liste öffnet den Kontakt; beim Verlassen wird die Vorschau
 * ausgeblendet.
 */
final class ResultMouseListener extends MouseAdapter
{
	private final ContactsFrame frame;

	ResultMouseListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		frame.resultTableClicked(e);
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		frame.resultTableExited(e);
	}
}
