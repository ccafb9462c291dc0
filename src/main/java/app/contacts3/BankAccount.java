/*
 * Holds one KONTAKT_BANK row, where contactId 0 stands for the own company. findByContact reads a
 * contact's accounts in ID order, with NULL columns as empty strings, and prints rather than
 * throws SQL errors. save writes all fields through RecordWriter and stores the returned id.
 * formatDetails turns the filled fields into one string.
 */
package app.contacts3;

import Control.database.RecordWriter;

import Tools.fileutil.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Eine Bankverbindung (Tabelle KONTAKT_BANK); contactId 0 ist die eigene Firma.
 */
public final class BankAccount
{
	public int id;
	public int contactId;
	public String holder = "";
	public String accountNumber = "";
	public String bankCode = "";
	public String bank = "";
	public String bic = "";
	public String iban = "";

	public void save()
	{
		RecordWriter writer = new RecordWriter(id, "KONTAKT_BANK");
		writer.setValue("id_kontakt", contactId);
		writer.setValue("inhaber", holder);
		writer.setValue("kontonr", accountNumber);
		writer.setValue("blz", bankCode);
		writer.setValue("bank", bank);
		writer.setValue("bic", bic);
		writer.setValue("iban", iban);
		id = writer.execute();
	}

	/**
	 * Die ausgefüllten Angaben, getrennt durch separator
	 */
	public String formatDetails(String separator)
	{
		// labels and values are paired by index, so both arrays must keep the same length and
		// order; the bank name carries no label.
		String[] labels = { "", "Kontoinhaber: ", "Konto-Nr.: ", "BLZ: ", "IBAN: ", "BIC: " };
		String[] values = { bank, holder, accountNumber, bankCode, iban, bic };
		ArrayList parts = new ArrayList();
		for (int i = 0; i < values.length; i++)
		{
			// Blank values are skipped and the rest are trimmed. With bank "X-Bank", iban "DE00"
			// and all else blank, the parts are "X-Bank" and "IBAN: DE00", joined with separator.
			if (!StringUtils.isBlank(values[i]))
			{
				parts.add(labels[i] + values[i].trim());
			}
		}
		return StringUtils.join(parts, separator, false);
	}

	public static ArrayList<BankAccount> findByContact(int contactId)
	{
		ArrayList<BankAccount> list = new ArrayList<BankAccount>();
		try
		{
			PreparedStatement ps = DbRows.prepare("SELECT * FROM KONTAKT_BANK WHERE ID_KONTAKT=? ORDER BY ID", contactId);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				BankAccount a = new BankAccount();
				a.id = rs.getInt("ID");
				// contactId comes from the argument rather than the row, which matches because the
				// query filters on it.
				a.contactId = contactId;
				a.holder = DbRows.text(rs, "INHABER");
				a.accountNumber = DbRows.text(rs, "KONTONR");
				a.bankCode = DbRows.text(rs, "BLZ");
				a.bank = DbRows.text(rs, "BANK");
				a.bic = DbRows.text(rs, "BIC");
				a.iban = DbRows.text(rs, "IBAN");
				list.add(a);
			}
			ps.close();
		}
		catch (SQLException e)
		{
			System.err.println("SQLException: " + e);
		}
		return list;
	}
}
