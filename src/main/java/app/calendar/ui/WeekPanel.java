/*
 * Shows seven DayPanel columns for the week from startDate, fed by one EntryFilter, with the date
 * range and week number as title. setRange keeps only the start. refresh derives the end as start
 * plus seven days, builds the filter if needed, recreates the cells and sets the title. next and
 * previous move the start by seven days and drop the filter so it is rebuilt.
 */
package app.calendar.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import Tools.appointment.EntryFilter;
import Tools.calendar.CalendarView;
import Tools.swing.AppHelper;

/**
 * Week panel.
 */
public final class WeekPanel extends PeriodPanel {

    private JLabel title = new JLabel();
    private JPanel topPanel, daysPanel, bottomPanel, content = new JPanel();
    private Calendar startDate, endDate;
    private ArrayList dayCells;
    /**
     * Cached filter for the current week. Set to null on every range change.
     */
    private EntryFilter appointments;

    public WeekPanel() {
        topPanel = new JPanel();
        daysPanel = new JPanel();
        bottomPanel = new JPanel();
        setLayout(new BorderLayout());
        title.setFont(new Font("Tahoma", 1, 13)); 
        title.setHorizontalAlignment(SwingConstants.CENTER);
        title.setText("KW");
        add(title, BorderLayout.PAGE_START);
        content.setLayout(new BorderLayout());
        content.add(topPanel, BorderLayout.PAGE_START);
        daysPanel.setLayout(new GridLayout(1, 7));
        content.add(daysPanel, BorderLayout.CENTER);
        content.add(bottomPanel, BorderLayout.PAGE_END);
        add(content, BorderLayout.CENTER);
    }

    @Override
    protected void next() {
        // Only the start moves, because refresh recomputes endDate from it.
        appointments = null;
        startDate = CalendarView.addToField(startDate,
                7, Calendar.DATE);
        refresh();
    }

    @Override
    protected void previous() {
        appointments = null;
        startDate = CalendarView.addToField(startDate,
                -7, Calendar.DATE);
        refresh();
    }

    /**
     * calTo is not used: endDate is cleared here and derived in refresh.
     */
    protected void setRange(Calendar calFrom, Calendar calTo) {
        appointments = null;
        startDate = calFrom;
        endDate = null;
    }

    protected void refresh() {
        // The filter end is one week after the start, while the title shows start plus six days.
        // Example: a start of Monday the 8th gives a filter from the 8th to Monday the 15th and a
        // title of the 8th to the 14th.
        endDate = CalendarView.addToField(startDate,
                7, Calendar.DATE);
        if (appointments == null) {
            appointments = new EntryFilter(startDate, endDate);
        }

        daysPanel.removeAll();
        dayCells = new ArrayList();
        // Seven cells, one per day from startDate, all sharing the filter.
        for (int i = 0; i < 7; i++) {
            DayPanel dc = new DayPanel(appointments);
            dc.setDate( CalendarView.addToField(startDate,
                    i, Calendar.DAY_OF_MONTH), null);
            daysPanel.add(dc);
            dc.populateEntries();
            dayCells.add(dc);
        }

        int cw = startDate.get(Calendar.WEEK_OF_YEAR);
        String period = AppHelper.formatDateRange(startDate, CalendarView.addToField(startDate, 6, Calendar.DATE))
                + "  (" + cw + ". Woche)";
        // As in ThreeDayPanel, a view label takes the text and the local title is blanked.
        if (label == null) {
            title.setText(period);
        } else {
            label.setText(period);
            title.setText(null);
        }
        daysPanel.updateUI();
    }
}
