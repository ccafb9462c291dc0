/*
 * Passes each action event on to okButtonActionPerformed of the PasswordChangeDialog given to its
 * constructor, and holds no other state.
 */
package gui.useraccounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordDialogOkListener implements ActionListener {

    private PasswordChangeDialog dialog;

    PasswordDialogOkListener(PasswordChangeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.okButtonActionPerformed(e);
    }
}
