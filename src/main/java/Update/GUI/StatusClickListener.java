package Update.GUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener, der bei Klick auf den Status den erneuten Check auslöst.
 */
final class StatusClickListener extends MouseAdapter {

    private UpdateDialog componentHolder;

    StatusClickListener(UpdateDialog componentHolder) {
        super();
        this.componentHolder = componentHolder;
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
        UpdateDialog comp = this.componentHolder;
        // Every click starts a new background check, even while one is still running.
        comp.refreshContent();
    }
}
