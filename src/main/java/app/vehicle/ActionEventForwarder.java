package app.vehicle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionEventForwarder implements ActionListener {

    private VehicleEventHandler handler;

    ActionEventForwarder(VehicleEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Every action goes to the handler's static entry point, together with the handler given
        // at construction.
        VehicleEventHandler.handleAction(handler, event);
    }

}
