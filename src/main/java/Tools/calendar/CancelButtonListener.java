/*
 * Closes the DatePickerDialog with result 0 on each action, the same code the window listener uses
 * for cancelling.
 */
package Tools.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
    private DatePickerDialog dialog;

    CancelButtonListener(DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.dialog.closeDialog(0);
    }
}
