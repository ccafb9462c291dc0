/*
 * Connects a control of the main data panel to its name check; every event is handed unchanged to
 * the panel given at construction.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to AnimalMainDataPanel.checkName.
 */
final class CheckNameListener implements ActionListener {
    private AnimalMainDataPanel panel;

    CheckNameListener(AnimalMainDataPanel animalPanel) {
        panel = animalPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.checkName(e);
    }
}
