package app.vehicle;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Unlike KeyEventForwarder, this passes on only typed keys; presses and releases fall to the empty
 * KeyAdapter defaults.
 */
final class KeyTypedForwarder extends KeyAdapter {

    private VehicleEventHandler handler;

    KeyTypedForwarder(VehicleEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void keyTyped(KeyEvent event) {
        VehicleEventHandler.handleKeyTyped(handler, event);
    }

}
