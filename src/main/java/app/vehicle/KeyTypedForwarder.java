/*
 * Passes each typed key to handleKeyTyped of the VehicleDataPanel given at construction, while
 * KeyAdapter ignores all other key events.
 */
package app.vehicle;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyTypedForwarder extends KeyAdapter {

    private VehicleDataPanel handler;

    KeyTypedForwarder(VehicleDataPanel handler) {
        this.handler = handler;
    }

    @Override
    public final void keyTyped(KeyEvent event) {
        handler.handleKeyTyped(event);
    }

}
