package app.booking;

import accounting.ledger.Account;

/**
 * Panel displaying a single account entry in the search results list.
 * Shows the account's formatted number and title.
 * <p>
 * Mouse listener forwards selection to the {@link app.booking.EntrySearchPanel},
 * which notifies the {@link app.booking.AccountField}.
 */
public final class EntryPanel extends javax.swing.JPanel {

    private javax.swing.JLabel accountLabel;
    private javax.swing.JLabel numberLabel;

    /**
     * Null until bindEntry runs.
     */
    Account entry;
    EntrySearchPanel owner;

    /** Creates a new entry panel for the given result list owner. */
    public EntryPanel(EntrySearchPanel owner) {
        accountLabel = new javax.swing.JLabel();
        numberLabel = new javax.swing.JLabel();

        addMouseListener(new app.booking.EntryMouseListener(this));
        // The 20-pixel gap separates the number on the left from the title.
        setLayout(new java.awt.BorderLayout(20, 0));

        // Placeholder text, replaced by bindEntry.
        accountLabel.setText("Konto");
        add(accountLabel, java.awt.BorderLayout.CENTER);

        numberLabel.setText("Nr.");
        add(numberLabel, java.awt.BorderLayout.WEST);
        this.owner = owner;
    }

    //<editor-fold defaultstate="collapsed" desc="BusinessLogic">
    //<editor-fold defaultstate="collapsed" desc="Public Methods">
    public final void bindEntry(Account entry) {
        // Must be called before the panel is clicked; mouseReleased forwards this field.
        this.entry = entry;
        numberLabel.setText(entry.getFormattedNumber());
        accountLabel.setText(entry.title);
    }
    //</editor-fold>
    //</editor-fold>
}
