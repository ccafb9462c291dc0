/*
 * Modal dialog that collects which prices to change, a mode and a value, then rewrites every
 * passed article when confirmed. The constructor builds the form and blocks in setVisible until
 * dispose runs, so the caller continues only after the dialog has closed. The OK listener calls
 * adjustPrices, which checks the input, applies adjust to each selected price, saves each article
 * and flags the category frame for a reload; the cancel listener only disposes. The percent radio
 * alone decides the mode, because the button group keeps exactly one of the two radios selected.
 */
package app.article.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import Tools.fileutil.NumberParser;
import Tools.messages.Dialogs;
import app.main.MainFrame;
import shop.article.Article;

/**
 * Preisanpassungs-Assistent: ändert Verkaufs- und/oder Einkaufspreis der übergebenen Artikel um
 * einen Prozentsatz oder einen Betrag. Der Konstruktor zeigt den Dialog modal an.
 */
final class PriceAdjustmentDialog extends JDialog {

    /**
     * Elements are cast to Article in adjustPrices. The list may be null: the label then shows a
     * count of 0 and no article changes.
     */
    private ArrayList articles;
    private JCheckBox sellPriceCheckBox;
    private JCheckBox purchasePriceCheckBox;
    private JRadioButton percentRadio;
    private JTextField valueField;

    PriceAdjustmentDialog(ArrayList articles) {
        super(MainFrame.getInstance(), "Preisanpassungs-Assistent", true);
        this.articles = articles;
        sellPriceCheckBox = new JCheckBox("Verkaufspreis", true);
        purchasePriceCheckBox = new JCheckBox("Einkaufspreis");
        percentRadio = new JRadioButton("Prozent (%)", true);
        JRadioButton amountRadio = new JRadioButton("Betrag");
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(percentRadio);
        modeGroup.add(amountRadio);
        valueField = new JTextField("0");

        JPanel form = new JPanel(new GridLayout(0, 2, 10, 5));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        form.add(new JLabel((articles == null ? 0 : articles.size()) + " Artikel / Leistungen"));
        form.add(new JLabel());
        form.add(sellPriceCheckBox);
        form.add(purchasePriceCheckBox);
        form.add(percentRadio);
        form.add(amountRadio);
        form.add(new JLabel("Änderung um (z.B. 5 oder -2,50)"));
        form.add(valueField);

        JButton okButton = new JButton("Preise anpassen");
        okButton.addActionListener(new AdjustListener(this));
        JButton cancelButton = new JButton("Abbrechen");
        cancelButton.addActionListener(new CloseListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Passt die gewählten Preise aller Artikel an und speichert sie.
     */
    final void adjustPrices() {
        // A null result from parsing leads to the warning below, and the dialog stays open so the
        // input can be corrected.
        BigDecimal value = NumberParser.parseDecimal(valueField.getText(), -1, true);
        if (value == null || (!sellPriceCheckBox.isSelected() && !purchasePriceCheckBox.isSelected())) {
            Dialogs.showWarning(this, "Bitte einen Wert und mindestens einen Preis angeben.");
            return;
        }
        // Each article is saved even when adjust left one of its prices null. The reload flag is
        // set only when a list was given.
        if (articles != null) {
            for (Object item : articles) {
                Article article = (Article) item;
                if (sellPriceCheckBox.isSelected()) {
                    article.sellPrice = adjust(article.sellPrice, value);
                }
                if (purchasePriceCheckBox.isSelected()) {
                    article.purchasePrice = adjust(article.purchasePrice, value);
                }
                article.save();
            }
            ArticleCategoryFrame.reloadAfterChange = true;
        }
        // Reached after a successful run or with a null list; because the dialog is modal, this
        // hands control back to the constructor's caller.
        dispose();
    }

    /**
     * Prozent: 10,00 um 5 % ergibt 10,50; Betrag: 10,00 um -2,50 ergibt 7,50. Ohne Preis bleibt
     * der Preis leer.
     */
    private BigDecimal adjust(BigDecimal price, BigDecimal value) {
        if (price == null) {
            return null;
        }
        if (percentRadio.isSelected()) {
            // Percent mode, for example 19,99 at 3 %: 19,99 × 3 = 59,97, divided by 100 and
            // rounded half up gives 0,60, so the new price is 20,59.
            return price.add(price.multiply(value).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
        }
        // Amount mode rounds the sum to two places: 9,999 plus 1 gives 10,999, which becomes
        // 11,00.
        return price.add(value).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    static final class AdjustListener implements ActionListener {
        private PriceAdjustmentDialog dialog;

        AdjustListener(PriceAdjustmentDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
            dialog.adjustPrices();
        }
    }

    static final class CloseListener implements ActionListener {
        private JDialog dialog;

        CloseListener(JDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
            dialog.dispose();
        }
    }
}
