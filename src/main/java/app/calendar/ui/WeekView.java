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
            // With Monday as first day, Wednesday the 10th gives 10 - 4 + 2 = 8, Monday the 8th; a
            // result below 1 rolls into the previous month.
            calFrom.set(Calendar.DAY_OF_MONTH,
                    now.get(Calendar.DAY_OF_MONTH) - dayOfWeek + firstDay);
            CalendarView.clearTime(calFrom);
        }
        // No end is passed; the week panel derives it from the start.
        wp.setRange(calFrom, null);
        wp.refresh();
        content = wp;
    }
}
