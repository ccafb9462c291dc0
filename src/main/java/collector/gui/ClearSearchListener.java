/*
 * Forwards each action event and the frame it was built with to the static
 * CollectorFrame.onClearSearch, which carries all the handling.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf "Leeren" der Suche.
 */
final class ClearSearchListener implements ActionListener {

    private final CollectorFrame frame;

    ClearSearchListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onClearSearch(frame, e);
    }
}
