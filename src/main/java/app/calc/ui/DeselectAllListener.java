/*
 * Menu action that clears the check box of every row in the editor's current rows list; the stored
 * positions are not changed.
 */
package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeselectAllListener implements ActionListener {

    private PositionEditor owner;

    DeselectAllListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        for (PositionRow item : owner.rows) {
            item.setSelected(false);
        }
    }
}
