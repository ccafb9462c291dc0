/*
 * On releasing Enter in the login user list, moves keyboard focus to the password field so the
 * password can be typed next.
 */
package gui.useraccounts;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class UserFieldKeyListener extends KeyAdapter {

    UserFieldKeyListener(LoginDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent keyevent) {
        if (keyevent.getKeyChar() == '\n') {
            LoginDialog f = dialog;
            f.passwordField.requestFocus();
        }
    }
    private LoginDialog dialog;
}
