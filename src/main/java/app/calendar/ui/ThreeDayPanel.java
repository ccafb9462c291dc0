/*
 * Shows three DayPanel columns from startDate onward, all fed by one EntryFilter built over the
 * stored start and end, with the date range and week number as title. setRange only stores the
 * range. refresh builds the filter if missing, recreates the cells and sets the title. next and
 * previous shift both ends by one day and drop the filter so refresh rebuilds it.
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
 * 3 Tages Panel
 */
public final class ThreeDayPanel extends PeriodPanel {

    private JLabel title = new JLabel();
    /**
     * Only content gets its panel here. The other three are created in the constructor.
     */
    private JPanel topPanel, daysPanel, bottomPanel, content = new JPanel();
    private Calendar startDate, endDate;
    private ArrayList dayCells;
    /**
     * Cached filter for the current range. Each range change sets it to null so the next refresh
     * queries again.
     */
    private EntryFilter appointments;

    public ThreeDayPanel() {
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
        // Example: the 9th to the 11th becomes the 10th to the 12th. previous does the reverse.
        appointments = null;
        startDate = CalendarView.addToField(startDate, 1, Calendar.DATE);
        // keep the end of the range in step with the start
        if (endDate != null) {
            endDate = CalendarView.addToField(endDate, 1, Calendar.DATE);
        }
        refresh();
    }

    @Override
    protected void previous() {
        appointments = null;
        startDate = CalendarView.addToField(startDate, -1, Calendar.DATE);
        if (endDate != null) {
            endDate = CalendarView.addToField(endDate, -1, Calendar.DATE);
        }
        refresh();
    }

    /**
     * Does not redraw. Callers call refresh afterwards, as ThreeDayView does.
     */
    protected void setRange(Calendar calFrom, Calendar calTo) {
        appointments = null;
        startDate = calFrom;
        endDate = calTo;
    }

    protected void refresh() {
        if (appointments == null) {
            appointments = new EntryFilter(startDate, endDate);
        }

        daysPanel.removeAll();
        dayCells = new ArrayList();
        // Three cells on consecutive days from startDate, each sharing the filter. populateEntries
        // runs after the cell has been added.
        for (int i = 0; i < 3; i++) {
            DayPanel dc = new DayPanel(appointments);
            Calendar dDay = CalendarView.addToField(startDate, i, Calendar.DAY_OF_MONTH);
            dc.setDate(dDay, null);
            daysPanel.add(dc);
            dc.populateEntries();
            dayCells.add(dc);
        }

        // Week number of the first shown day. Example: the 9th to the 11th in week 23 gives the
        // formatted range followed by "(23. Woche)".
        int cw = startDate.get(Calendar.WEEK_OF_YEAR);
        String period = AppHelper.formatDateRange(startDate, endDate)
                + "  (" + cw + ". Woche)";
        // With a view label the text goes there and the local title is blanked so the period
        // doesn't show twice. Without one, the local title shows it.
        if (label == null) {
            title.setText(period);
        } else {
            label.setText(period);
            title.setText(null);
        }
        // Makes the replaced cells appear.
        daysPanel.updateUI();
    }
}
