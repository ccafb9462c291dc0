/*
 * Hides the import dialog on OK, which returns control to chooseCollection so it can read the
 * selection.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportOkListener implements ActionListener{

    private ImportDialog dialog;

    ImportOkListener(ImportDialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }

}
