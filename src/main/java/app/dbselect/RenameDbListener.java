/*
 * Renames the selected database. It asks for a new name, prefilled with the current label, and
 * passes the entry's folder and that name to ContactHelper.createDatabaseIn.
 */
package app.dbselect;

import app.contacts.ContactHelper;
import Tools.swing.AppHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class RenameDbListener implements ActionListener {

    private DatabaseChooser owner;

    RenameDbListener(DatabaseChooser chooser) {
        owner = chooser;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        DatabaseChooser chooser = owner;

        if (owner.getSelectedEntry() != null) {
            String newName = AppHelper
                    .showInputMessage("Datenbank umbenennen",
                                      "Neuer Name:",
                                      String.valueOf(owner
                                              .getSelectedEntry()));
            // The folder lookup works because getSelectedEntry returns the same ComboItem instance
            // that onShow used as the key in dbFolders.
            File folder = (File) owner.dbFolders.get(owner.getSelectedEntry());
            boolean renamed;

            // Cancelling keeps the name. The list is reloaded only when
            // ContactHelper.createDatabaseIn reports success.
            if (newName != null && (renamed = ContactHelper.createDatabaseIn(folder, newName))) {
                chooser.onShow();
            }
        }
    }
}
