/*
 * Handles a month change in the box. It keeps the selected day number, clamped to the new month's
 * length, moves the view's selectedDate there, refills the grid and reapplies the selected cell.
 */
package Tools.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class MonthChangeListener implements ActionListener {
    private CalendarView view;

    MonthChangeListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // getSelectedDate sets selectedMonth before it selects the box item, so the event from its
        // own update stops here.
        if (this.view.monthBox.getSelectedIndex() != this.view.selectedMonth) {
            try {
                this.view.selectedMonth = this.view.monthBox.getSelectedIndex();
                int intValue = 0;
                int rowSelected = this.view.table.getSelectedRow();
                int colSelected = this.view.table.getSelectedColumn();
                // With no selected cell, getValueAt throws ArrayIndexOutOfBoundsException, which
                // is swallowed; a blank cell also skips the refill.
                if (this.view.table.getValueAt(rowSelected, colSelected) != null) {
                    intValue = ((Integer) this.view.table.getValueAt(rowSelected, colSelected)).intValue();
                    Calendar c = Calendar.getInstance();
                    // Setting day 1 first stops the month change from overflowing. A picked day of
                    // 31 moved into a 30-day month is then clamped to 30.
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.set(Calendar.YEAR, this.view.selectedDate.get(Calendar.YEAR));
                    c.set(Calendar.MONTH, this.view.selectedMonth);
                    int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (maxDays < intValue) {
                        c.set(Calendar.DAY_OF_MONTH, maxDays);
                    } else {
                        c.set(Calendar.DAY_OF_MONTH, intValue);
                    }

                    this.view.selectedDate.setTime(c.getTime());
                    this.view.fillCalendarTable(this.view.selectedMonth, ((Integer) this.view.yearSpinner.getValue()).intValue());
                    this.view.applySelectedDay();
                }

            } catch (NumberFormatException ignored) {
                ;
            } catch (ArrayIndexOutOfBoundsException ignored) {
                ;
            }

        }
    }
}
