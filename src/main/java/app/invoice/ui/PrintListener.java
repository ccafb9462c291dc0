/*
 * Runs the print command. With a single current document it calls documentExists for it; otherwise
 * it calls printDocuments for the selected IDs. Both calls use the file chosen in the shared
 * templateSelector.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.invoice.DocumentExport;

final class PrintListener implements ActionListener {
    private InvoiceInfoPanel panel;

    PrintListener(InvoiceInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // currentInvoice is null whenever setSelection took its several-IDs branch.
        if (panel.currentInvoice != null) {
            DocumentExport.documentExists(panel.currentInvoice, panel.templateSelector.selectedFile());
        } else {
            DocumentExport.printDocuments(panel.selectedInvoices, panel.templateSelector.selectedFile());
        }
    }
}
