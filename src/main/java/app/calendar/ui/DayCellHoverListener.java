/*
 * Shows a day cell's tooltip when the mouse enters and hides it when the mouse leaves, passing the
 * mouse event on to DayPanel each time.
 */
package app.calendar.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener for day cell hover effects.
 */
final class DayCellHoverListener extends MouseAdapter {

    private DayPanel cell;

    DayCellHoverListener(DayPanel cell) {
        this.cell = cell;
    }

    @Override
    public void mouseEntered(MouseEvent me) {
        cell.showTooltip(me);
    }

    @Override
    public void mouseExited(MouseEvent me) {
        cell.hideTooltip(me);
    }
}
