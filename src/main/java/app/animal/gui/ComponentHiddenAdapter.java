package app.animal.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards each hide event to AnimalMainDataPanel.access$800 with the event.
 */
final class ComponentHiddenAdapter extends ComponentAdapter {
    private AnimalMainDataPanel panel;

    ComponentHiddenAdapter(AnimalMainDataPanel animalPanel) {
        panel = animalPanel;
    }

    @Override
    public final void componentHidden(ComponentEvent e) {
        AnimalMainDataPanel.access$800(panel, e);
    }
}
