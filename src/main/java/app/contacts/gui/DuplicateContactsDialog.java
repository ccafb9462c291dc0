/*
 * Builds a modal list of the given contact followed by every duplicate id that ContactHelper
 * resolves to a contact, with the given contact preselected. The option dialog opens again after
 * each "Bearbeiten", so several entries can be edited in turn. The loop ends on "Weiter", on
 * "Prüfung beenden" or when the dialog is closed.
 */
package app.contacts.gui;

import Tools.gui.view.ViewOpener;

import app.contacts.ContactHelper;
import app.contacts2.ContactEditForm;
import app.contacts3.Contact;
import app.main.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Zeigt zu einem Kontakt die möglicherweise doppelten Kontakte (modal). Der ausgewählte Eintrag
 * kann bearbeitet werden; "Prüfung beenden" setzt cancelled.
 */
public final class DuplicateContactsDialog
{
	/** Der Benutzer hat die weitere Prüfung abgebrochen */
	public boolean cancelled;

	public DuplicateContactsDialog(Contact contact, ArrayList duplicateIds)
	{
		ArrayList entries = new ArrayList();
		entries.add(contact);
		for (Object id : duplicateIds)
		{
			// Ids must be Integer objects; an id that resolves to null is skipped, so the list may
			// end up holding only the contact itself.
			Contact duplicate = ContactHelper.getContactById(((Integer) id).intValue());
			if (duplicate != null)
			{
				entries.add(duplicate);
			}
		}
		JList list = new JList(entries.toArray());
		list.setSelectedIndex(0);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel("Diese Kontakte sind möglicherweise doppelt vorhanden:"), BorderLayout.NORTH);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		Object[] options = { "Bearbeiten", "Weiter", "Prüfung beenden" };
		int choice;
		while ((choice = JOptionPane.showOptionDialog(MainFrame.getInstance(), panel, "Doppelte Einträge",
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1])) == 0)
		{
			if (list.getSelectedValue() != null)
			{
				ViewOpener.open(MainFrame.getInstance(), ContactEditForm.class, list.getSelectedValue(), false, null);
			}
		}
		// Only "Weiter" (index 1) continues the check; "Prüfung beenden" (2) and closing the
		// window (JOptionPane.CLOSED_OPTION, -1) both set cancelled.
		cancelled = choice != 1;
	}
}
