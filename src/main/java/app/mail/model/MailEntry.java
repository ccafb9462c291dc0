/*
 * Holds one row of ML_MAILS. to, cc and bcc store ids of RecipientList rows. save inserts or
 * updates by ID and assigns a new id from nextId on the first save. findByType loads one folder,
 * newest first. getHtmlBody adds the signature of the account that MailAccount.findById returns.
 * nextId is shared with RecipientList to number both tables.
 */
package app.mail.model;

import Control.Main;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Eine Mail (Tabelle ML_MAILS). type: 1 empfangen, 2 Postausgang, 3 gesendet. to, cc und bcc sind
 * IDs von Empfängerlisten (ML_EMPFAENGER); recipients enthält die Empfänger als Text.
 */
public final class MailEntry
{
	public int id, accountId, type, to, cc, bcc;
	public String subject, sender, recipients, body;
	public Calendar sentDate;
	/**
	 * Attachments live only in memory; save does not store them.
	 */
	private ArrayList<MailAttachment> attachments;

	public MailEntry(int type)
	{
		this.type = type;
		attachments = new ArrayList<MailAttachment>();
	}

	public void setBody(String text)
	{
		body = text;
	}

	public void addAttachment(File file)
	{
		MailAttachment a = new MailAttachment();
		// The attachment copies the current id, so one added before the first save gets 0.
		a.entryId = id;
		a.file = file;
		a.fileName = file.getName();
		attachments.add(a);
	}

	public ArrayList getAttachments()
	{
		// Returns the list itself, so changes made by the caller affect this mail.
		return attachments;
	}

	/**
	 * Signatur des Mailkontos, null wenn keine eingetragen ist
	 */
	public String getSignature()
	{
		// An accountId of 0 falls back to the first available account, so its signature is used.
		MailAccount account = MailAccount.findById(accountId);
		if ((account == null) || (account.signature == null) || account.signature.trim().isEmpty())
		{
			return null;
		}
		return account.signature;
	}

	/**
	 * Der Text als HTML, die Signatur vor dem Ende des Body angefügt
	 */
	public String getHtmlBody()
	{
		String signature = getSignature();
		if ((body == null) || (signature == null))
		{
			return body;
		}
		// Line breaks become <br>. For example, a signature "A\nB" becomes "<br><br>A<br>B".
		String html = "<br><br>" + signature.replace("\n", "<br>");
		// The search runs on a lower-cased copy so "</BODY>" is found too; the signature goes
		// before the last closing tag, or at the end if there is none.
		int end = body.toLowerCase().lastIndexOf("</body>");
		return (end < 0) ? body + html : body.substring(0, end) + html + body.substring(end);
	}

	/**
	 * Speichert die versendete Mail (type 3, Ordner "Gesendet")
	 */
	public void markSent()
	{
		// Only calls save, so TYP and GESENDET are stored as type and sentDate hold them when it
		// is called.
		save();
	}

	public void save()
	{
		try
		{
			if (id <= 0)
			{
				// A mail that is not yet stored gets MAX(ID)+1 before it is written.
				id = nextId("ML_MAILS");
			}
			// UPDATE OR INSERT ... MATCHING (ID) updates the row with this ID if it exists and
			// inserts it otherwise, so one statement serves new and existing mails.
			PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
					"UPDATE OR INSERT INTO ML_MAILS (ID, ID_KONTO, TYP, ID_AN, ID_CC, ID_BCC, BETREFF, ABSENDER,"
							+ " EMPFAENGER, INHALT, GESENDET) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) MATCHING (ID)");
			ps.setInt(1, id);
			// without an account (0) the mail is stored with no account, as ID_KONTO references one
			ps.setObject(2, (accountId > 0) ? Integer.valueOf(accountId) : null, java.sql.Types.INTEGER);
			ps.setInt(3, type);
			ps.setInt(4, to);
			ps.setInt(5, cc);
			ps.setInt(6, bcc);
			ps.setString(7, subject);
			ps.setString(8, sender);
			ps.setString(9, recipients);
			ps.setString(10, body);
			// A missing send date is stored as NULL.
			ps.setTimestamp(11, (sentDate == null) ? null : new Timestamp(sentDate.getTimeInMillis()));
			ps.executeUpdate();
			ps.close();
		}
		catch (SQLException e)
		{
			System.err.println("SQLException: " + e);
		}
	}

	/**
	 * Die Mails eines Ordners (type), die neuesten zuerst
	 */
	public static ArrayList<MailEntry> findByType(int type)
	{
		ArrayList<MailEntry> list = new ArrayList<MailEntry>();
		try
		{
			PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
					"SELECT * FROM ML_MAILS WHERE TYP = ? ORDER BY GESENDET DESC, ID DESC");
			ps.setInt(1, type);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				// The folder comes from the parameter; the TYP column itself is not read.
				MailEntry e = new MailEntry(type);
				e.id = rs.getInt("ID");
				// getInt turns a NULL ID_KONTO into 0, so a mail stored without an account comes
				// back with accountId 0.
				e.accountId = rs.getInt("ID_KONTO");
				e.to = rs.getInt("ID_AN");
				e.cc = rs.getInt("ID_CC");
				e.bcc = rs.getInt("ID_BCC");
				e.subject = rs.getString("BETREFF");
				e.sender = rs.getString("ABSENDER");
				e.recipients = rs.getString("EMPFAENGER");
				e.body = rs.getString("INHALT");
				Timestamp t = rs.getTimestamp("GESENDET");
				if (t != null)
				{
					e.sentDate = Calendar.getInstance();
					e.sentDate.setTimeInMillis(t.getTime());
				}
				list.add(e);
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
	 * Nächste freie ID einer Mail-Tabelle
	 */
	static int nextId(String table) throws SQLException
	{
		Statement st = Main.getConnection().getConnection().createStatement();
		// The table name is part of the SQL text because identifiers cannot be bound as
		// parameters.
		ResultSet rs = st.executeQuery("SELECT MAX(ID) FROM " + table);
		// MAX over an empty table is NULL, which getInt reads as 0, so the first id is 1. For
		// example, a maximum of 41 gives 42.
		int next = rs.next() ? rs.getInt(1) + 1 : 1;
		rs.close();
		st.close();
		return next;
	}
}
