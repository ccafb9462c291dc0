package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action of the variant combo box to the dialog's variantSelected.
 */
final class VariantSelectionListener implements ActionListener {

    private PositionEditDialog dialog;

    VariantSelectionListener(PositionEditDialog owner) {
        this.dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        dialog.variantSelected(e);
    }
}
