package app.calc.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Öffnet eine Position per Doppelklick auf ihre Zeile zum Bearbeiten.
 */
final class RowClickListener extends MouseAdapter {
    private PositionRow row;

    RowClickListener(PositionRow row) {
        this.row = row;
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2) {
            row.editPosition();
        }
    }
}
