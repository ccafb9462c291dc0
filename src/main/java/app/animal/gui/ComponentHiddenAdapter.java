/*
 * Keeps the panel it was given and hands it each event unchanged; shown, moved and resized events
 * fall to ComponentAdapter's empty defaults.
 */
package app.animal.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards each hide event to AnimalMainDataPanel.panelHidden.
 */
final class ComponentHiddenAdapter extends ComponentAdapter {
    private AnimalMainDataPanel panel;

    ComponentHiddenAdapter(AnimalMainDataPanel animalPanel) {
        panel = animalPanel;
    }

    @Override
    public final void componentHidden(ComponentEvent e) {
        panel.panelHidden(e);
    }
}
