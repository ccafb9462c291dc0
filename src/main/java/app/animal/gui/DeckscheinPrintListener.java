/*
 * Prints the mating document for the pairing in an editor. getCheckedPairing saves the editor
 * first and returns null when that fails, and then nothing is printed.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.animals.BreedingDocuments;
import app.animal.Mating;

final class DeckscheinPrintListener implements ActionListener {
    private PairingEditor editor;

    DeckscheinPrintListener(PairingEditor pairingEditor) {
        editor = pairingEditor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Mating pairing = PairingEditor.getCheckedPairing(editor);

        if(pairing == null) {
            return;
        }

        BreedingDocuments.mating(pairing, false);
    }
}
