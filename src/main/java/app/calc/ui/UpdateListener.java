/*
 * Button action that reloads the position editor's list by calling its loadPositions; it keeps no
 * state apart from the editor.
 */
package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lädt die Positionsliste neu.
 */
final class UpdateListener implements ActionListener {
    private PositionEditor owner;

    UpdateListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.loadPositions();
    }
}
