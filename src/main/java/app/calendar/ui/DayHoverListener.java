/*
 * Mouse listener for a DayPanel's header that keeps a reference to the panel it was created for.
 */
package app.calendar.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DayHoverListener extends MouseAdapter {
    private DayPanel owner;

    DayHoverListener(DayPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
    }
}
