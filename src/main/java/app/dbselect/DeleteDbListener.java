/*
 * Deletes the selected database by recursively removing its folder after the user confirms a
 * warning, then reloads the chooser's list. Nothing happens without both a selection and a
 * confirmation.
 */
package app.dbselect;

import Tools.fileutil.FileUtils;
import Tools.swing.AppHelper;
import app.model.ComboItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class DeleteDbListener implements ActionListener {

    private DatabaseChooser owner;

    DeleteDbListener(DatabaseChooser chooser) {
        owner = chooser;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        DatabaseChooser chooser = owner;
        ComboItem selected;

        if ((selected = owner.getSelectedEntry()) != null
                && AppHelper.confirmDangerousAction("Datenbank löschen",
                                                    "Wollen Sie die Datenbank " + selected + " wirklich löschen?")) {
            File folder;

            // The folder is looked up by the same ComboItem instance the list returned. If
            // deleteRecursively reports failure, the list is not reloaded and the message suggests
            // that files of the database are still open.
            if (FileUtils.deleteRecursively(folder = (File) owner.dbFolders.get(selected))) {
                chooser.onShow();

            } else {
                AppHelper
                        .showInfoMessage("Datenbank löschen",
                                         "Die Datenbank konnte nicht gelöscht werden. Wahrscheinlich sind noch zugehörige Drucke oder Vorlagen geöffnet.");
            }
        }
    }
}
