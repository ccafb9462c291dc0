/*
 * Hands each selection change of the result list to the frame's resultSelectionChanged so the
 * frame can show the chosen contact; it holds nothing but the frame.
 */
package app.contacts2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Zeigt den ausgewählten Kontakt in der Vorschau rechts.
 */
final class ResultRowListener implements ListSelectionListener
{
	private final ContactsFrame frame;

	ResultRowListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		frame.resultSelectionChanged(e);
	}
}
