/*
 * Shows a modal login prompt and returns the chosen user's id. selectUser counts the accounts and
 * returns 1 without any dialog when there are none, or one whose account 1 has no password hash;
 * otherwise it builds the dialog, preselects the last user, hides the splash screen and blocks
 * until the dialog closes. The constructor fills the list from user_account and wires the
 * listeners: OK hands the password check to LoginOkListener, Cancel shuts the application down,
 * Enter in the list moves to the password field, Enter there clicks OK. confirmUser saves the name
 * as last user, stores its id and closes the dialog.
 */
package gui.useraccounts;

import Control.Main;
import Control.Startup;
import Control.database.DbQuery;
import Control.database.Settings;

import Tools.swing.AppHelper;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

public final class LoginDialog extends JDialog {

    /**
     * Stays 0 until confirmUser resolves the chosen name; selectUser returns it once the modal
     * dialog has closed.
     */
    private int selectedUserId;
    private JButton cancelButton;
    /**
     * Static so PasswordEnterListener can click it through the class; every new LoginDialog
     * replaces it with its own button.
     */
    static JButton okButton;
    /**
     * Package-private because LoginOkListener reads the chosen name from it.
     */
    JComboBox userComboBox;
    private JLabel passwordLabel;
    private JLabel userLabel;
    private JXTitledPanel titledPanel;
    /**
     * Read by LoginOkListener, which hashes its text to compare with the stored hash.
     */
    JPasswordField passwordField;

    public static int selectUser(DbQuery con) {
        // Anzahl der Benutzerkonten ermitteln
        con.executeQuery("SELECT COUNT(*) AS countUser FROM user_account");
        int countUser = 0;
        if (con.next()) {
            countUser = con.getIntByName("countUser");
        }
        // Example: two accounts without passwords still show the dialog; a single account shows it
        // only when account 1 has a non-zero hash; zero accounts, or one with hash 0, fall through
        // to id 1.
        if (countUser > 1 || (countUser == 1 && AppHelper.getUserPasswordHash(1) != 0)) {
            // Nur wenn mehr als ein Nutzerkonto besteht bzw. ein Passwort für das Standardkonto festgelegt wurde, soll ein Dialog zur Anmeldung eingeblendet werden
            // Erstellt ein neues Dialogfenster
            LoginDialog login = new LoginDialog(null, true);
            login.setLocationRelativeTo(null);
            // Zuletzt gewählter Benutzer
            String lastUser = Settings.getGlobalString("lastUser", true);
            if (lastUser != null) {
                // A non-editable JComboBox ignores a name that is not in its list, so a deleted
                // last user leaves the first entry selected by the constructor.
                login.userComboBox.setSelectedItem(lastUser);
            }
            login.setIconImage(Main.getMessageBox().getIcon().getImage());
            // Splash-Screen ausblenden
            Startup.hideSplash();
            // Zeigt das Dialogfenster an
            login.setVisible(true);
            // setVisible(true) on a modal dialog blocks until confirmUser hides it, so this reads
            // the id that confirmUser just stored.
            return login.selectedUserId;
        } else {
            // Verwendet automatisch das Standardkonto
            return 1;
        }
    }

    /**
     * Zum Anmelden
     */
    private LoginDialog(Frame frame, boolean modal) {
        super((Frame) null, true);
        titledPanel = new JXTitledPanel();
        passwordLabel = new JLabel();
        userComboBox = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        userLabel = new JLabel();
        passwordField = new JPasswordField();
        // The close button does nothing, so the dialog ends only through OK leading to
        // confirmUser, or through Cancel, which shuts the application down.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Login");
        setAlwaysOnTop(true);
        setModal(true);
        setName("Login"); // NOI18N
        setResizable(false);
        titledPanel.setTitle("Login");
        titledPanel.setTitleFont(new Font("Tahoma", Font.BOLD, 18));
        passwordLabel.setText("Passwort");
        final ResourceBundle res = ResourceBundle.getBundle("Modules/Settings/GUI/LanguageStrings");
        userComboBox.setToolTipText(res.getString("COMBOBOX_LOGIN_TOOLTIP"));
        userComboBox.addKeyListener(new UserFieldKeyListener(this));
        okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png")));
        okButton.setText(res.getString("BTN_OK_TEXT"));
        okButton.addActionListener(new LoginOkListener(this));
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png")));
        cancelButton.setText(res.getString("BTN_ABORT_TEXT"));
        cancelButton.addActionListener(new LoginCancelListener(this));
        userLabel.setText("Benutzer");
        passwordField.setToolTipText(res.getString("PASSWORDFIELD_LOGIN_TOOLTIP"));
        passwordField.addActionListener(new PasswordEnterListener(this));
        final GroupLayout groupLayout = new GroupLayout(titledPanel.getContentContainer());
        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup(GroupLayout.LEADING).add(groupLayout.createSequentialGroup().add(groupLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, groupLayout.createSequentialGroup().addContainerGap().add(cancelButton, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(okButton, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.LEADING, groupLayout.createSequentialGroup().add(18, 18, 18).add(groupLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, passwordLabel).add(GroupLayout.TRAILING, userLabel)).addPreferredGap(LayoutStyle.RELATED).add(groupLayout.createParallelGroup(GroupLayout.LEADING, false).add(userComboBox, 0, 245, Short.MAX_VALUE).add(passwordField)).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        groupLayout.setVerticalGroup(
                groupLayout.createParallelGroup(GroupLayout.LEADING).add(groupLayout.createSequentialGroup().add(21, 21, 21).add(groupLayout.createParallelGroup(GroupLayout.BASELINE).add(userLabel).add(userComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(groupLayout.createParallelGroup(GroupLayout.BASELINE).add(passwordLabel).add(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(groupLayout.createParallelGroup(GroupLayout.LEADING).add(okButton, GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE).add(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        titledPanel.getContentContainer().setLayout(groupLayout);
        getContentPane().add(titledPanel, BorderLayout.CENTER);
        pack();
        // Benutzer hinzufügen
        Main.getConnection().setSql("SELECT appellation FROM user_account ORDER BY appellation ASC");
        Main.getConnection().execSql();
        while (Main.getConnection().next()) {
            userComboBox.addItem(Main.getConnection().getString("appellation"));
        }
        // Ersten Benutzer auswählen, wenn mindestens ein Benutzer in Auswahltabelle vorhanden ist
        if (userComboBox.getItemCount() > 0) {
            userComboBox.setSelectedIndex(0);
        } else {
            // With no accounts nothing is selected, so confirmUser returns early and the dialog
            // stays open.
            userComboBox.setSelectedIndex(-1);
        }
    }

    /**
     * Called after the password check succeeds. Without a selection it leaves the dialog open;
     * otherwise the saved lastUser is what selectUser preselects next time, and hiding the dialog
     * releases the blocked setVisible call in selectUser.
     */
    final void confirmUser() {
        if (userComboBox.getSelectedIndex() == -1) {
            // Wenn kein Benutzer ausgewählt ist
            return;
        }
        // Aktuell ausgewählten Benutzer speichern
        String selectedUser = (String) userComboBox.getSelectedItem();
        Settings.persist("lastUser", selectedUser);
        // Ausgewählten Benutzer ermitteln
        selectedUserId = AppHelper.findIdByField("user_account", selectedUser, "appellation");
        // Dialog ausblenden
        setVisible(false);
        // Frees the window resources; selectUser creates a new dialog for each login.
        dispose();
    }
}
