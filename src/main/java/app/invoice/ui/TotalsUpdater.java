/*
 * Shows a Document's totals as read-only HTML. initPanel sets up the text pane. loadData and
 * outside callers both go through refresh, which recalculates the document and rebuilds the HTML
 * from its amounts.
 */
package app.invoice.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JTextPane;

import Tools.fileutil.HtmlBuilder;
import Tools.fileutil.NumberParser;
import Tools.gui.panels.BasePanel;
import app.invoice.position.Document;
import app.invoice.position.TaxLine;

/**
 * Summen des Dokuments: Netto, MwSt. je Satz, Versand, Mahngebühr, Brutto, Skonto und Zahlung.
 */
public final class TotalsUpdater extends BasePanel {
    private JTextPane pane = new JTextPane();

    protected String getTitle() {
        return "Summen";
    }

    protected void initPanel() {
        setLayout(new BorderLayout());
        pane.setContentType("text/html");
        pane.setEditable(false);
        add(pane, BorderLayout.CENTER);
    }

    protected void loadData() {
        refresh();
    }

    /** Rechnet das Dokument neu und zeigt die Summen; vor dem ersten Laden der Seite (Positions-Editor lädt zuerst) nichts. */
    public void refresh() {
        Document d = (Document) getEntity();
        // With no entity yet there is nothing to show, so the pane keeps its previous content.
        if (d == null) return;
        // Recalculates before reading the sums so the figures match the current positions; this
        // changes the document object itself.
        d.recalculate();
        HtmlBuilder b = new HtmlBuilder(3);
        b.appendHeading(d.getTypeLabel() + " " + (d.number == null ? "" : d.number));
        b.appendField("Netto", NumberParser.formatDecimal(d.sumNet, 2));
        for (TaxLine line : (ArrayList<TaxLine>) d.getTaxLines()) {
            // Adds one row per tax line, so the number of MwSt. rows follows whatever getTaxLines
            // returns.
            b.appendField("MwSt. " + NumberParser.formatDecimal(line.taxRate, -1) + " %", NumberParser.formatDecimal(line.tax, 2));
        }
        b.appendField("Versand", NumberParser.formatDecimal(d.shippingGross, 2));
        b.appendField("Mahngebühr", NumberParser.formatDecimal(d.dunningFee, 2));
        b.appendField("Brutto", NumberParser.formatDecimal(d.getTotalWithFees(), 2));
        // The discount row appears only when an amount exists and is nonzero; a null or zero
        // amount hides it.
        if (d.getDiscountAmount() != null && d.getDiscountAmount().signum() != 0) {
            b.appendField("Skonto", NumberParser.formatDecimal(d.getDiscountAmount(), 2));
        }
        b.appendField("Endbetrag", NumberParser.formatDecimal(d.totalAmount, 2));
        b.appendField("Bezahlt", NumberParser.formatDecimal(d.paidAmount, 2));
        b.applyTo(pane);
    }
}
