/*
 * Modal dialog that checks the current password and takes a new one twice, working only with
 * String.hashCode values of the typed text. The caller passes the stored hash; OK compares the
 * hash of the old-password entry with it, then the hashes of the new and repeated entries, shows
 * an error and clears the offending fields on a mismatch, and on success keeps the new hash and
 * closes with result 1. Abort and the window close button close with result 0. After the modal
 * display returns, the caller reads getResult and, when it is 1, getNewHash.
 */
package gui.useraccounts;

import Tools.DialogTitles;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog zum Ändern von Benutzer-Passwörtern in den Programmeinstellungen
 */
public final class PasswordChangeDialog extends JDialog {

    /** Passwort-Dialog erstellen */
    public PasswordChangeDialog(Frame frame, boolean modal, int oldHash) {
        super(frame, true);
        expectedHash = oldHash;
        // Must run before the next statement, which uses oldPasswordField and enables it only when
        // the stored hash is not 0, meaning the account has a password.
        initComponents();
        // Benutzerkonto ohne Passwort
        oldPasswordField.setEnabled(expectedHash != 0);
    }

    private JButton abortButton;
    private JLabel newPasswordLabel;
    private JLabel oldPasswordLabel;
    private JLabel repeatPasswordLabel;
    /**
     * Package-private; Enter in the repeat field clicks it so the full OK validation runs.
     */
    JButton okButton;
    private JPanel formPanel;
    JPasswordField newPasswordField;
    JPasswordField oldPasswordField;
    JPasswordField repeatPasswordField;
    /**
     * Set only by finish: 1 after successful validation, 0 on Abort or when the window is closed.
     */
    private int result = 0; // Speichert, ob der User die Eingabe bestätigt hat
    /**
     * Assigned only on the success path right before finish(1), so it stays 0 when the dialog is
     * cancelled.
     */
    int newHash; // Speichert den Hash des neuen Passworts
    /**
     * 0 means the account has no password; the constructor then disables the old-password field.
     */
    int expectedHash; // Der Password-Hash, der dem eingegebenen altes Passwort entsprechen soll

    /**
     * Zeigt an, ob der Benutzer die Passwortänderung bestätigt hat
     * @return 0, falls der User abgebrochen hat, 1=OK
     */
    public final int getResult() {
        // Read after the modal dialog has closed; 1 means getNewHash holds a validated hash.
        return result;
    }

    /** Schließt und versteckt das Passwort-Dialog-Fenster */
    final void finish(int finishResult) {
        // The result is stored before hiding, so a caller blocked on the modal display sees it as
        // soon as it resumes.
        result = finishResult;
        setVisible(false);
        dispose();
    }

    /** Ermittelt den Hash des eingegebenen neuen Passworts */
    public final int getNewHash() {
        // The String.hashCode of the confirmed new password, or 0 if the dialog was not confirmed.
        return newHash;
    }

    /** Prüft altes Passwort und Wiederholung des neuen Passworts und schließt bei Erfolg mit OK */
    void okButtonActionPerformed(ActionEvent event) {
        // Example: with a stored hash of 96354, typing abc passes, since "abc".hashCode() is
        // 97*31*31 + 98*31 + 99 = 96354.
        int oldHash = String.valueOf(oldPasswordField.getPassword()).hashCode();
        boolean valid;
        // Wrong old password: only that field is cleared and the dialog stays open for another
        // try.
        if (expectedHash != oldHash) {
            // Altes Passwort falsch
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("Modules/Settings/GUI/LanguageStrings").getString("PASSWORDINCORRECT"),
                    DialogTitles.ERROR, JOptionPane.ERROR_MESSAGE);
            oldPasswordField.setText("");
            valid = false;
        } else {
            int enteredHash = String.valueOf(newPasswordField.getPassword()).hashCode();
            // The new and repeated entries are compared by their hashes; on a mismatch both are
            // cleared while the accepted old password stays filled in.
            if (enteredHash != String.valueOf(repeatPasswordField.getPassword()).hashCode()) {
                // Neues Passwort und Wiederholung stimmen nicht überein
                JOptionPane.showMessageDialog(this,
                        ResourceBundle.getBundle("Modules/Settings/GUI/LanguageStrings").getString("PASSWORDDONTCOMPLY"),
                        DialogTitles.ERROR, JOptionPane.ERROR_MESSAGE);
                newPasswordField.setText("");
                repeatPasswordField.setText("");
                valid = false;
            } else {
                // Only reached after both checks pass, so newHash never holds an unconfirmed
                // value.
                newHash = enteredHash;
                valid = true;
            }
        }
        // Any failed check leaves the dialog open and result unchanged.
        if (valid) {
            finish(1);
        }
    }

    /** Enter im Wiederholungsfeld löst den OK-Button aus */
    void repeatPasswordActionPerformed(ActionEvent event) {
        // doClick fires the OK listener exactly as a mouse click would.
        okButton.doClick();
    }

    void abortButtonActionPerformed(ActionEvent event) {
        // Sets result to 0 and leaves newHash untouched.
        finish(0);
    }

    private void initComponents() {
        formPanel = new JPanel();
        newPasswordField = new JPasswordField();
        newPasswordLabel = new JLabel();
        okButton = new JButton();
        repeatPasswordField = new JPasswordField();
        repeatPasswordLabel = new JLabel();
        abortButton = new JButton();
        oldPasswordField = new JPasswordField();
        oldPasswordLabel = new JLabel();
        // Closing the window also reaches the listener added below, which calls finish(0) so
        // result is 0.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Passwort-Eingabe");
        setModal(true);
        setResizable(false);
        addWindowListener(new PasswordDialogCloseListener(this));
        final ResourceBundle res = ResourceBundle.getBundle("Modules/Settings/GUI/LanguageStrings");
        newPasswordField.setToolTipText(res.getString("PASSWORDFIELD_NEW_TOOLTIP"));
        newPasswordField.setBorder(BorderFactory.createEtchedBorder());
        // Password fields keep a fixed height of 20 pixels and may stretch only horizontally.
        newPasswordField.setMaximumSize(new Dimension(100000, 20));
        newPasswordField.setMinimumSize(new Dimension(4, 20));
        newPasswordField.setPreferredSize(new Dimension(4, 20));
        newPasswordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        newPasswordLabel.setText(res.getString("LABEL_PASSWORD_TEXT"));
        newPasswordLabel.setVerticalTextPosition(SwingConstants.TOP);
        okButton.setText(res.getString("BTN_OK_TEXT"));
        okButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // Fixed 82 by 26 size for OK; the layout below also links its width and height with Abort.
        okButton.setMaximumSize(new Dimension(82, 26));
        okButton.setMinimumSize(new Dimension(82, 26));
        okButton.setPreferredSize(new Dimension(82, 26));
        okButton.addActionListener(new PasswordDialogOkListener(this));
        repeatPasswordField.setToolTipText(res.getString("PASSWORDFIELD_REPEAT_TOOLTIP"));
        repeatPasswordField.setBorder(BorderFactory.createEtchedBorder());
        repeatPasswordField.setMaximumSize(new Dimension(100000, 20));
        repeatPasswordField.setMinimumSize(new Dimension(4, 20));
        repeatPasswordField.setPreferredSize(new Dimension(4, 20));
        repeatPasswordField.addActionListener(new PasswordDialogRepeatListener(this));
        repeatPasswordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        repeatPasswordLabel.setText(res.getString("LABEL_REPEATPASSWORD_TEXT"));
        abortButton.setText(res.getString("BTN_ABORT_TEXT"));
        abortButton.setHorizontalTextPosition(SwingConstants.CENTER);
        abortButton.addActionListener(new PasswordDialogAbortListener(this));
        oldPasswordField.setToolTipText(res.getString("PASSWORDFIELD_OLD_TOOLTIP"));
        oldPasswordField.setBorder(BorderFactory.createEtchedBorder());
        oldPasswordField.setMinimumSize(new Dimension(11, 20));
        oldPasswordField.setPreferredSize(new Dimension(11, 20));
        oldPasswordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        oldPasswordLabel.setText(res.getString("LABEL_OLDPASSWORD_TEXT"));
        oldPasswordLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        final GroupLayout groupLayout = new GroupLayout(formPanel);
        formPanel.setLayout(groupLayout);
        // Horizontally: a right-aligned row of OK and Abort with at least 52 pixels before them,
        // and below it a label column beside a field column whose fields prefer 118 pixels.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, groupLayout.createSequentialGroup().addContainerGap(52, Short.MAX_VALUE).add(okButton, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(abortButton).add(26, 26, 26)).add(groupLayout.createSequentialGroup().add(groupLayout.createParallelGroup(GroupLayout.LEADING, false).add(repeatPasswordLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(newPasswordLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(oldPasswordLabel, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(groupLayout.createParallelGroup(GroupLayout.LEADING).add(oldPasswordField, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE).add(newPasswordField, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE).add(repeatPasswordField, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)).addContainerGap()));
        // OK and Abort share one width, the larger of the two.
        groupLayout.linkSize(new Component[] { abortButton, okButton }, GroupLayout.HORIZONTAL);
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, groupLayout.createSequentialGroup().addContainerGap().add(groupLayout.createParallelGroup(GroupLayout.BASELINE).add(oldPasswordLabel).add(oldPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(groupLayout.createParallelGroup(GroupLayout.BASELINE).add(newPasswordLabel).add(newPasswordField, 0, 22, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(groupLayout.createParallelGroup(GroupLayout.BASELINE).add(repeatPasswordLabel).add(repeatPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(22, 22, 22).add(groupLayout.createParallelGroup(GroupLayout.BASELINE).add(abortButton).add(okButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(15, 15, 15)));
        groupLayout.linkSize(new Component[] { abortButton, okButton }, GroupLayout.VERTICAL);
        // All three password fields get the same height.
        groupLayout.linkSize(new Component[] { newPasswordField, oldPasswordField, repeatPasswordField }, GroupLayout.VERTICAL);
        // The content pane shows formPanel at its preferred width and lets it stretch vertically.
        final GroupLayout groupLayout_1 = new GroupLayout(getContentPane());
        groupLayout_1.setHorizontalGroup(groupLayout_1.createParallelGroup(GroupLayout.LEADING).add(groupLayout_1.createSequentialGroup().addContainerGap().add(formPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        groupLayout_1.setVerticalGroup(groupLayout_1.createParallelGroup(GroupLayout.LEADING).add(groupLayout_1.createSequentialGroup().addContainerGap().add(formPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        getContentPane().setLayout(groupLayout_1);
        pack();
    }
}
