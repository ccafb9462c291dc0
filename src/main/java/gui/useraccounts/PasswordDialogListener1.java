package gui.useraccounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordDialogListener1 implements ActionListener {

    private PasswordChangeDialog dialog;

    PasswordDialogListener1(PasswordChangeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.okButtonActionPerformed(e);
    }
}
