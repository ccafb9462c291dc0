/*
 * Sets or changes the selected user's password. If no stored user is selected, it first saves the
 * form and then rereads the selection, which saveUser points at the saved row. The dialog receives
 * the user's current hash. The new hash is written to user_account only when the dialog reports
 * result 1.
 */
package gui.useraccounts;

import Control.Main;

import Tools.swing.AppHelper;

import app.main.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordChangeListener implements ActionListener {

    private UserAdminFrame frame;

    PasswordChangeListener(UserAdminFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Ausgewählter Benutzer
        int selectedUser = frame.userRecordSet.getSingleSelectedId(true, false);

        // An id of 0 or below means the form holds a user who is not yet stored. If saving fails
        // (blank or duplicate name), saveUser has already shown the error and no dialog opens.
        if (selectedUser <= 0) {
            // Neuen Benutzer zuerst speichern
            if (!frame.saveUser()) {
                return;
            }
            else {
                selectedUser = frame.userRecordSet.getSingleSelectedId(true,
                        false);
            }
        }

        // Passworteingabe
        PasswordChangeDialog passwordDialog = new PasswordChangeDialog(MainFrame.getInstance(), true, AppHelper.getUserPasswordHash(selectedUser));
        passwordDialog.setLocationRelativeTo(null);
        passwordDialog.setVisible(true);

        // Any other result, such as closing the dialog, leaves the stored hash unchanged.
        if (passwordDialog.getResult() == 1) {
            // Neues Passwort auslesen und speichern
            int newHash = passwordDialog.getNewHash();
            String query = "UPDATE user_account SET pwdhash=" + newHash + " WHERE id=" + selectedUser;
            Main.getSecondaryConnection().executeQuery(query);
        }
    }
}
