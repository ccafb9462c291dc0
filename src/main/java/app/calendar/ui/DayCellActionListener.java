/*
 * Routes a button click on a day cell to DayPanel.showTooltip, passing null since an action
 * carries no mouse event.
 */
package app.calendar.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for day cell buttons.
 */
final class DayCellActionListener implements ActionListener {

    private DayPanel cell;

    DayCellActionListener(DayPanel cell) {
        this.cell = cell;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        cell.showTooltip(null);
    }
}
