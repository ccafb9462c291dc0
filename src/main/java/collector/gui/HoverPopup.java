package collector.gui;

import java.awt.BorderLayout;

import javax.swing.JWindow;

/**
 * Vorschau des Objekts unter der Maus in der Tabelle der Sammlung.
 */
final class HoverPopup extends JWindow {

    private final ItemTile tile = new ItemTile();

    HoverPopup() {
        getContentPane().add(tile, BorderLayout.CENTER);
    }

    final void showRecord(int itemId) {
        tile.setItemId(itemId);
        setVisible(true);
    }
}
