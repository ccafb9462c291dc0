/*
 * Handles the new-entry button of a DayPanel. It creates an appointment that begins on the panel's
 * date and opens the confirm dialog for it. Only when the dialog returns true is the appointment
 * added to the panel's entry filter and the day's list rebuilt.
 */
package app.calendar.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.appointment.Appointment;
import Tools.appointment.EntryRequest;
import Tools.dialog.ConfirmDialog;

final class DayNewEntryListener implements ActionListener {
    private DayPanel owner;

    DayNewEntryListener(DayPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        Appointment entry = new Appointment();
        entry.begin = this.owner.date;

        EntryRequest request = new EntryRequest(entry, 0);
        boolean saved = ConfirmDialog.showDialog(request);

        if (saved) {
            // Added before populateEntries so the rebuilt list already includes the new
            // appointment.
            this.owner.entryProvider.addEntry(entry);
            this.owner.populateEntries();
        }
    }
}
