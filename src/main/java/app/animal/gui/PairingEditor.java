package app.animal.gui;

import app.animals.AnimalManager;
import app.animal.Mating;

/**
 * Editor für Paarungen.
 */
public class PairingEditor extends Tools.gui.view.ViewOpener {
    /**
     * Setzt bei einer neu angelegten Paarung den Datensatz zurück.
     */
    @Override
    protected final void deleteObject() {
        // The id is passed to deleteById before it is reset to 0; swapping the two steps would
        // pass 0.
        if(isNewObject()) {
            Mating pairing = (Mating) getObject();
            Control.database.DbQuery.deleteById("TIER_PAARUNG", pairing.id);
            pairing.id = 0;
        }

    }

    /**
     * Fügt die Reiter und Knöpfe ein.
     */
    @Override
    protected final void createTabs() {
        // Tab order is fixed. Mammals get GroupSelectionDialog, all others NonMammalPanel.
        addTab(new PairingDataPanel());
        addTab(new InbreedingPanel());
        addTab(new Tools.table.editor.CategoryTab(4));
        if(AnimalManager.isMammal()) {
            addTab(new GroupSelectionDialog());
        } else {
            addTab(new NonMammalPanel());
        }

        // Print buttons depend on the species. Dogs get Wurfmeldung, Deckschein and Anmeldung;
        // birds only Zuchtschein; other species only Deckschein.
        if(AnimalManager.isDog() || AnimalManager.isBird()) {
            LitterReportPrintListener printListener = new LitterReportPrintListener(this);
            String title = "Wurfmeldung";
            if(AnimalManager.isBird()) {
                title = "Zuchtschein";
            }

            addButton(title, "/smp1/drucken.png", printListener);
        }

        if(!AnimalManager.isBird()) {
            addButton("Deckschein", "/smp1/drucken.png", new DeckscheinPrintListener(this));
        }

        if(AnimalManager.isDog()) {
            addButton("Anmeldung", "/smp1/drucken.png", new RegistrationPrintListener(this));
        }

    }

    @Override
    protected final String getTitle() {
        return "Paarung bearbeiten";
    }

    /**
     * Überprüft die Paarung und übernimmt sie, wenn sie gültig ist.
     *
     * @return wahr, wenn alles in Ordnung ist.
     */
    @Override
    protected final boolean saveChanges() {
        Mating pairing;
        // Saves only after validate(true) passes. On failure nothing is stored.
        if(!(pairing = (Mating) getObject()).validate(true)) {
            return false;
        } else {
            pairing.save();
            return true;
        }
    }

    /**
     * Liefert die bearbeitete Paarung, oder null, wenn sie nicht übernommen werden konnte.
     */
    static Mating getCheckedPairing(PairingEditor editor) {
        // Callers must check for null; it means saving failed.
        if(!editor.saveObject(false)) {
            return null;
        }
        return (Mating) editor.getObject();
    }
}
