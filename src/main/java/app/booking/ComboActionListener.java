package app.booking;

/**
 * Action listener for the combo box in the {@link app.booking.EntrySearchPanel} tool panel.
 * Updates the status label when the combo's selection changes.
 */
final class ComboActionListener implements java.awt.event.ActionListener {

    private EntrySearchPanel panel;
    
    ComboActionListener(EntrySearchPanel panel) {
        this.panel = panel;
    }
    

    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {
        // Runs on every selection change. It does not rerun the search.
        panel.statusLabel.setText("asd");
    }
    //</editor-fold>
}
