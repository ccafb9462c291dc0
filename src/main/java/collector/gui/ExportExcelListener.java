/*
 * Forwards each action event, with its frame, to the static CollectorFrame.onExportExcel; the
 * listener holds no export logic of its own.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Export für Excel (Semikolon-getrennt).
 */
final class ExportExcelListener implements ActionListener {

    private final CollectorFrame frame;

    ExportExcelListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onExportExcel(frame, e);
    }
}
