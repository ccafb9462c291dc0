package app.booking;

import Control.LookAndFeelSettings;

/**
 * Mouse listener on each {@link app.booking.EntryPanel} in the search result list.
 * Reports hover changes to {@link Control.LookAndFeelSettings} and notifies the parent
 * {@link app.booking.EntrySearchPanel} of selections.
 */
final class EntryMouseListener extends java.awt.event.MouseAdapter {

    private EntryPanel panel;

    EntryMouseListener(EntryPanel panel) {
        this.panel = panel;
    }
    
    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void mouseReleased(java.awt.event.MouseEvent e) {
        // Forwards the bound account; this is null if bindEntry never ran.
        panel.owner.notifyEntrySelected(panel.entry);
    }
    @Override
    public final void mouseEntered(java.awt.event.MouseEvent e) {
        EntryPanel p;
        // True on enter and false on exit, so the hover state is cleared again.
        LookAndFeelSettings.markInvalid(p = panel, true);
    }
    @Override
    public final void mouseExited(java.awt.event.MouseEvent e) {
        EntryPanel p;
        LookAndFeelSettings.markInvalid(p = panel, false);
    }
    //</editor-fold>
}
