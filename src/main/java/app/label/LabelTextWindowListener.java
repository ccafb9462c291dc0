package app.label;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Setzt beim Öffnen und Aktivieren des Dialogs den Fokus auf das Empfänger-Feld.
 */
final class LabelTextWindowListener extends WindowAdapter
{
	private LabelTextDialog owner;

	LabelTextWindowListener(LabelTextDialog o)
	{
		owner = o;
	}

	@Override
	public final void windowOpened(WindowEvent we)
	{
		owner.focusRecipient(we);
	}

	@Override
	public final void windowActivated(WindowEvent we)
	{
		owner.focusRecipient(we);
	}
}
