/*
 * Shows one import record as a titled panel with an HTML label and an import check box; callers
 * read the user's choice back through getRecord. A merged record gets an unchecked, disabled box
 * and a note, and getRecord never returns it.
 */
package app.invoice.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import Tools.fileutil.NumberParser;
import app.invoice.position.ImportRecord;

/**
 * Eine Bestellung der Import-Datei: Käufer, Artikel, Menge und Preis, mit einem Häkchen für den
 * Import. Zusammengefasste Zeilen werden mit der ersten Zeile des Käufers importiert.
 */
final class ImportRowPanel extends JPanel {
    private ImportRecord record;
    private JCheckBox importCheck = new JCheckBox("importieren");

    ImportRowPanel(ImportRecord record) {
        super(new BorderLayout());
        this.record = record;
        // The title is 'Datensatz' plus the index, with the order number appended only when one is
        // set; e.g. index 3 and order 'A7' give 'Datensatz 3 - Bestellung A7'.
        setBorder(BorderFactory.createTitledBorder("Datensatz " + record.index
                + (record.orderNumber == null ? "" : " - Bestellung " + record.orderNumber)));
        importCheck.setSelected(!record.merged);
        importCheck.setEnabled(!record.merged);
        // Each null text part is replaced by an empty string, so the label never shows the word
        // 'null'; the member name is instead left out entirely, parentheses included, when it is
        // absent.
        StringBuilder text = new StringBuilder("<html>");
        text.append("<b>").append(record.buyerName == null ? "" : record.buyerName).append("</b>");
        if (record.memberName != null) text.append(" (").append(record.memberName).append(")");
        text.append("<br>").append(record.address1 == null ? "" : record.address1);
        text.append("<br>").append(record.postalCode == null ? "" : record.postalCode).append(" ")
                .append(record.city == null ? "" : record.city);
        text.append("<br>").append(NumberParser.formatDecimal(record.quantity, -1)).append(" x ")
                .append(record.articleName == null ? "" : record.articleName).append(" à ")
                .append(NumberParser.formatDecimal(record.unitPrice, 2));
        if (record.merged) text.append("<br><i>wird mit der vorigen Bestellung des Käufers importiert</i>");
        add(new JLabel(text.append("</html>").toString()), BorderLayout.CENTER);
        add(importCheck, BorderLayout.EAST);
    }

    /** @return die Bestellung, oder null, wenn sie nicht (einzeln) importiert werden soll */
    ImportRecord getRecord() {
        // The merged check repeats the disabled state: even if the box were selected, a merged
        // record yields null.
        return (importCheck.isSelected() && !record.merged) ? record : null;
    }
}
