/*
 * Menu action that checks every row in the editor's current rows list; like the other selection
 * actions, it only changes the check boxes and saves nothing.
 */
package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllListener implements ActionListener {
    private PositionEditor owner;

    SelectAllListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        for (PositionRow item : owner.rows) {
            item.setSelected(true);
        }
    }
}
