/*
 * Prepares the admin frame for entering a new user. It clears the table selection, which lets the
 * selection listener blank the form, and puts the cursor into the name field.
 */
package gui.useraccounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewUserListener implements ActionListener {

    private UserAdminFrame frame;

    NewUserListener(UserAdminFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(ActionEvent arg0) {
        this.frame.userTable.clearSelection();
        this.frame.usernameField.requestFocus();
    }
}
