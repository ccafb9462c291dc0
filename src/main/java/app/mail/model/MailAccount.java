/*
 * Maps rows of ML_EINSTELLUNGEN to public fields. listAll reads the accounts with ID_USER 0 and
 * those of the current session user, in ID order. findById searches that list, so every lookup
 * queries the database again and never finds another user's account. getFrom and toString build
 * the sender address and the display text from the loaded fields.
 */
package app.mail.model;

import Control.Main;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

/**
 * Ein Mailkonto (Tabelle ML_EINSTELLUNGEN): Absender, POP3- und SMTP-Server, Signatur.
 */
public final class MailAccount
{
	public int id, userId, pop3Port, smtpPort;
	public String description, senderName, mailAddress, signature;
	public String pop3Server, pop3UserName, pop3Password, smtpServer, smtpUserName, smtpPassword;
	public boolean leaveOnServer;

	/**
	 * Neues Konto mit den Standard-Ports (POP3 110, SMTP 25)
	 */
	public MailAccount()
	{
		// Defaults apply only to accounts created in code; listAll overwrites both ports with the
		// stored values.
		pop3Port = 110;
		smtpPort = 25;
	}

	/**
	 * Alle Konten, die dem angemeldeten Benutzer zur Verfügung stehen (eigene und die für alle
	 * Benutzer), nach ID sortiert
	 */
	public static ArrayList<MailAccount> listAll()
	{
		ArrayList<MailAccount> list = new ArrayList<MailAccount>();
		try
		{
			PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
					"SELECT * FROM ML_EINSTELLUNGEN WHERE ID_USER = 0 OR ID_USER = ? ORDER BY ID");
			// The session id is the user filter, and rows with ID_USER 0 are returned for every
			// user.
			ps.setInt(1, Main.getSessionId());
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				MailAccount a = new MailAccount();
				a.id = rs.getInt("ID");
				a.userId = rs.getInt("ID_USER");
				a.mailAddress = rs.getString("MAILADRESSE");
				a.description = rs.getString("BEZEICHNUNG");
				a.senderName = rs.getString("ABSENDERNAME");
				a.pop3Server = rs.getString("POP3_SERVER");
				a.pop3Port = rs.getInt("POP3_PORT");
				a.pop3UserName = rs.getString("POP3_NAME");
				a.pop3Password = rs.getString("POP3_PASSWORT");
				a.smtpServer = rs.getString("SMTP_SERVER");
				a.smtpPort = rs.getInt("SMTP_PORT");
				a.smtpUserName = rs.getString("SMTP_NAME");
				a.smtpPassword = rs.getString("SMTP_PASSWORT");
				a.signature = rs.getString("SIGNATUR");
				a.leaveOnServer = rs.getBoolean("AUF_SERVER_BELASSEN");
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

	/**
	 * Das Konto mit der ID; ohne ID (0) das erste verfügbare Konto, null wenn es keins gibt
	 */
	public static MailAccount findById(int id)
	{
		for (MailAccount a : listAll())
		{
			// An id of 0 or below returns the first account, the one with the lowest ID. For
			// example, with accounts 3 and 7, findById(0) gives 3 and findById(5) gives null.
			if ((id <= 0) || (a.id == id))
			{
				return a;
			}
		}
		return null;
	}

	/**
	 * Absenderadresse mit Absendername
	 */
	public Address getFrom() throws MessagingException
	{
		// A malformed address throws AddressException, a MessagingException, to the caller.
		InternetAddress from = new InternetAddress(mailAddress);
		try
		{
			from.setPersonal(senderName, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// If the charset is rejected, the address is returned without the sender name.
			System.err.println(e);
		}
		return from;
	}

	@Override
	public String toString()
	{
		// Without a description, only the address is shown; otherwise, for example, "Office"
		// becomes "Office (" + address + ")".
		if ((description == null) || description.isEmpty())
		{
			return mailAddress;
		}
		return description + " (" + mailAddress + ")";
	}
}
