/*
 * Passes each action event on to targetFolderButtonActionPerformed of the InvoiceOptionsPanel
 * given at construction; the folder choice itself happens in that method.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wählt den Ordner für Dokument-Kopien.
 */
final class TargetFolderButtonListener implements ActionListener {
    private InvoiceOptionsPanel owner;

    TargetFolderButtonListener(InvoiceOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.targetFolderButtonActionPerformed(e);
    }
}
