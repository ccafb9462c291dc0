/*
 * A new sort choice reruns refreshItems, which queries the items again in the new order and moves
 * the tiles.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortComboListener implements ActionListener {

    private OverviewPanel panel;

    SortComboListener(OverviewPanel panel) {
        this.panel=panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.refreshItems();
    }

}
