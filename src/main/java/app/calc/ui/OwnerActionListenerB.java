package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to PositionEditDialog.onOwnerActionB, together with the dialog it was
 * built for.
 */
final class OwnerActionListenerB implements ActionListener {

    private PositionEditDialog dialog;

    OwnerActionListenerB(PositionEditDialog owner) {
        this.dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        PositionEditDialog.onOwnerActionB(dialog, e);
    }
}
