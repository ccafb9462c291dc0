package app.booking;

/**
 * Mouse listener that updates the status label and adds a test label to the results
 * when the mouse enters the combo box.
 */
final class ComboMouseListener extends java.awt.event.MouseAdapter {

    private EntrySearchPanel panel;

    ComboMouseListener(EntrySearchPanel panel) {
        this.panel = panel;
    }
    
    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void mouseEntered(java.awt.event.MouseEvent e) {
        EntrySearchPanel p;
        (p = panel).statusLabel.setText("ent");
        p.resultPanel.add(new javax.swing.JLabel("asdasdasd"));
        // Re-applies the look and feel so the added label is shown.
        p.resultPanel.updateUI();
    }
    //</editor-fold>
}
