package testsupport;

import java.net.ServerSocket;
import java.security.Security;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.DummyTrustManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import Control.Main;
import app.mail.model.MailAccount;
import app.mail.settings.MailAccountDialog;

/**
 * GreenMail as the mail server of the tests: SMTPS and POP3S on free loopback ports (ports above
 * 25/110 make the program use SSL), its certificate trusted through GreenMail's socket factory, and
 * a mail account in the program pointing at it, set up through the mail module's account dialog
 * with the shared DialogSteps.
 */
public final class MailServer {

    public static final String USER = "postfach@example.org";

    private MailServer() {
    }

    /** A running GreenMail with the user {@link #USER} (login "postfach", password "geheim"). */
    public static GreenMail start() throws Exception {
        // the program trusts GreenMail's certificate (the property works only before the first SSL
        // use of the JVM, the default context also after it)
        Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { new DummyTrustManager() }, null);
        SSLContext.setDefault(context);
        GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(freePort(), "127.0.0.1", "smtps"),
                new ServerSetup(freePort(), "127.0.0.1", "pop3s") });
        mail.start();
        mail.setUser(USER, "postfach", "geheim");
        return mail;
    }

    /**
     * Sets up an account through the mail module's "Neues Konto" dialog, selects it in the module
     * and returns its id.
     */
    public static int addAccount(JInternalFrame module, GreenMail mail, boolean leaveOnServer) throws Exception {
        final MailAccountDialog dialog = (MailAccountDialog) DialogSteps.press(module, "Neues Konto");
        final String[][] values = { { "description", "Test-Konto" }, { "mailAddress", USER },
                { "senderName", "Absender Test" }, { "pop3Server", "127.0.0.1" },
                { "pop3Port", String.valueOf(mail.getPop3s().getPort()) }, { "pop3UserName", "postfach" },
                { "pop3Password", "geheim" }, { "smtpServer", "127.0.0.1" },
                { "smtpPort", String.valueOf(mail.getSmtps().getPort()) }, { "smtpUserName", "postfach" },
                { "smtpPassword", "geheim" } };
        final boolean leave = leaveOnServer;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    for (String[] v : values) {
                        ((JTextComponent) DialogSteps.field(dialog, v[0])).setText(v[1]);
                    }
                    ((AbstractButton) DialogSteps.field(dialog, "leaveMailsOnServer")).setSelected(leave);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        DialogSteps.press(dialog, "OK");
        PreparedStatement ps = Main.getConnection().getConnection()
                .prepareStatement("SELECT MAX(ID) FROM ML_EINSTELLUNGEN");
        ResultSet rs = ps.executeQuery();
        rs.next();
        final int id = rs.getInt(1);
        ps.close();
        final JComboBox box = RunningProgram.find(module, JComboBox.class).get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < box.getItemCount(); i++) {
                    if (((MailAccount) box.getItemAt(i)).id == id) {
                        box.setSelectedIndex(i);
                    }
                }
            }
        });
        return id;
    }

    /** Stores an account with only an address and a signature (no servers) under the id. */
    public static void storeAccount(int id, String signature) throws Exception {
        PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                "INSERT INTO ML_EINSTELLUNGEN (ID, ID_USER, MAILADRESSE, BEZEICHNUNG, SIGNATUR) VALUES (?, 0, ?, 'Ohne Server', ?)");
        ps.setInt(1, id);
        ps.setString(2, USER);
        ps.setString(3, signature);
        ps.executeUpdate();
        ps.close();
    }

    /** Removes all mail accounts and remembered UIDs the tests left. */
    public static void clear() throws Exception {
        Main.getConnection().getConnection().createStatement().executeUpdate("DELETE FROM ML_EINSTELLUNGEN");
        Main.getConnection().getConnection().createStatement().executeUpdate("DELETE FROM ML_UID");
    }

    /** The text fields of the mail module: recipients An, CC, BCC, then Betreff. */
    public static List<JTextField> fields(JInternalFrame module) {
        return new ArrayList<JTextField>(RunningProgram.find(module, JTextField.class));
    }

    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
