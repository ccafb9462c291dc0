/*
 * Queued after the search's add-entry tasks, so the panel refreshes its look only once those tasks
 * have run.
 */
package app.booking;

final class RefreshAfterSearchTask implements Runnable {

    private EntrySearchPanel panel;
    
    RefreshAfterSearchTask(EntrySearchPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void run() {
        panel.updateUI();
    }
}
