/*
 * Lets the user edit the collection lookup through the dialog's binder and then reloads the combo
 * box.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportEditListener implements ActionListener{

    private ImportDialog dialog;

    ImportEditListener(ImportDialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.collectionBinder.showDialog();
        // Runs after showDialog returns, so the combo box picks up the entries just edited.
        dialog.collectionBinder.populateComboBox();
    }

}
