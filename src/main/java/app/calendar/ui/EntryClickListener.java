/*
 * Listens on an EntryPanel's time label. On a double click it opens the entry dialog for the
 * panel's appointment, and when the dialog returns true it refreshes the panel's content.
 */
package app.calendar.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import Tools.appointment.EntryRequest;
import Tools.dialog.ConfirmDialog;

final class EntryClickListener extends MouseAdapter {
    private EntryPanel owner;

    EntryClickListener(EntryPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        if (!this.isDoubleClick(e)) {
            return;
        }

        EntryRequest er = new EntryRequest(this.owner.entry, 0);
        boolean changed = ConfirmDialog.showDialog(er);

        if (changed) {
            this.owner.updateContent();
        }
    }

    private boolean isDoubleClick(MouseEvent e) {
        // Only a count of exactly two triggers the dialog; a third click of a series is ignored.
        return e.getClickCount() == 2;
    }
}
