package gui.useraccounts;

import Control.Main;
import Control.database.DbQuery;

import Tools.DialogTitles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

final class LoginOkListener implements ActionListener {

    LoginOkListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        LoginDialog f = dialog;
        // Gewählter Benutzer ermitteln
        String selectedUser = (String) dialog.userComboBox.getSelectedItem();
        // Passwort überprüfen (Hochkommas im Namen verdoppeln, damit sie das SQL nicht aufbrechen)
        DbQuery con = Main.getSecondaryConnection();
        con.executeQuery("SELECT pwdhash FROM user_account WHERE appellation = '" + String.valueOf(selectedUser).replace("'", "''") + "'");
        int pwdHash = 0;
        if (con.next()) {
            pwdHash = con.getIntByName("pwdhash");
        }
        // wenn kein passwort hinterlegt ist -> einloggen
        // wenn eins hinterlegt ist:
        // wenn release version -> prüfung ob kenntnis
        // wenn kein release version: earlycode :-)
        if (pwdHash != 0 && Main.isReleaseBuild()) {
            int enteredPwdHash = String.valueOf(f.passwordField.getPassword()).hashCode();
            if (enteredPwdHash == pwdHash) {
                // Nutzer einloggen
                f.confirmUser();
            } else {
                // Falsches Passwort
                JOptionPane.showMessageDialog(f,
                        ResourceBundle.getBundle("Modules/Settings/GUI/LanguageStrings").getString("WRONGPASSWORD"),
                        DialogTitles.ERROR, JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // Early code
            f.confirmUser();
        }
    }
    private LoginDialog dialog;
}
