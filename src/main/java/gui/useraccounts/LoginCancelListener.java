/*
 * Pressing Cancel on the login dialog shuts the whole application down through Main.shutdown,
 * without closing the dialog first.
 */
package gui.useraccounts;

import Control.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoginCancelListener implements ActionListener {

    LoginCancelListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        Main.shutdown();
    }
    private LoginDialog dialog;
}
