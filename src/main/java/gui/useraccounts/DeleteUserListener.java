/*
 * Deletes the user selected in the admin frame after a yes/no confirmation. It refuses the account
 * with id 1, removes the user's user_access rows before the user_account row, and then reloads the
 * frame's table.
 */
package gui.useraccounts;

import Control.Main;
import Control.database.DbQuery;

import Tools.swing.AppHelper;

import app.model.UserAccount;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteUserListener implements ActionListener {

    private UserAdminFrame frame;   
    
    DeleteUserListener(UserAdminFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        // Ausgewählter Benutzer
        int selectedUser = this.frame.userRecordSet.getSingleSelectedId(true, true);

        // Id 1 is the administrator, so this check runs before any lookup or database work.
        if (selectedUser == 1) {
            AppHelper.showErrorMessage(null, "Der Administrator kann nicht gelöscht werden");
            return;
        }

        // Benutzernamen auslesen
        UserAccount userObj = UserAccount.loadUser(selectedUser);

        // An id of 0 or below means no stored account is selected, so there is nothing to delete.
        if (userObj.userId <= 0) {
            return;
        }

        // Sicherheitsabfrage
        boolean confirm = AppHelper.showConfirmMessage(null, "Den Benutzer " + userObj.getAppellation() + " wirklich löschen?");

        // Löschen
        if (confirm) {
            int idUser = selectedUser;
            DbQuery gateway = Main.getSecondaryConnection();
            // Removing the rights first means no access rows remain for an id that no longer
            // exists.
            gateway.executeQuery("DELETE FROM user_access WHERE userId="
                    + idUser);
            gateway.executeQuery("DELETE FROM user_account WHERE ID=" + idUser);

            // Zurücksetzen
            this.frame.refreshContent();
        }
    }
}
