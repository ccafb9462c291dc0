/*
 * Enter in the login password field clicks the login dialog's static OK button, so the same
 * password check runs.
 */
package gui.useraccounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordEnterListener implements ActionListener {

    PasswordEnterListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        LoginDialog.okButton.doClick();
    }

    private LoginDialog dialog;
}
