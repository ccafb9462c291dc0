/*
 * Adapts Swing key events for a VehicleDataPanel: released and typed keys go to its matching
 * handler methods, while pressed keys fall through to KeyAdapter's empty default.
 */
package app.vehicle;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards released and typed keys to the {@link VehicleDataPanel}.
 */
final class KeyEventForwarder extends KeyAdapter {

    private VehicleDataPanel handler;

    KeyEventForwarder(VehicleDataPanel handler) {
        this.handler = handler;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        handler.handleKeyReleased(event);
    }

    @Override
    public final void keyTyped(KeyEvent event) {
        handler.handleKeyTyped(event);
    }

}
