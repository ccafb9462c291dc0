/*
 * Connects a button of the main data panel to breed editing; the panel given at construction
 * receives each event, so one listener serves one panel.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to AnimalMainDataPanel.editBreeds.
 */
final class BreedEditListener implements ActionListener {
    private AnimalMainDataPanel panel;

    BreedEditListener(AnimalMainDataPanel animalPanel) {
        panel = animalPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.editBreeds(e);
    }
}
