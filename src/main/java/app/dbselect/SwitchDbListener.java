/*
 * After the user confirms, activates the folder mapped to the current selection through
 * ContactHelper.activateDatabase, showing a wait cursor on the chooser meanwhile.
 */
package app.dbselect;

import app.contacts.ContactHelper;
import app.main.MainFrame;
import app.model.ComboItem;
import Tools.swing.AppHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class SwitchDbListener implements ActionListener {

    private DatabaseChooser owner;

    SwitchDbListener(DatabaseChooser chooser) {
        owner = chooser;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        DatabaseChooser chooser = owner;

        if (AppHelper
                .showConfirmMessage(
                        "Datenbank wechseln",
                        "Falls noch Drucke oder Druckvorlage geöffnet sind, schließen Sie diese zuvor.\n\nDatenbank jetzt wechseln?")) {
            // The cursor is reset after the activation step whether or not an entry was selected.
            // With no selection, the confirmation still appears but nothing is activated.
            MainFrame.applyWaitCursor(chooser, true);
            ComboItem selected;

            if ((selected = chooser.getSelectedEntry()) != null) {
                ContactHelper.activateDatabase((File) chooser.dbFolders.get(selected));
            }
            MainFrame.applyWaitCursor(chooser, false);
        }
    }
}
