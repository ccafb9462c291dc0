/*
 * Frame shared by the period tabs: a navigation bar with previous and next buttons around a title
 * label, and a content panel below. In initPanel a subclass adds its PeriodPanel to the content
 * panel, passes it the title label and assigns content. From then on the buttons forward to
 * content.previous and content.next. loadData does nothing here because the subclasses load in
 * initPanel.
 */
package app.calendar.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import Tools.gui.panels.BasePanel;

/**
 * Panel basis fuer die Kalender Ansichten (Woche, 3 Tage und Monat)
 * Baseclass for calendar views (Week, 3 days and Month)
 */
public abstract class PeriodViewBase extends BasePanel {

    private JButton spareButton = new JButton();
    private JPanel navPanel = new JPanel();
    private JPanel prevPanel = new JPanel();
    private JButton prevButton = new JButton();
    private JPanel titlePanel = new JPanel();
    private JLabel titleLabel = new JLabel();
    private JPanel nextPanel = new JPanel();
    private JButton nextButton = new JButton();
    private JPanel contentPanel = new JPanel();
    /**
     * Set by subclasses in initPanel; the navigation buttons call it, so it must be set before
     * they are clicked.
     */
    protected PeriodPanel content;

    public PeriodViewBase() {
        spareButton.setText("jButton2");
        setLayout(new BorderLayout());
        // In the NORTH slot only the height of 60 counts, since that slot stretches to the full
        // width.
        navPanel.setPreferredSize(new Dimension(100, 60));
        navPanel.setLayout(new BorderLayout());

        prevButton.setIcon(new ImageIcon(
                getClass().getResource("/globalicons/left_1.png"))); 
        prevButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                content.previous();
            }
        });
        prevPanel.add(prevButton);
        navPanel.add(prevPanel, BorderLayout.WEST);
        titlePanel.setFont(new Font("Segoe UI", 0, 16)); 
        titleLabel.setFont(new Font("Tahoma", 1, 14));
        titleLabel.setText("Zeitraum");
        titlePanel.add(titleLabel);
        navPanel.add(titlePanel, BorderLayout.CENTER);
        nextButton.setIcon(new ImageIcon(
                getClass().getResource("/globalicons/right_1.png"))); 
        nextButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                content.next();
            }
        });

        nextPanel.add(nextButton);

        navPanel.add(nextPanel, BorderLayout.EAST);

        add(navPanel, BorderLayout.NORTH);

        // Border layout, so a subclass's add without constraint puts its panel in the centre,
        // filling the area.
        contentPanel.setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);
    }

    @Override
    protected void loadData() {
    }

    protected JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * Handed to the period panels through setLabel. They write the period text here and blank
     * their own title.
     */
    protected JLabel getTitleLabel() {
        return titleLabel;
    }
}
