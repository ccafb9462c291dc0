/*
 * Edits three VAT rates in a dialog. onShow loads rate ids 1 to 3 from ContactHelper into one text
 * field each, and onConfirm writes them back only after every field has parsed.
 */
package app.invoice.ui;

import java.awt.GridLayout;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Tools.dialog.SettingsPanelBase;
import Tools.fileutil.NumberParser;
import Tools.messages.Dialogs;
import app.contacts.ContactHelper;

/**
 * Höhe der MwSt.-Sätze "normal", "ermäßigt" und "zusätzlich" (Ids 1-3 in R_MWST_SAETZE).
 */
public final class VatRatesPanel extends SettingsPanelBase {
    private static final String[] NAMES = {"normal", "ermäßigt", "zusätzlich"};
    /**
     * Field index i belongs to rate id i + 1, e.g. index 0 ('normal') is id 1.
     */
    private JTextField[] rateFields = new JTextField[NAMES.length];

    public VatRatesPanel() {
        JPanel form = new JPanel(new GridLayout(NAMES.length, 2, 10, 10));
        for (int i = 0; i < NAMES.length; i++) {
            rateFields[i] = new JTextField(8);
            form.add(new JLabel("MwSt.-Satz " + NAMES[i] + " (%)"));
            form.add(rateFields[i]);
        }
        add(form);
    }

    protected String getDialogTitle() {
        return "MwSt.-Sätze";
    }

    protected void onShow() {
        for (int i = 0; i < NAMES.length; i++) {
            rateFields[i].setText(NumberParser.formatDecimal(ContactHelper.getVatRate(i + 1), -1));
        }
    }

    protected boolean onConfirm() {
        BigDecimal[] rates = new BigDecimal[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            rates[i] = NumberParser.parseDecimal(rateFields[i].getText(), -1, true);
            // A null parse result or a negative rate stops with an error before anything is
            // stored; zero is accepted.
            if (rates[i] == null || rates[i].signum() < 0) {
                Dialogs.showError(this, "Ungültiger MwSt.-Satz " + NAMES[i] + ".");
                return false;
            }
        }
        // Writing happens in a second loop, so a bad third field leaves all three stored rates
        // unchanged.
        for (int i = 0; i < NAMES.length; i++) {
            ContactHelper.setVatRate(i + 1, rates[i]);
        }
        return true;
    }
}
