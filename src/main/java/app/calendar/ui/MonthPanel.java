/*
 * Shows one month as a seven-column grid, and setCalendar must be called before updateGrid.
 * updateGrid adds blank cells up to the first weekday, counting from Monday, then one DayPanel per
 * day. All DayPanels share one EntryFilter, and blank cells complete the last row. next and
 * previous move by one month, drop the filter and rebuild the grid.
 */
package app.calendar.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JPanel;

import Tools.appointment.EntryFilter;
import Tools.calendar.CalendarView;

public final class MonthPanel extends PeriodPanel {
    private JPanel grid;
    private Calendar calendar;
    private EntryFilter entryProvider;

    public MonthPanel() {
        this.grid = new JPanel();

        this.setLayout(new BorderLayout());
        this.grid.setLayout(new GridLayout(7, 7));
        this.add(this.grid, "Center");
    }

    protected final void setCalendar(Calendar cal) {
        this.calendar = cal;
    }

    protected final void updateGrid() {
        // Built for the shown month and shared by every DayPanel; next() and previous() drop it.
        if (this.entryProvider == null) {
            this.entryProvider = new EntryFilter(this.calendar, null);
        }

        StringBuilder txt = new StringBuilder();
        txt.append(this.calendar.getDisplayName(Calendar.MONTH,
                Calendar.LONG, Locale.GERMAN));
        txt.append(" ");
        txt.append(this.calendar.get(Calendar.YEAR));
        this.label.setText(txt.toString());

        this.grid.removeAll();

        Calendar calendar = CalendarView.copyCalendar(this.calendar);
        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so Monday gives 0, Wednesday 2, and
        // Sunday −1 + 7 = 6.
        int offset = this.calendar.get(Calendar.DAY_OF_WEEK) - 2;

        if (offset < 0) {
            offset += 7;
        }

        for (int i = 0; i < offset; i++) {
            this.grid.add(new JPanel());
        }

        // Example: a 31-day month starting on a Sunday needs 6 + 31 = 37 cells, which is 5 rows
        // with remainder 2. That makes 6 rows, and 5 trailing blanks fill the last row.
        int cells = offset + this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int rem = cells / 7;
        int isRem = cells % 7;

        if (isRem > 0) {
            rem++;
        }

        GridLayout gdlay = (GridLayout) this.grid.getLayout();
        gdlay.setRows(rem);
        this.grid.setLayout(gdlay);

        // Runs at least once; each day gets the shared filter and the current date before the
        // running calendar is advanced, and stops once it reaches the next month.
        do {
            DayPanel day = new DayPanel(this.entryProvider);
            day.setDate(calendar, null);
            calendar = CalendarView.addToField(calendar, 1, Calendar.DATE);
            this.grid.add(day);
            day.populateEntries();
        } while (calendar.get(Calendar.MONTH) == this.calendar.get(
                    Calendar.MONTH));

        if (isRem > 0) {
            for (int i = 0; i < (7 - isRem); i++) {
                calendar = CalendarView.addToField(calendar, 1, Calendar.DATE);
                this.grid.add(new JPanel());
            }
        }
    }

    @Override
    protected final void next() {
        this.entryProvider = null;
        this.calendar = CalendarView.addToField(this.calendar, 1,
                Calendar.MONTH);
        this.updateGrid();
    }

    @Override
    protected final void previous() {
        this.entryProvider = null;
        this.calendar = CalendarView.addToField(this.calendar, -1,
                Calendar.MONTH);
        this.updateGrid();
    }
}
