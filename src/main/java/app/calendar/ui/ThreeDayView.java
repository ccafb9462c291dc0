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
        Calendar cal = Calendar.getInstance();
        // The requested range runs from one day before the current time to one day after it.
        pp.setRange(CalendarView.addToField(cal,
                -1, Calendar.DATE), CalendarView.addToField(cal, 1, Calendar.DATE));
        pp.refresh();
        content = pp;
    }
}
