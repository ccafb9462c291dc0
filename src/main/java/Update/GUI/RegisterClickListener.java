package Update.GUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener, der die Registrierung startet, wenn das Logo angeklickt wird.
 */
final class RegisterClickListener extends MouseAdapter {

    private UpdateDialog componentHolder;

    RegisterClickListener(UpdateDialog componentHolder) {
        super();
        this.componentHolder = componentHolder;
    }

    @Override
    public final void mouseReleased(MouseEvent me) {
        UpdateDialog comp = this.componentHolder;
        // Nur auslösen, wenn der Anmelde-Button sichtbar ist
        if (comp.registerButton.isVisible()) {
            comp.registerButton.doClick();
        }
    }
}
