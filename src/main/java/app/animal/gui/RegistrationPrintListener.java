/*
 * When the action fires, prints the mating document for the PairingEditor's pairing by calling
 * BreedingDocuments.mating with true.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.animal.Mating;
import app.animals.BreedingDocuments;

/**
 * Druckt die Deckschein-Anmeldung (Hunde) der Paarung.
 */
final class RegistrationPrintListener implements ActionListener
{
	private PairingEditor editor;

	RegistrationPrintListener(PairingEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Mating pairing = PairingEditor.getCheckedPairing(editor);
		// Without a pairing the action ends and nothing is printed.
		if (pairing == null)
			return;
		BreedingDocuments.mating(pairing, true);
	}
}
