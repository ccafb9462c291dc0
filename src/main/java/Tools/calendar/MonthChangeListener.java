package Tools.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * Reacts only when the box index differs from the view's stored month, so setting the same month
 * from code does nothing.
 */
final class MonthChangeListener implements ActionListener {
    private CalendarView view;

    MonthChangeListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (this.view.monthBox.getSelectedIndex() != this.view.selectedMonth) {
            try {
                this.view.selectedMonth = this.view.monthBox.getSelectedIndex();
                int intValue = 0;
                int rowSelected = this.view.table.getSelectedRow();
                int colSelected = this.view.table.getSelectedColumn();
                if (this.view.table.getValueAt(rowSelected, colSelected) != null) {
                    intValue = ((Integer) this.view.table.getValueAt(rowSelected, colSelected)).intValue();
                    Calendar c = Calendar.getInstance();
                    c.set(5, 1);
                    c.set(1, this.view.selectedDate.get(1));
                    c.set(2, this.view.selectedMonth);
                    int maxDays = c.getActualMaximum(5);
                    // Clamps the day to the new month's length, for example the 31st becomes the
                    // 28th or 29th in February.
                    if (maxDays < intValue) {
                        c.set(5, maxDays);
                    } else {
                        c.set(5, intValue);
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
