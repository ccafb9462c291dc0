/*
 * Turns a double click on the database list into a press of the chooser's switch button, reusing
 * its confirmation and switching.
 */
package app.dbselect;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {

    private DatabaseChooser owner;

    DoubleClickListener(DatabaseChooser chooser) {
        owner = chooser;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            owner.switchButton.doClick();
        }
    }
}
