/*
 * Month tab: builds a MonthPanel, hands it the view's title label, starts it at the 1st of the
 * current month and draws its grid.
 */
package app.calendar.ui;

import java.util.Calendar;

import Tools.calendar.CalendarView;

/**
 * Monatsansicht
 */
public final class MonthView extends PeriodViewBase {

    @Override
    protected String getTitle() {
        return "Monat";
    }

    @Override
    protected void initPanel() {
        MonthPanel mp = new MonthPanel();
        mp.setLabel(getTitleLabel());
        getContentPanel().add(mp);
        Calendar now = Calendar.getInstance();
        Calendar cal;
        if (now == null) {
            cal = null;
        } else {
            // first day of the current month
            cal = CalendarView.copyCalendar(now);
            CalendarView.clearTime(cal);
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        mp.setCalendar(cal);
        mp.updateGrid();
        // content is assigned last, so the navigation buttons work only after initPanel has run.
        content = mp;
    }
}
