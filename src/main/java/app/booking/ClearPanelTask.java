/*
 * Event-thread task that refreshes the search panel's look after its result list was emptied.
 */
package app.booking;

final class ClearPanelTask implements Runnable {

    private EntrySearchPanel panel;
    
    ClearPanelTask(EntrySearchPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void run() {
        panel.updateUI();
    }
}
