package app.vehicle;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards released and typed keys to the {@link VehicleEventHandler}.
 */
final class KeyEventForwarder extends KeyAdapter {

    private VehicleEventHandler handler;

    KeyEventForwarder(VehicleEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Key presses fall to the empty KeyAdapter default; only released and typed keys reach the
     * handler.
     */
    @Override
    public final void keyReleased(KeyEvent event) {
        VehicleEventHandler.handleKeyReleased(handler, event);
    }

    @Override
    public final void keyTyped(KeyEvent event) {
        VehicleEventHandler.handleKeyTyped(handler, event);
    }

}
