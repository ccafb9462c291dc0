/*
 * Turns clipboard or given text into a new contact. Each non-empty line becomes one or two
 * ContactRecord rows whose field combo is preselected by guessing from the line's content. The
 * user corrects the assignment in an option dialog, and ContactHelper.importContacts saves the
 * records. The constructor does all the work, so the getters only report its outcome: number stays
 * 0 when the text was empty or the dialog was cancelled.
 */
package app.contacts2;

import app.contacts.ContactHelper;
import app.main.MainFrame;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Legt einen Kontakt aus Textzeilen an (aus der Zwischenablage oder einem vorgegebenen Namen).
 * Jeder Zeile wird ein Kontaktfeld zugeordnet, vorbelegt nach ihrem Inhalt.
 */
public final class ContactDialog
{
	private int number;
	private boolean edit;

	/**
	 * Liest die Zeilen aus der Zwischenablage.
	 */
	public ContactDialog()
	{
		this(clipboardText());
	}

	public ContactDialog(String text)
	{
		if (text == null || text.trim().isEmpty())
		{
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "Die Zwischenablage enthält keinen Text.");
			return;
		}
		ArrayList records = new ArrayList();
		JPanel panel = new JPanel(new GridLayout(0, 1, 0, 2));
		panel.add(new JLabel("Bitte jeder Zeile das passende Kontaktfeld zuordnen:"));
		boolean first = true, street = false;
		// Splits on LF or CRLF; lines are trimmed and blank ones skipped without clearing the
		// first-line flag.
		for (String line : text.split("\\r?\\n"))
		{
			line = line.trim();
			int space = line.lastIndexOf(' ');
			if (line.isEmpty())
			{
				continue;
			}
			// The first line with a space is split at its last space, e.g. "A B C" gives "A B" as
			// field 6 and "C" as field 5.
			if (first && space > 0)
			{
				records.add(new ContactRecord(line.substring(0, space), 6));
				records.add(new ContactRecord(line.substring(space + 1), 5));
			}
			else if (line.matches("\\d{4,5}\\s+.+"))
			{
				// A line of 4 or 5 digits, whitespace and more text is split into the digits
				// (field 13) and the trimmed rest (field 14).
				records.add(new ContactRecord(line.split("\\s+", 2)[0], 13));
				records.add(new ContactRecord(line.split("\\s+", 2)[1].trim(), 14));
			}
			else
			{
				int field = first ? 5 : line.contains("@") ? 23 : line.startsWith("www") || line.startsWith("http") ? 24
						: line.matches("[+0-9()/ -]{6,}") ? 20 : street ? 10 : 11;
				street = street || field == 11;
				records.add(new ContactRecord(line, field));
			}
			first = false;
		}
		for (Object record : records)
		{
			panel.add((ContactRecord) record);
		}
		Object[] options = { "Speichern und bearbeiten", "Speichern", "Abbrechen" };
		int choice = JOptionPane.showOptionDialog(MainFrame.getInstance(), new JScrollPane(panel), "Neuer Kontakt",
				JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
		// Only the two save options import; "Abbrechen" or closing the dialog leaves number at 0.
		if (choice == 0 || choice == 1)
		{
			number = ContactHelper.importContacts(records, null);
			edit = choice == 0;
		}
	}

	private static String clipboardText()
	{
		try
		{
			// Any failure reading the clipboard, including content that is not text, yields null,
			// which the constructor reports as an empty clipboard.
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @return Id des neuen Kontaktes, wenn er weiter bearbeitet werden soll, sonst 0
	 */
	public int getContinueNumber()
	{
		// edit is true only after "Speichern und bearbeiten".
		return edit ? number : 0;
	}

	public boolean isSaved()
	{
		return number > 0;
	}

	/**
	 * @return Id des neuen Kontaktes (0 = keiner)
	 */
	public int getNumber()
	{
		return number;
	}
}
