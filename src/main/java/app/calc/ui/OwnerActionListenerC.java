package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to PositionEditDialog.onOwnerActionC, together with the dialog it was
 * built for.
 */
final class OwnerActionListenerC implements ActionListener {

    private PositionEditDialog dialog;

    OwnerActionListenerC(PositionEditDialog owner) {
        this.dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        PositionEditDialog.onOwnerActionC(dialog, e);
    }
}
