/*
 * Handles the recheck button. It shows a splash with a checking notice, passing the button to
 * SplashWindow.show, and then starts a new status check.
 */
package Update.GUI;

import app.main.SplashWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecheckButtonListener implements ActionListener {

    private UpdateDialog componentHolder;

    RecheckButtonListener(UpdateDialog componentHolder) {
        this.componentHolder = componentHolder;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        final UpdateDialog comp = this.componentHolder;
        SplashWindow.show("wird geprüft...", comp.recheckButton);
        // refreshContent only starts an UpdateCheckWorker, so this returns before the check is
        // done.
        comp.refreshContent();
    }
}
