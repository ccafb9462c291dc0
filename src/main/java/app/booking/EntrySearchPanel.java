package app.booking;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Panel for searching and selecting an account (Konto).
 * <p>
 * Displays a list of matching {@link app.booking.EntryPanel} entries in a vertical
 * layout. Selecting an entry is forwarded to the linked
 * {@link app.booking.AccountField}.
 */
public final class EntrySearchPanel extends javax.swing.JPanel {

    /**
     * Filter combo in the tool panel; it has no listener.
     */
    private javax.swing.JComboBox filterCombo;
    javax.swing.JLabel statusLabel;
    javax.swing.JPanel resultPanel;
    private javax.swing.JPanel toolPanel;
    
    /**
     * Null until the first filterEntries call loads it.
     */
    private ArrayList entries;
    /**
     * Panel cache keyed by Account, read by AddEntryTask; created together with entries.
     */
    HashMap entryPanels;

    private app.booking.AccountField listener;

    /** Creates the search panel. */
    public EntrySearchPanel(AccountField listener) {
        resultPanel = new javax.swing.JPanel();
        toolPanel = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();
        filterCombo = new javax.swing.JComboBox<>();

        setMinimumSize(new java.awt.Dimension(400, 400));
        setPreferredSize(new java.awt.Dimension(400, 400));
        setLayout(new java.awt.BorderLayout());

        // Stacks the result entries top to bottom.
        resultPanel.setLayout(new Layouts.VerticalLayout());
        add(resultPanel, java.awt.BorderLayout.CENTER);

        toolPanel.setPreferredSize(new java.awt.Dimension(400, 30));

        statusLabel.setText("jLabel1");
        toolPanel.add(statusLabel);

        filterCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        toolPanel.add(filterCombo);

        add(toolPanel, java.awt.BorderLayout.PAGE_START);
        // Receives the account chosen via notifyEntrySelected.
        this.listener = listener;
    }

    //<editor-fold defaultstate="collapsed" desc="BusinessLogic">
    //<editor-fold defaultstate="collapsed" desc="Private Methods">
    /**
     * Loads all accounts into memory if not already loaded.
     * Also initializes the entry panel cache map.
     */
    private synchronized void loadEntries() {
        // Both fields are set here only, so one non-null check covers both; synchronized, so
        // concurrent callers load once.
        if (entries == null) {
            entries = accounting.ledger.Account.loadAll();
            entryPanels = new HashMap();
        }
    }
    //</editor-fold>

    /**
     * Filters the account list based on a search string and shows the matches in the result panel.
     * A positive number matches the start of the formatted account number; any other text
     * matches anywhere in the title, ignoring case.
     *
     * @param string the search string to filter accounts by
     */
    public final synchronized void filterEntries(String string) {
        if (entries == null) {
            // Reentrant: this thread already holds the monitor taken by filterEntries.
            loadEntries();
        }
        // Runs on the calling thread, before any add is queued, so no entry from an earlier search
        // survives.
        resultPanel.removeAll();
        // Empty input only clears and repaints. A null string throws here.
        if (string.isEmpty()) {
            java.awt.EventQueue.invokeLater(new app.booking.ClearPanelTask(this));
            return;
        }
        int number;
        // Only a parsed value above zero selects number mode. The raw string is the prefix: "042"
        // parses to 42 but matches only numbers formatted as "042…". Zero or negative input falls
        // to the title search.
        if ((number = Tools.fileutil.NumberParser.parseInt(string)) > 0) {
            final String t = string;
            for (Object o : entries) {
                accounting.ledger.Account account = (accounting.ledger.Account)o;
                if (account.getFormattedNumber().startsWith(t)) {
                    scheduleAddEntry(account);
                }
            }
        } else {
            // Both sides are lower-cased, so "kasse" matches "Kasse".
            final String t = string.toLowerCase();
            for (Object o : entries) {
                accounting.ledger.Account account = (accounting.ledger.Account)o;
                if (account.title.toLowerCase().contains(t)) {
                    System.out.println("OK " + account);
                    scheduleAddEntry(account);
                }
            }
        }
        // Queued after every AddEntryTask; invokeLater runs in order, so the refresh sees the full
        // list.
        java.awt.EventQueue.invokeLater(new app.booking.RefreshAfterSearchTask(this));
    }

    /**
     * Adds an account entry to the result panel for display. Uses a cached EntryPanel if available, otherwise creates a new one.
     * Runs on the Event Dispatch Thread via {@link java.awt.EventQueue#invokeLater}.
     *
     * @param entry the account whose entry panel should be shown
     */
    private void scheduleAddEntry(accounting.ledger.Account entry) {
        // The component is added on the event dispatch thread, not the searching thread.
        java.awt.EventQueue.invokeLater(
                new app.booking.AddEntryTask(this, entry, this));
    }

    //</editor-fold>

    /**
     * Called from {@link app.booking.EntryMouseListener#mouseReleased}.
     * Forwards the selected entry to the {@link app.booking.AccountField}.
     *
     * @param entry the selected account
     */
    protected final void notifyEntrySelected(accounting.ledger.Account entry) {
        listener.setAccount(entry);
    }
}
