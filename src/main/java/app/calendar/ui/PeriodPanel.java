/*
 * Base of the period panels: an optional title label supplied by the view, plus previous and next
 * steps that move the period shown.
 */
package app.calendar.ui;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Super Klasse der Kalender Ansichten
 */
public abstract class PeriodPanel extends JPanel {

    protected JLabel label;

    protected void setLabel(JLabel lbl) {
        label = lbl;
    }

    protected abstract void previous();

    protected abstract void next();
}
