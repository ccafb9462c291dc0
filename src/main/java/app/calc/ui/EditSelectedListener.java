/*
 * Handles the edit button by opening the editor's shared context menu directly below the button,
 * at its left edge and at a y offset equal to the button's height.
 */
package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditSelectedListener implements ActionListener {
    private PositionEditor owner;

    EditSelectedListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.contextMenu.show(owner.editButton, 0, owner.editButton.getHeight());
    }
}
