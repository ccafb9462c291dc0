/*
 * Passes each action event on to repeatPasswordActionPerformed of the stored PasswordChangeDialog;
 * that dialog reference is its only state.
 */
package gui.useraccounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordDialogRepeatListener implements ActionListener {

    private PasswordChangeDialog dialog;

    PasswordDialogRepeatListener(PasswordChangeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.repeatPasswordActionPerformed(e);
    }
}
