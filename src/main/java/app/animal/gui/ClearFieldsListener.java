/*
 * Empties both name fields and unticks both date checkboxes, then searches explicitly, because
 * setText and setSelected fire neither the key listeners nor the action listeners that otherwise
 * start a search.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearFieldsListener implements ActionListener {
    private PairingSearchFrame frame;

    ClearFieldsListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.maleNameField.setText("");
        frame.femaleNameField.setText("");
        frame.breedingCheckBox.setSelected(false);
        frame.litterCheckBox.setSelected(false);
        frame.runSearch();
    }
}
