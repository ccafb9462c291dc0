/*
 * Forwards focus gains and losses to the matching description handlers of the AppointmentPanel it
 * was created for.
 */
package app.calendar.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class EntryFocusListener extends FocusAdapter {
    private AppointmentPanel owner;

    EntryFocusListener(AppointmentPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        owner.descriptionFocusGained(e);
    }

    @Override
    public final void focusLost(FocusEvent e) {
        owner.descriptionFocusLost(e);
    }
}
