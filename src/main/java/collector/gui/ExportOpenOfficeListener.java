/*
 * Forwards each action event, with its frame, to the static CollectorFrame.onExportOpenOffice; the
 * listener holds no export logic of its own.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Export für OpenOffice (Komma-getrennt).
 */
final class ExportOpenOfficeListener implements ActionListener {

    private final CollectorFrame frame;

    ExportOpenOfficeListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onExportOpenOffice(frame, e);
    }
}
