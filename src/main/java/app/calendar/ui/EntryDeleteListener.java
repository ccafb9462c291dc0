/*
 * Deletes an EntryPanel's appointment once the user confirms in a dialog. It then removes the
 * panel from its container and revalidates and repaints, so the layout closes the gap.
 */
package app.calendar.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.swing.AppHelper;

final class EntryDeleteListener implements ActionListener {
    private EntryPanel owner;

    EntryDeleteListener(EntryPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean loeschen = AppHelper.showConfirmMessage(
                "L\u00f6schen best\u00e4tigen", "Wirklich l\u00f6schen?");

        if (loeschen) {
            this.owner.entry.delete();
            // A panel that was never added has no parent; its appointment is still deleted.
            java.awt.Container parent = this.owner.getParent();
            if (parent != null) {
                parent.remove(this.owner);
                parent.revalidate();
                parent.repaint();
            }
        }
    }
}
