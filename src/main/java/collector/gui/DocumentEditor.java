/*
 * Forwards mouse presses and mouse exits to CollectorFrame's static onTableMousePressed and
 * onTableMouseExited, passing its frame and the event. All other mouse events keep MouseAdapter's
 * empty methods.
 */
package collector.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Maus in der Tabelle: Klick oder Verlassen schließt die Vorschau.
 */
final class DocumentEditor extends MouseAdapter {

    private final CollectorFrame frame;

    DocumentEditor(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        CollectorFrame.onTableMousePressed(frame, e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        CollectorFrame.onTableMouseExited(frame, e);
    }
}
