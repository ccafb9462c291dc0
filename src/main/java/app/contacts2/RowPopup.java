/*
 * A small borderless window, owned by the main frame, that shows the text PreviewPanel.describe
 * builds for the contact under the mouse. showContact remembers the last id, so repeated calls for
 * the same row skip the database lookup and the pack.
 */
package app.contacts2;

import app.contacts.ContactHelper;
import app.contacts3.Contact;
import app.main.MainFrame;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * Kleines Info-Fenster mit Anschrift und Kommunikationsdaten der Zeile unter dem Mauszeiger
 */
final class RowPopup extends JWindow
{
	private final JTextArea textArea;
	private int shownId;

	RowPopup()
	{
		super(MainFrame.getInstance());
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(4, 4, 4, 4)));
		getContentPane().add(textArea);
	}

	void showContact(int id)
	{
		if (id != shownId)
		{
			shownId = id;
			Contact contact = ContactHelper.getContactById(id);
			textArea.setText(contact == null ? "" : PreviewPanel.describe(contact));
			pack();
		}
		// An empty text hides the window. This happens when no contact exists for the id, and also
		// on a first call with id 0, because shownId starts at 0 and nothing is loaded.
		setVisible(!textArea.getText().isEmpty());
	}
}
