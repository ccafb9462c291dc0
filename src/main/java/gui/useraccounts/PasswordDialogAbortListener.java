/*
 * Forwards each action event to abortButtonActionPerformed of the PasswordChangeDialog given at
 * construction; the dialog does all the handling.
 */
package gui.useraccounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordDialogAbortListener implements ActionListener {

    private PasswordChangeDialog dialog;

    PasswordDialogAbortListener(PasswordChangeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.abortButtonActionPerformed(e);
    }
}
