package gui.useraccounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordDialogListener2 implements ActionListener {

    private PasswordChangeDialog dialog;

    PasswordDialogListener2(PasswordChangeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.repeatPasswordActionPerformed(e);
    }
}
