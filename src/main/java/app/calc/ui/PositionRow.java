/*
 * Swing row that shows one invoice item in the position editor and opens it for editing on a
 * double click. The owner creates the row, and bind then fills quantity, text and prices from the
 * item; getItem, isSelected and setSelected let the owner act on checked rows. editPosition uses
 * the document stored by bind, so bind must run before any click. After a confirmed edit the owner
 * reloads all rows.
 */
package app.calc.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import app.invoice.Settings;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import Tools.dialog.ConfirmDialog;
import Tools.fileutil.NumberParser;

/**
 * Eine Zeile des Positions-Editors: Häkchen mit der Menge, Text der Position, Einzel- und
 * Gesamtpreis (netto oder brutto wie die Preiseingabe). Ein Doppelklick öffnet die Position.
 */
final class PositionRow extends JPanel {
    private PositionEditor owner;
    private JCheckBox selectBox;
    private JTextArea textArea;
    private JLabel priceLabel;
    private InvoiceItem item;
    private Document document;

    PositionRow(PositionEditor owner) {
        this.owner = owner;
        selectBox = new JCheckBox();
        textArea = new JTextArea();
        priceLabel = new JLabel();
        // One listener goes on both the text area and the panel, because clicks over the text area
        // reach the area's listener and not the panel's.
        RowClickListener clickListener = new RowClickListener(this);

        setLayout(new BorderLayout(10, 0));
        setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

        selectBox.setFont(new Font("Tahoma", 1, 12));
        add(selectBox, "West");

        textArea.setEditable(false);
        textArea.setOpaque(false);
        textArea.setFont(new Font("Tahoma", 0, 12));
        textArea.addMouseListener(clickListener);
        add(textArea, "Center");

        priceLabel.setFont(new Font("Tahoma", 0, 12));
        add(priceLabel, "East");

        addMouseListener(clickListener);
    }

    void bind(InvoiceItem item, Document document) {
        this.item = item;
        this.document = document;
        selectBox.setText(item.formatQuantity());
        textArea.setText(item.formatText());
        // The setting is read on each bind, so a changed net/gross choice shows after the next
        // reload. The label puts the unit price above the bold total.
        boolean net = Settings.isPriceInputNet();
        priceLabel.setText("<html><div align=right>à " + NumberParser.formatDecimal(net ? item.nettoUnitPrice : item.bruttoUnitPrice, 2)
                + "<br><b>" + NumberParser.formatDecimal(net ? item.nettoTotal : item.bruttoTotal, 2) + "</b></div></html>");
    }

    boolean isSelected() {
        return selectBox.isSelected();
    }

    void setSelected(boolean selected) {
        selectBox.setSelected(selected);
    }

    InvoiceItem getItem() {
        return item;
    }

    /**
     * Bearbeitet die Position und lädt die Liste nach dem Speichern neu.
     */
    void editPosition() {
        if (ConfirmDialog.showDialog(new PositionEditDialog(document, item))) {
            owner.loadPositions();
        }
    }
}
