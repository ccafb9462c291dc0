package app.vehicle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionEventForwarder implements ActionListener {

    private VehicleDataPanel handler;

    ActionEventForwarder(VehicleDataPanel handler) {
        this.handler = handler;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Every action goes to the handler given at construction.
        handler.handleAction(event);
    }

}
