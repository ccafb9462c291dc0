/*
 * On each action, exports a document list through DocumentExport. It uses all ids in the frame's
 * tableModel, the template panel's selected file and the from/to dates of the frame's dateRange,
 * all read at click time.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.template.TemplatePanel;
import app.invoice.DocumentExport;

/**
 * Druckt die angezeigten Dokumente mit der gewählten Listen-Vorlage und dem Datumsbereich des
 * Filters.
 */
final class PrintListListener implements ActionListener {
    private InvoiceListFrame frame;
    private TemplatePanel template;

    PrintListListener(InvoiceListFrame frame, InvoiceListFrame owner, TemplatePanel template) {
        this.frame = frame;
        this.template = template;
    }

    public void actionPerformed(ActionEvent e) {
        DocumentExport.exportInvoiceList(frame.tableModel.getAllIds(), template.selectedFile(),
                frame.dateRange.getFrom(), frame.dateRange.getTo());
    }
}
