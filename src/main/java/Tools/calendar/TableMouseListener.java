package Tools.calendar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Takes the clicked day of the month grid as the selected date.
 */
final class TableMouseListener extends MouseAdapter {
    private CalendarView view;

    TableMouseListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        this.view.applySelectedDay();
    }
}
