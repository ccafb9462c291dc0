/*
 * Passes the opened and activated events of an internal frame unchanged to frameOpened and
 * frameActivated of the ContactsFrame given at construction. All other internal frame events keep
 * the adapter's empty handlers.
 */
package app.contacts2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Erste Suche beim Öffnen, anstehende Aktualisierungen beim Aktivieren des Fensters
 */
final class FrameEventListener extends InternalFrameAdapter
{
	private final ContactsFrame frame;

	FrameEventListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void internalFrameOpened(InternalFrameEvent e)
	{
		frame.frameOpened(e);
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e)
	{
		frame.frameActivated(e);
	}
}
