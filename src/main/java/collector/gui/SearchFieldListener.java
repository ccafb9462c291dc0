/*
 * Pressing Enter in the search field reruns refreshItems, which reapplies the filter and repacks
 * the visible tiles.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchFieldListener implements ActionListener{

    private OverviewPanel panel;

    SearchFieldListener(OverviewPanel panel) {
        this.panel=panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.refreshItems();
    }

}
