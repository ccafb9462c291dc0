/*
 * Menu action that deletes every unchecked position by calling PositionEditor.deletePositions with
 * false, which asks for confirmation first and then reloads the list.
 */
package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteUnselectedListener implements ActionListener {
    private PositionEditor owner;

    DeleteUnselectedListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.deletePositions(false);
    }
}
