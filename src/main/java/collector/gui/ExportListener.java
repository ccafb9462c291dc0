/*
 * Passes each action event and the frame given at construction to the static
 * CollectorFrame.onExport, which carries all of the handling.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf "Export": öffnet das Export-Menü.
 */
final class ExportListener implements ActionListener {

    private final CollectorFrame frame;

    ExportListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onExport(frame, e);
    }
}
