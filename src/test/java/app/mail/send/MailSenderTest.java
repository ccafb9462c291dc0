/*
 * Tests how MailSender turns an entry into a message and which accounts it refuses, against
 * account 900, which storeAccount stores freshly before each test. message() runs fillMessage on a
 * new MimeMessage, serializes it and parses the bytes back, so the assertions see parts and
 * content types as a receiver would. The second test reads the error texts that send and sendAll
 * collect and takeErrors hands back.
 */
package app.mail.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.mail.model.MailAccount;
import app.mail.model.MailEntry;
import testsupport.MailServer;
import testsupport.RunningProgram;

/**
 * How a mail becomes a message (HTML with local images, plain text, the account's signature) and
 * which accounts the sending refuses.
 */
public class MailSenderTest {

    /**
     * Account 900 as loaded after storeAccount stored it; message() passes it to fillMessage as
     * the sending account.
     */
    private MailAccount account;

    @Before
    public void storeAccount() throws Exception {
        RunningProgram.start();
        // Clearing before storing leaves 900 as the only stored account. Its signature holds a
        // line break, which the assertions expect as <br> in HTML bodies and as a newline in plain
        // text.
        MailServer.clear();
        MailServer.storeAccount(900, "Grüße\nTeam");
        account = MailAccount.findById(900);
    }

    @After
    public void clear() throws Exception {
        MailServer.clear();
    }

    @Test
    public void bodyBecomesHtmlWithEmbeddedImagesOrPlainTextWithTheSignature() throws Exception {
        // A real local file is needed because only local image paths get embedded; the assertions
        // check the part's headers, not its bytes.
        File logo = File.createTempFile("logo", ".png");
        logo.deleteOnExit();
        Files.write(logo.toPath(), new byte[] { 1, 2, 3 });
        // One local and one remote image: only the local path becomes a cid: reference, while the
        // upper-case http URL stays as written, so the multipart holds the HTML part plus one
        // image part, a count of 2.
        MimeMessage message = message("<html><body><img src=\"" + logo.getPath()
                + "\"><img src=\"HTTP://example.org/a.png\"></body></html>");
        MimeMultipart parts = (MimeMultipart) message.getContent();
        assertEquals(2, parts.getCount());
        // The signature goes before </body>, after two <br>, with its own newline turned into
        // <br>.
        assertEquals("<html><body><img src=\"cid:" + logo.getName() + "\"><img src=\"HTTP://example.org/a.png\">"
                + "<br><br>Grüße<br>Team</body></html>", parts.getBodyPart(0).getContent());
        // The Content-ID is the file name in angle brackets, which is what the cid: reference in
        // the HTML points at.
        assertEquals("<" + logo.getName() + ">", parts.getBodyPart(1).getHeader("Content-ID")[0]);
        assertEquals(logo.getName(), parts.getBodyPart(1).getFileName());

        message = message("<html><body>Hallo</body></html>");
        // Without local images the body stays a single text/html part; replaceAll drops parameters
        // such as the charset.
        assertEquals("text/html", message.getContentType().replaceAll(";.*", ""));
        assertEquals("<html><body>Hallo<br><br>Grüße<br>Team</body></html>", message.getContent());

        // Text without an html element is sent as plain text: tags are stripped, the signature
        // follows after a blank line, and CRLF line ends from the wire format are normalized
        // before comparing.
        message = message("Hallo <b>Welt</b>");
        assertEquals("Hallo Welt\n\nGrüße\nTeam", ((String) message.getContent()).replace("\r\n", "\n"));
    }

    @Test
    public void sendingIsRefusedWithoutAccountOrSmtpSettings() throws Exception {
        MailEntry entry = new MailEntry(2);
        // Account 901 was never stored, so send reports the missing settings; each collected error
        // ends in a newline.
        entry.accountId = 901;
        MailSender.send(entry);
        assertEquals("Mailkonto-Einstellungen wurden nicht gefunden.\n", MailSender.takeErrors(true));

        // Account 900 exists but has no SMTP server or user name; sendAll reports both for the one
        // entry, in that order.
        entry.accountId = 900;
        ArrayList<MailEntry> entries = new ArrayList<MailEntry>();
        entries.add(entry);
        MailSender.sendAll(entries);
        assertEquals("Kein SMTP-Server angegeben.\nKein SMTP-Benutzername angegeben.\n", MailSender.takeErrors(true));
        // After takeErrors(true) no errors remain.
        assertFalse(MailSender.hasErrors());
    }

    private MimeMessage message(String body) throws Exception {
        MailEntry entry = new MailEntry(2);
        entry.accountId = 900;
        entry.setBody(body);
        // saveChanges lets the message compute its headers before writeTo serializes it.
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        MailSender.fillMessage(account, entry, message);
        message.saveChanges();
        // as the recipient reads it
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        message.writeTo(raw);
        return new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw.toByteArray()));
    }
}
