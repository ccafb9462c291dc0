/*
 * Fills the owner's period and year from the chosen date, but only while the period picker is
 * empty, so a period entered by hand is kept; a null date changes nothing.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class DateFillListener implements ActionListener {

    private BookingDetailPanel owner;

    DateFillListener(BookingDetailPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Calendar date;
        int month, year;

        if ((date = this.owner.datePicker.getDate()) == null) {
            return;
        }

        if (!this.owner.periodPicker.isEmpty()) {
            return;
        }

        // Calendar.MONTH counts from 0, so a date in March gives 2 + 1 = period 3.
        month = date.get(Calendar.MONTH) + 1;
        year = date.get(Calendar.YEAR);

        this.owner.periodPicker.setPeriod(month);
        this.owner.periodPicker.setYear(year);
    }
}
