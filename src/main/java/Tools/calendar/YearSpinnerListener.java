/*
 * Forwards every change event it is registered for, event included, to CalendarView.onYearChanged
 * of the view given at construction.
 */
package Tools.calendar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class YearSpinnerListener implements ChangeListener {
    private CalendarView view;

    YearSpinnerListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        this.view.onYearChanged(event);
    }
}
