package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action of the variant combo box to the dialog's variantSelected.
 */
final class OwnerActionListenerC implements ActionListener {

    private PositionEditDialog dialog;

    OwnerActionListenerC(PositionEditDialog owner) {
        this.dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        dialog.variantSelected(e);
    }
}
