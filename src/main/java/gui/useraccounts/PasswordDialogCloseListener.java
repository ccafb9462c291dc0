/*
 * Treats closing the password window through its frame like Abort, calling finish(0) so getResult
 * reports 0.
 */
package gui.useraccounts;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PasswordDialogCloseListener extends WindowAdapter {

    PasswordDialogCloseListener(PasswordChangeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent windowevent) {
        PasswordChangeDialog d = dialog;
        d.finish(0);
    }
    private PasswordChangeDialog dialog;
}
