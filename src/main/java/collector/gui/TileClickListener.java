/*
 * On a double click on a tile whose item is saved, it gets the CollectorFrame module through
 * ModuleRegistry and selects that item there.
 */
package collector.gui;

import app.main.ModuleRegistry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Doppelklick auf eine Kachel: das Objekt in der Sammlung zeigen.
 */
final class TileClickListener extends MouseAdapter {

    private final ItemTile tile;

    TileClickListener(ItemTile tile) {
        this.tile = tile;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // Single clicks and items with a collectionId of 0 or less return here, before any module
        // is opened.
        if (e.getClickCount() < 2 || tile.getItem().collectionId <= 0) return;
        CollectorFrame frame = (CollectorFrame) ModuleRegistry.openAndGet(CollectorFrame.class, true);
        if (frame != null) frame.selectItem(tile.getItem());
    }
}
