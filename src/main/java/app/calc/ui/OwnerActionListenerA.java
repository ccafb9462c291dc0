package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to PositionEditDialog.onOwnerActionA, together with the dialog it was
 * built for.
 */
final class OwnerActionListenerA implements ActionListener {

    private PositionEditDialog dialog;

    OwnerActionListenerA(PositionEditDialog owner) {
        this.dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        PositionEditDialog.onOwnerActionA(dialog, e);
    }
}
