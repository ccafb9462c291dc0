/*
 * Forwards each action event to the frame's sendToLabels, which sends the selected contacts to the
 * labels; only the frame is kept.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sendet die ausgewählten Kontakte an die Etiketten.
 */
final class SendToLabelsListener implements ActionListener
{
	private final ContactsFrame frame;

	SendToLabelsListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.sendToLabels(e);
	}
}
