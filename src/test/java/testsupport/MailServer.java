package testsupport;

import java.awt.Dialog;
import java.net.ServerSocket;
import java.security.Security;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.swing.AbstractButton;
import javax.swing.JButton;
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
import Tools.dialog.ProgressDialog;
import app.mail.model.MailAccount;
import app.mail.settings.MailAccountDialog;

/**
 * GreenMail as the mail server of the tests: SMTPS and POP3S on free loopback ports (ports above
 * 25/110 make the program use SSL), its certificate trusted through GreenMail's socket factory, and
 * a mail account in the program pointing at it, set up through the mail module's account dialog.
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
        final MailAccountDialog dialog = (MailAccountDialog) click(module, "Neues Konto");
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
                        ((JTextComponent) field(dialog, v[0])).setText(v[1]);
                    }
                    ((AbstractButton) field(dialog, "leaveMailsOnServer")).setSelected(leave);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        answer(dialog, "OK");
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

    /** Clicks the button with the text below the container; returns the modal dialog it opens, if any. */
    public static Dialog click(java.awt.Container container, String text) throws Exception {
        clickIn(container, text);
        return waitForWorker();
    }

    /**
     * Clicks the button with the text in the dialog and waits until the dialog has closed; returns
     * the modal dialog that shows then, if any.
     */
    public static Dialog answer(Dialog dialog, String text) throws Exception {
        clickIn(dialog, text);
        for (int i = 0; i < 600 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        return waitForWorker();
    }

    private static void clickIn(java.awt.Container container, String text) {
        for (final JButton b : RunningProgram.find(container, JButton.class)) {
            if (text.equals(b.getText())) {
                RunningProgram.later(new Runnable() {
                    public void run() {
                        b.doClick();
                    }
                });
                return;
            }
        }
        throw new IllegalArgumentException("no button " + text);
    }

    /** Waits until no progress dialog shows; returns the modal dialog that shows then, if any. */
    public static Dialog waitForWorker() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        Dialog dialog = RunningProgram.idle();
        boolean worked = false;
        while (dialog instanceof ProgressDialog && System.currentTimeMillis() < end) {
            worked = true;
            Thread.sleep(50);
            dialog = RunningProgram.idle();
        }
        // the worker's result (an error box) may show a moment after the progress dialog closed
        for (int i = 0; worked && dialog == null && i < 40; i++) {
            Thread.sleep(50);
            dialog = RunningProgram.idle();
        }
        return dialog;
    }

    /** The text fields of the mail module: recipients An, CC, BCC, then Betreff. */
    public static List<JTextField> fields(JInternalFrame module) {
        return new ArrayList<JTextField>(RunningProgram.find(module, JTextField.class));
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
