/*
 * Shows one contact as a read-only preview: a wrapping text area on top holds the address block
 * and communication lines from describe, and the contact's extra field values sit below it.
 * showContact reloads both parts for an id and then lays out and repaints the panel. RowPopup
 * reuses describe.
 */
package app.contacts2;

import Tools.variablefields.VariableFieldValuesPanel;

import app.contacts.ContactHelper;
import app.contacts3.Contact;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Vorschau des ausgewählten Kontaktes: Anschrift, Kommunikation und weitere Daten
 */
final class PreviewPanel extends JPanel
{
	private final JTextArea textArea;
	private final VariableFieldValuesPanel fieldsPanel;

	PreviewPanel()
	{
		super(new BorderLayout());
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		fieldsPanel = new VariableFieldValuesPanel();
		add(textArea, BorderLayout.NORTH);
		add(fieldsPanel, BorderLayout.CENTER);
	}

	/**
	 * Anschrift und Kommunikationsdaten des Kontaktes
	 */
	static String describe(Contact contact)
	{
		String relations = contact.getRelationsText();
		// getLetterText(0, 0) picks the first contact person and the first address. The
		// communication lines follow after a blank line, and only when getRelationsText returns
		// non-null.
		return contact.getLetterText(0, 0) + (relations == null ? "" : "\n\n" + relations);
	}

	void showContact(int id)
	{
		Contact contact = ContactHelper.getContactById(id);
		textArea.setText(contact == null ? "" : describe(contact));
		fieldsPanel.loadValues("Kontakte", contact == null ? 0 : id);
		revalidate();
		repaint();
	}
}
