/*
 * Module window that lists service offers fetched from the server and lets the user book a
 * selection. loadContent creates the vertically stacked offers panel inside the scroll pane;
 * refreshContent empties it, replaces the offers list with a new fetch, and either shows a message
 * in the top panel for a failed fetch (null) or an empty list, or adds each offer's panel followed
 * by a separator. The offers field is shared with OrderButtonListener, which reads the panels'
 * checkboxes, and refreshContent relies on loadContent having created offersPanel.
 */
package service.offers;

import Layouts.VerticalLayout;

import app.main.ModuleFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import org.jdesktop.swingx.JXPanel;

public class ServiceOffersFrame extends ModuleFrame {

    private JButton orderButton;
    private JLabel messageLabel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    private JPanel bottomPanel;
    private JPanel messagePanel;
    private JXPanel offersPanel;
    /**
     * null until the first refresh and after a failed fetch; the order button then does nothing.
     */
    ArrayList offers; // Liste mit Service-Angeboten

    public ServiceOffersFrame() {
        initComponents();
    }

    @Override
    protected final String getModuleTitle() {
        return "Service & Schulungen - Angebote";
    }

    @Override
    protected final void onActivate(boolean firstTime) {
    }

    @Override
    protected final void loadContent() {
        // 25 pixels between offer panels and separators.
        offersPanel = new JXPanel(new VerticalLayout(25));
        /*
         * Entscheident für Scroll-Pane ist, dass das Behälter-Panel sich nicht
         * automatisch an die Höhe des Viewports (oder in diesem Fall
         * genauer: Des darauf liegenden ScrollPanels) anpasst.
         */
        offersPanel.setScrollableTracksViewportHeight(false);
        scrollPane.setViewportView(offersPanel);
    }

    @Override
    protected final void refreshContent() {
        // Clearing both first keeps repeated refreshes from stacking old offers or messages;
        // removing a label that is not in the panel has no effect.
        offersPanel.removeAll();
        messagePanel.remove(messageLabel);
        
        // Angebote abrufen
        offers = ServiceOffer.fetchOffers();

        if (offers == null) {
            messageLabel.setText("Das Service-Angebot konnte nicht abgerufen werden.");
            messagePanel.add(messageLabel);
        }
        else if (offers.isEmpty()) {
            // Keine Angebotsdaten gefunden
            messageLabel.setText("Derzeit werden zu diesem Programm keine Service-Leistungen angeboten");
            messagePanel.add(messageLabel);
        }
        else {
            // Angebote laden
            for(Iterator offerIter = offers.iterator(); offerIter.hasNext();) {
                ServiceOffer offer = (ServiceOffer) offerIter.next();
                offersPanel.add(offer.getPanel());
                // A separator follows every offer, including the last.
                offersPanel.add(new JSeparator());
            }
        }
    }

    private void initComponents() {
        messageLabel = new JLabel();
        messagePanel = new JPanel();
        contentPanel = new JPanel();
        bottomPanel = new JPanel();
        orderButton = new JButton();
        scrollPane = new JScrollPane();
        messageLabel.setText("jLabel1");
        final VerticalLayout verticalLayout = new VerticalLayout();
        verticalLayout.setGap(15);
        messagePanel.setLayout(verticalLayout);
        contentPanel.setPreferredSize(new Dimension(800, 539));
        contentPanel.setLayout(new BorderLayout());
        bottomPanel.setLayout(new VerticalLayout());
        orderButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        orderButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png")));
        orderButton.setText("Hier Buchen");
        orderButton.addActionListener(new OrderButtonListener(this));
        bottomPanel.add(orderButton);
        // Order button at the bottom, messages on top, offers scroll pane in the center of an 800
        // by 539 content panel placed on the west side of the frame.
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);
        contentPanel.add(messagePanel, BorderLayout.NORTH);
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(contentPanel, BorderLayout.WEST);
        pack();
    }
}
