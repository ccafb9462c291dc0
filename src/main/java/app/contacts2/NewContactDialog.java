package app.contacts2;

import app.contacts3.Contact;
import app.main.MainFrame;

import java.util.Calendar;

import javax.swing.JOptionPane;

/**
 * Fragt die Art eines neuen Kontaktes ab.
 */
public final class NewContactDialog
{
	/**
	 * @return ein neuer, noch nicht gespeicherter Kontakt der gewählten Art; null bei Abbruch
	 */
	public Contact showDialog()
	{
		Object[] options = { "Person", "Firma / Gruppe", "Abbrechen" };
		int choice = JOptionPane.showOptionDialog(MainFrame.getInstance(), "Welche Art von Kontakt soll angelegt werden?",
				"Neuer Kontakt", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		if (choice != 0 && choice != 1)
		{
			return null;
		}
		Contact contact = new Contact(choice == 0 ? 2 : 1);
		contact.recordDate = Calendar.getInstance();
		return contact;
	}
}
