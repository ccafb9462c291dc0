/*
 * Three-day tab: builds a ThreeDayPanel, hands it the title label, sets its range around today,
 * draws it and then assigns content.
 */
package app.calendar.ui;

import java.util.Calendar;

import Tools.calendar.CalendarView;

/**
 * 3 Tages ansicht
 */
public final class ThreeDayView extends PeriodViewBase {

    @Override
    protected String getTitle() {
        return "3 Tage";
    }

    @Override
    protected void initPanel() {
        ThreeDayPanel pp = new ThreeDayPanel();
        pp.setLabel(getTitleLabel());
        getContentPanel().add(pp);
        // cal is today at 00:00:00.000, and end is a clone at 23:59:59.999. Example: at 15:20 on
        // the 10th, the range becomes the 9th at 00:00 to the 11th at 23:59:59.999.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) cal.clone();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        // The requested range runs from the start of the previous day to the end of the next day.
        pp.setRange(CalendarView.addToField(cal,
                -1, Calendar.DATE), CalendarView.addToField(end, 1, Calendar.DATE));
        pp.refresh();
        // Assigned after refresh, so the navigation buttons work only from here on.
        content = pp;
    }
}
