/*
 * Swing panel for one offer: an uneditable HTML text pane inside a scroll pane shows the title,
 * and a bottom row holds a selection checkbox and a right-aligned price label. showOffer fills
 * both from a ServiceOffer, and isSelected exposes the checkbox to the order handler.
 */
package service.offers;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import Tools.fileutil.NumberParser;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * Ein JPanel zur Anzeige des Service-Angebots
 */
public final class ServiceOfferPanel extends JPanel {

    /** Erstellt ein Panel zur Anzeige des Angebots */
    public ServiceOfferPanel() {
        initComponents();
    }

    /**
     * Zeigt das spezifizierte Angebot in diesem Panel an
     * @param offer Das anzuzeigende Angebot
     */
    public final void showOffer(ServiceOffer offer) {
        // The title already carries the font tag added in fetchOffers and is rendered as HTML.
        descriptionPane.setText(offer.title);
        // Moves the caret to the start so the pane shows the beginning of the text.
        descriptionPane.setCaretPosition(0);
        // The price is shown with two decimal places through NumberParser.
        priceLabel.setText("Kosten: " + NumberParser.formatDecimal(offer.price, 2) + " Euro zzgl. MwSt.");
    }

    /**
     * Zeigt an, ob das Angebot ausgewählt wurde
     * @return Angebot ausgewählt?
     */
    public final boolean isSelected() {
        return selectCheckBox.isSelected();
    }

    private void initComponents() {
        scrollPane = new JScrollPane();
        descriptionPane = new JTextPane();
        bottomPanel = new JPanel();
        selectCheckBox = new JCheckBox();
        priceLabel = new JLabel();
        setLayout(new BorderLayout());
        descriptionPane.setContentType("text/html");
        descriptionPane.setEditable(false);
        scrollPane.setViewportView(descriptionPane);
        add(scrollPane, BorderLayout.CENTER);
        // A default GridLayout gives one row of equal cells, so the checkbox and price label each
        // take half the width.
        bottomPanel.setLayout(new GridLayout());
        selectCheckBox.setText("Auswahl");
        selectCheckBox.setFocusable(false);
        bottomPanel.add(selectCheckBox);
        priceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        priceLabel.setText("Kosten");
        bottomPanel.add(priceLabel);
        add(bottomPanel, BorderLayout.SOUTH);
    }
    private JCheckBox selectCheckBox;
    private JTextPane descriptionPane;
    private JPanel bottomPanel;
    private JScrollPane scrollPane;
    private JLabel priceLabel;
}
