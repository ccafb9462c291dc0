/*
 * Prints a document for the pairing taken from the given PairingEditor when the action fires: a
 * breeding certificate when AnimalManager reports birds, otherwise a litter report.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.animal.Mating;
import app.animals.AnimalManager;
import app.animals.BreedingDocuments;

/**
 * Druckt die Wurfmeldung (Hunde) bzw. den Zuchtschein (Vögel) der Paarung.
 */
final class LitterReportPrintListener implements ActionListener
{
	private PairingEditor editor;

	LitterReportPrintListener(PairingEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Mating pairing = PairingEditor.getCheckedPairing(editor);
		// A null pairing means nothing is printed and the action simply ends.
		if (pairing == null)
			return;
		if (AnimalManager.isBird())
			BreedingDocuments.printBreedingCertificate(pairing);
		else
			BreedingDocuments.printLitterReport(pairing);
	}
}
