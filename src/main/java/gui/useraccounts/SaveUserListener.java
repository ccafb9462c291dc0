/*
 * Runs the frame's save and confirms success. On failure, saveUser has already shown its own
 * error, so nothing more is shown here. The success message notes that the changes take effect at
 * the next program start.
 */
package gui.useraccounts;

import Tools.swing.AppHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveUserListener implements ActionListener {

    private UserAdminFrame frame;

    SaveUserListener(UserAdminFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(ActionEvent arg0) {
        boolean saved = frame.saveUser();

        if (saved)
            AppHelper.showInfoMessage(null, "Die Änderungen wurden gespeichert " +
                    "und treten beim nächsten Programmstart in Kraft");
    }
}
