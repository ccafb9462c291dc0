/*
 * Sets up the pairing search frame on activation. Each activation does three things: it refreshes
 * the litter checkbox text, runs the search, and hides the litter controls for non-mammals. Only
 * the first activation creates the SqlResultTable over TIER_PAARUNG_VIEW, binds it to the frame's
 * table and chains the date pickers to the search button. The other InternalFrameListener
 * callbacks have empty bodies.
 */
package app.animal.gui;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import Tools.table.columns.SqlResultTable;
import app.animals.AnimalManager;

/**
 * On the first activation, builds the pairing list for the current species; every activation searches once.
 */
final class PairingFrameListener implements InternalFrameListener {
    private PairingSearchFrame frame;

    PairingFrameListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void internalFrameActivated(InternalFrameEvent e) {
        // Replaces the bundle text that the constructor set with the species' birth-date label,
        // and does so on every activation.
        frame.litterCheckBox.setText(AnimalManager.getBirthDateLabel() + " einbeziehen");

        // The list and the date listeners are set up on the first activation only.
        if(frame.pairingList == null) {
        // Birds get RUFNAME_M, RUFNAME_W and GELEGE but no WURFDATUM. A bird list therefore reads
        // NAME_M, NAME_W, ZUCHTORT, RUFNAME_M, RUFNAME_W, GELEGE, DECKDATUM, while other species
        // end with DECKDATUM, WURFDATUM.
        boolean disableBreedingColumns = AnimalManager.isBird();
        frame.pairingList = new SqlResultTable("Paarungen");
        SqlResultTable list = frame.pairingList;
        list.setTableName("TIER_PAARUNG_VIEW", "TIER_PAARUNG");
        list.setTable(frame.pairingTable);
        list.addColumnWithCaption("NAME_M", "Name (m)", true);
        list.addColumnWithCaption("NAME_W", "Name (w)", true);
        list.addColumnWithVisibility("ZUCHTORT", true);
        if(disableBreedingColumns) {
            list.addColumnWithCaption("RUFNAME_M", "Ring-Nr. (m)", true);
            list.addColumnWithCaption("RUFNAME_W", "Ring-Nr. (w)", true);
            list.addColumnWithVisibility("GELEGE", true);
        }

        list.addColumnWithCaption("DECKDATUM", "Paarungsdatum", true);

        if(!disableBreedingColumns) {
            list.addColumnWithCaption("WURFDATUM", AnimalManager.getBirthDateLabel(), true);
        }

        // Copies the search button's listeners, SearchButtonListener among them, so that a
        // date-picker action re-runs the search. This relies on the constructor having registered
        // them first.
        frame.deckDateRange.addActionListeners(frame.searchButton.getActionListeners());
        frame.litterDateRange.addActionListeners(frame.searchButton.getActionListeners());
        }
        // Must come after the list is created above, since runSearch dereferences pairingList.
        frame.runSearch();
        if(!AnimalManager.isMammal()) {
            frame.litterCheckBox.setVisible(false);
            frame.litterDateRange.setVisible(false);
        }

    }

    @Override
    public final void internalFrameClosed(InternalFrameEvent e) {
    }

    @Override
    public final void internalFrameClosing(InternalFrameEvent e) {
    }

    @Override
    public final void internalFrameDeactivated(InternalFrameEvent e) {
    }

    @Override
    public final void internalFrameDeiconified(InternalFrameEvent e) {
    }

    @Override
    public final void internalFrameIconified(InternalFrameEvent e) {
    }

    @Override
    public final void internalFrameOpened(InternalFrameEvent e) {
    }
}
