/*
 * Edits the first address, the first communication entry of each of five types, and the first bank
 * account of a contact. The loaded records are kept in fields so that saveData updates the same
 * records loadData found. initPanel must run before loadData, and loadData before saveData,
 * because saveData writes into the objects loaded there. loadData looks records up by
 * getParentId(), while saveData stores them under the id of the edited Contact.
 */
package app.contacts2;

import Tools.fileutil.StringUtils;
import Tools.gui.panels.BasePanel;
import Tools.swing.AppHelper;

import app.contacts.ContactHelper;
import app.contacts3.Address;
import app.contacts3.BankAccount;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Erste Anschrift, je Art die erste Kommunikations-Angabe und die erste Bankverbindung des
 * Kontaktes. Gespeichert wird beim Übernehmen der Felder.
 */
final class ContactDetailsTab extends BasePanel
{
	/** Anschrift: Bezeichnung, Zusatz, Straße, Postfach, PLZ, Ort, Land, Region */
	private JTextField[] addressFields;
	/** Telefon, Fax, Mobil, E-Mail, www (Typ 1 bis 5) */
	private JTextField[] communicationFields;
	/** Inhaber, Konto-Nr., BLZ, Bank, BIC, IBAN */
	private JTextField[] bankFields;
	/**
	 * Record shown in addressFields; a new Address with id 0 when the contact has none.
	 */
	private Address address;
	/**
	 * One entry per communication type; type t sits at index t - 1.
	 */
	private ContactEntry[] entries;
	private BankAccount account;

	@Override
	protected String getTitle()
	{
		return "Anschrift / Kommunikation";
	}

	private static JTextField[] createFields(int count)
	{
		JTextField[] fields = new JTextField[count];
		for (int i = 0; i < count; i++)
		{
			fields[i] = new JTextField();
		}
		return fields;
	}

	private static JPanel titled(String title, JPanel panel)
	{
		panel.setBorder(BorderFactory.createTitledBorder(title));
		return panel;
	}

	@Override
	protected void initPanel()
	{
		addressFields = createFields(8);
		communicationFields = createFields(5);
		bankFields = createFields(6);
		String[] types = new String[5];
		for (int t = 1; t <= 5; t++)
		{
			// Labels for types 1 to 5 from ContactEntry.typeLabel; index t - 1 holds type t,
			// matching communicationFields.
			types[t - 1] = ContactEntry.typeLabel(t);
		}
		setLayout(new GridLayout(1, 2, 10, 0));
		add(titled("Anschrift", ContactEditForm.form(new String[] { "Bezeichnung", "Adresszusatz", "Straße", "Postfach",
				"PLZ", "Ort", "Land", "Region" }, addressFields)));
		JPanel right = new JPanel(new GridLayout(2, 1));
		right.add(titled("Kommunikation", ContactEditForm.form(types, communicationFields)));
		right.add(titled("Bankverbindung", ContactEditForm.form(new String[] { "Kontoinhaber", "Konto-Nr.", "BLZ", "Bank",
				"BIC", "IBAN" }, bankFields)));
		add(right);
	}

	private static void fill(JTextField[] fields, String[] values)
	{
		// Needs values to have at least as many entries as fields; the callers build the value
		// arrays in the same order as the field arrays.
		for (int i = 0; i < fields.length; i++)
		{
			fields[i].setText(values[i]);
		}
	}

	@Override
	protected void loadData()
	{
		int id = getParentId();
		ArrayList<Address> addresses = Address.findByContact(id);
		// Only the first address is shown; with none, a new Address is edited and is saved only if
		// one of its fields gets text.
		address = addresses.isEmpty() ? new Address() : addresses.get(0);
		fill(addressFields, new String[] { address.label, address.suffix, address.street, address.poBox, address.postalCode,
				address.city, address.country, address.region });
		entries = new ContactEntry[5];
		for (int t = 1; t <= 5; t++)
		{
			ArrayList list = ContactEntry.findByKontaktAndType(id, t);
			// A missing entry becomes a new ContactEntry of type t with empty text, so every slot
			// holds an object whose rowId saveData can check.
			entries[t - 1] = list.isEmpty() ? new ContactEntry(t, "") : (ContactEntry) list.get(0);
			communicationFields[t - 1].setText(entries[t - 1].value);
		}
		ArrayList<BankAccount> accounts = BankAccount.findByContact(id);
		account = accounts.isEmpty() ? new BankAccount() : accounts.get(0);
		fill(bankFields, new String[] { account.holder, account.accountNumber, account.bankCode, account.bank, account.bic,
				account.iban });
	}

	private static boolean isEmpty(JTextField[] fields)
	{
		for (JTextField field : fields)
		{
			// One field with non-blank text makes the whole group non-empty.
			if (!StringUtils.isBlank(field.getText()))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	protected void saveData()
	{
		int id = ((Contact) getEntity()).id;
		// An existing address (id > 0) is always rewritten, even when cleared; a new one is saved
		// only if at least one field has text.
		if (address.id > 0 || !isEmpty(addressFields))
		{
			address.contactId = id;
			address.label = addressFields[0].getText();
			address.suffix = addressFields[1].getText();
			address.street = addressFields[2].getText();
			address.poBox = addressFields[3].getText();
			address.postalCode = addressFields[4].getText();
			address.city = addressFields[5].getText();
			// A blank country field falls back to ContactHelper.getDefaultCountry().
			address.country = StringUtils.isBlank(addressFields[6].getText()) ? ContactHelper.getDefaultCountry()
					: addressFields[6].getText();
			address.region = addressFields[7].getText();
			address.save();
		}
		for (int t = 0; t < 5; t++)
		{
			ContactEntry entry = entries[t];
			entry.value = communicationFields[t].getText().trim();
			// Clearing a stored entry deletes its row in KONTAKT_KONTAKT and resets rowId to 0; an
			// empty entry that was never stored is left alone.
			if (entry.value.isEmpty() && entry.rowId > 0)
			{
				AppHelper.deleteById("KONTAKT_KONTAKT", entry.rowId);
				entry.rowId = 0;
			}
			else if (!entry.value.isEmpty())
			{
				// The contact id is set before each save, so entries created in loadData are tied
				// to this contact.
				entry.kontaktId = id;
				entry.save();
			}
		}
		// Same rule as for the address: an existing account is always updated, and a new one only
		// when a bank field has text.
		if (account.id > 0 || !isEmpty(bankFields))
		{
			account.contactId = id;
			account.holder = bankFields[0].getText();
			account.accountNumber = bankFields[1].getText();
			account.bankCode = bankFields[2].getText();
			account.bank = bankFields[3].getText();
			account.bic = bankFields[4].getText();
			account.iban = bankFields[5].getText();
			account.save();
		}
	}
}
