package app.calendar.ui;

import java.util.Calendar;

import Tools.calendar.CalendarView;

/**
 * Woechentliche ansicht.
 */
public final class WeekView extends PeriodViewBase {

    @Override
    protected String getTitle() {
        return "Woche";
    }

    @Override
    protected void initPanel() {
        WeekPanel wp = new WeekPanel();
        wp.setLabel(getTitleLabel());
        getContentPanel().add(wp);
        Calendar now = Calendar.getInstance();
        Calendar calFrom;
        if (now == null) {
            calFrom = null;
        } else {
            // first day of the current week
            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
            int firstDay = now.getFirstDayOfWeek();
            calFrom = Calendar.getInstance();
            calFrom.setTime(now.getTime());
            // Steps back to the first day of the week: with Monday first, Wednesday the 10th goes
            // back 2 days to Monday the 8th, Sunday the 14th back 6 days.
            calFrom.add(Calendar.DATE, -((dayOfWeek - firstDay + 7) % 7));
            CalendarView.clearTime(calFrom);
        }
        // No end is passed; the week panel derives it from the start.
        wp.setRange(calFrom, null);
        wp.refresh();
        content = wp;
    }
}
