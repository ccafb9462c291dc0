/*
 * Menu action that deletes every checked position by calling PositionEditor.deletePositions with
 * true, which asks for confirmation and reloads the list.
 */
package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteSelectedListener implements ActionListener {
    private PositionEditor owner;

    DeleteSelectedListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.deletePositions(true);
    }
}
