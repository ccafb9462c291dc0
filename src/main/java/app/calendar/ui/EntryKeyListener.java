/*
 * Passes every key release to the owning AppointmentPanel's descriptionKeyEvent; key presses and
 * typed keys are ignored.
 */
package app.calendar.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EntryKeyListener extends KeyAdapter {
    private AppointmentPanel owner;

    EntryKeyListener(AppointmentPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        owner.descriptionKeyEvent(e);
    }
}
