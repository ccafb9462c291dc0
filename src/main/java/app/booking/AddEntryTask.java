/*
 * Event-thread task that adds one account's entry panel to a search panel's result list.
 */
package app.booking;

import accounting.ledger.Account;

final class AddEntryTask implements Runnable {

    private Account entry;
    private EntrySearchPanel owner;
    private EntrySearchPanel panel;
    
    AddEntryTask(EntrySearchPanel panel, Account entry, EntrySearchPanel owner) {
        this.panel = panel;
        this.entry = entry;
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        EntryPanel p;
        // A panel cached under this account is reused; otherwise a new one is created for the
        // owner and bound to the account.
        if ((p = (EntryPanel)panel.entryPanels.get(entry)) == null) {
            (p = new EntryPanel(owner)).bindEntry(entry);
        }
        panel.resultPanel.add(p);
    }
}
