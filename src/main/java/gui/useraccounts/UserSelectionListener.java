/*
 * Fills the admin form whenever the table selection changes: the name field, the hint text, which
 * buttons are enabled, the password button's caption and every module slider. Each slider is set
 * from that module's user_access row for the user, with one query per module, or to full access
 * when no row exists. Id 1 is shown read-only.
 */
package gui.useraccounts;

import Control.Main;
import Control.database.DbQuery;

import app.main.TaskPaneGroup;
import app.model.UserAccount;

import java.util.Set;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class UserSelectionListener implements ListSelectionListener {

    private UserAdminFrame frame;
    
    UserSelectionListener(UserAdminFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void valueChanged(ListSelectionEvent arg0) {
        int row = frame.userRecordSet.getSelectedId();
        UserAccount userObj = UserAccount.loadUser(row);

        // With no stored account for the id, a fresh UserAccount is used so the form is blanked
        // instead of keeping the previous user's data.
        if (userObj == null) {
            userObj = new UserAccount();
        }

        frame.usernameField.setText(userObj.getAppellation());

        // Für den Benutzer mit der ID 1 (Admin) werden keine Einstellungen
        // vorgenommen, er hat immer vollen Zugriff auf alle Bereiche
        if (row == 1) {
            frame.accessHintLabel.setText("Admin hat immer vollen Zugriff auf alle Bereiche");
        }
        else {
            frame.accessHintLabel.setText("Zugriffsrechte für die Bereiche unten einstellen");
        }

        // Save is allowed for every id but 1, delete only for ids above 1. So an empty or new
        // selection can be saved but not deleted, and both also require editable.
        frame.saveButton.setEnabled(row != 1 && frame.editable);
        frame.deleteButton.setEnabled(row > 1 && frame.editable);

        // A hash of 0 marks an account without a password, so the button offers to set one rather
        // than change it.
        if (userObj.getPasswordHash() == 0) {
            frame.passwordButton.setText("Passwort setzen");
        }
        else {
            frame.passwordButton.setText("Passwort ändern");
        }

        Set<TaskPaneGroup> groups = frame.moduleRightsPanels.keySet();

        for (TaskPaneGroup group : groups) {
            AccessRightPanel accessPanel = (AccessRightPanel) frame.moduleRightsPanels.get(group);
            int moduleId = group.groupId;
            DbQuery rs = Main.getSecondaryConnection();
            rs.setSql("SELECT accessright from user_access WHERE moduleId = "
                    + moduleId + " AND userid = " + userObj.userId + ";");
            rs.execSql();

            // A module without a stored row shows as full access. Saving the form would then write
            // that 2 as a new row.
            int access = 2;

            if (rs.next()) {
                access = rs.getIntByName("accessright");
            }

            accessPanel.setAccessRight(access);
            // The administrator's sliders still show stored values but cannot be moved.
            accessPanel.setEnabled(row != 1 && frame.editable);
        }
    }
}
