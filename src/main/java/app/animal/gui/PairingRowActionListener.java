package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to AnimalMainDataPanel.access$900 with the event.
 */
final class PairingRowActionListener implements ActionListener {
    private AnimalMainDataPanel panel;

    PairingRowActionListener(AnimalMainDataPanel animalPanel) {
        panel = animalPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AnimalMainDataPanel.access$900(panel, e);
    }
}
