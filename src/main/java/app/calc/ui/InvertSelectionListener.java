/*
 * Menu action that flips the check state of each row in the editor's current rows list, so checked
 * rows become unchecked and the reverse; nothing is saved.
 */
package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvertSelectionListener implements ActionListener {

    private PositionEditor owner;

    InvertSelectionListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        for (PositionRow item : owner.rows) {
            boolean state = !item.isSelected();
            item.setSelected(state);
        }
    }
}
