/*
 * Tests mail fetching and importing. The first test builds a multipart message with a text
 * alternative and a PDF attachment, serializes it, and parses it back as the importer would
 * receive it. It then imports the message for account 900 and checks through SQL the stored
 * account, type, sender, recipients, body and attachment bytes. The second test checks the error
 * texts that fetchMail collects when no account exists and when an account lacks POP3 server, user
 * and password. The test mail server state is cleared before and after each test.
 */
package app.mail.send;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message.RecipientType;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Control.Main;
import app.mail.model.MailAccount;
import testsupport.MailServer;
import testsupport.RunningProgram;

/**
 * How a fetched message is stored (text parts as body, file parts in the file archive) and which
 * accounts the fetching skips.
 */
public class MailImporterTest {

    @Before
    public void clear() throws Exception {
        RunningProgram.start();
        MailServer.clear();
    }

    @After
    public void clearAfter() throws Exception {
        MailServer.clear();
    }

    @Test
    public void textPartsFormTheBodyAndFilesGoToTheArchive() throws Exception {
        Session session = Session.getInstance(new Properties());
        MimeMessage sent = new MimeMessage(session);
        sent.setFrom(new InternetAddress("fritz@example.org"));
        sent.setRecipients(RecipientType.TO, "a@example.org");
        sent.setRecipients(RecipientType.CC, "b@example.org");
        // System.nanoTime makes the subject unique, so the query by BETREFF finds this message and
        // not one left from an earlier run.
        String subject = "Rechnung " + System.nanoTime();
        sent.setSubject(subject);
        MimeMultipart alternative = new MimeMultipart("alternative");
        MimeBodyPart text = new MimeBodyPart();
        text.setText("Anbei die Rechnung.");
        alternative.addBodyPart(text);
        MimeBodyPart inner = new MimeBodyPart();
        inner.setContent(alternative);
        MimeBodyPart file = new MimeBodyPart();
        byte[] data = new byte[3000];
        // A non-zero final byte makes a truncated or zero-padded attachment fail the byte
        // comparison.
        data[2999] = 7;
        file.setDataHandler(new DataHandler(new ByteArrayDataSource(data, "application/pdf")));
        file.setFileName("rechnung.pdf");
        MimeMultipart mixed = new MimeMultipart();
        mixed.addBodyPart(inner);
        mixed.addBodyPart(file);
        sent.setContent(mixed);
        // saveChanges sets the MIME headers before the message is written out.
        sent.saveChanges();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        sent.writeTo(raw);

        MailServer.storeAccount(900, null);
        MailAccount account = new MailAccount();
        account.id = 900;
        // The message is parsed back from its raw bytes, so the importer works on a stream-read
        // message rather than the objects built above.
        MailImporter.importMessage(account, new MimeMessage(session, new ByteArrayInputStream(raw.toByteArray())));

        PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                "SELECT m.ID_KONTO, m.TYP, m.ABSENDER, m.EMPFAENGER, m.INHALT, f.FILENAME, f.FILE_DATA FROM ML_MAILS m"
                        + " LEFT JOIN FILE_ARCHIVE f ON f.ID_IDENT = m.ID AND f.TYP = 'eMailAnhang' WHERE m.BETREFF = ?");
        ps.setString(1, subject);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        // The list has six values but seven items when printed, because EMPFAENGER holds TO and CC
        // joined by ", ".
        assertEquals("[900, 1, fritz@example.org, a@example.org, b@example.org, Anbei die Rechnung., rechnung.pdf]",
                java.util.Arrays.asList(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5),
                        rs.getString(6)).toString());
        assertArrayEquals(data, rs.getBytes(7));
        ps.close();
    }

    @Test
    public void fetchingSkipsAccountsWithoutPop3Settings() throws Exception {
        MailImporter.fetchMail();
        // With no account stored, fetching stops with a single error line.
        assertEquals("Keine Mail-Konten gefunden.\n", MailImporter.takeErrors(true));

        MailServer.storeAccount(900, null);
        MailImporter.fetchMail();
        String account = "Ohne Server (" + MailServer.USER + ")";
        // An account without POP3 settings yields one line per missing setting, in the order
        // server, user name, password, each naming the account as "Ohne Server (user)".
        assertEquals("Kein POP3-Server angegeben für Mailkonto " + account + "\nKein Pop3-Benutzername angegeben für Mailkonto "
                + account + "\nKein Pop3-Passwort angegeben für Mailkonto " + account + "\n", MailImporter.takeErrors(true));
    }
}
