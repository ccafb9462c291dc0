package Tools.calendar;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The dialog has no title bar: leaving or closing it counts as cancelling. After a button has
 * closed it, the dialog is no longer visible and its result stays.
 */
final class DialogWindowListener extends WindowAdapter {
    private DatePickerDialog dialog;

    DialogWindowListener(DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowDeactivated(WindowEvent event) {
        if (this.dialog.isVisible()) {
            this.dialog.closeDialog(0);
        }
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        this.dialog.closeDialog(0);
    }
}
