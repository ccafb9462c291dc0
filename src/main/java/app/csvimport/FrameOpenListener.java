/*
 * Fills the import frame's type dropdown when the internal frame opens, and ignores every other
 * frame event. Which types appear depends on the running application's internal name and edition:
 * "Collector" gets collection items instead of contacts, "Breeder" adds animals, and both article
 * entries go to "Faktura", or to "Breeder" in edition 2. Each entry pairs an ImportWorker type
 * constant with its label. ImportFrame later reads that constant back from the selection as the
 * import type.
 */
package app.csvimport;

import Control.EditionManager;
import Control.Main;

import app.model.ComboItem;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Füllt beim Öffnen des Importfensters die Auswahl der Datenbereiche.
 *
 */
final class FrameOpenListener implements InternalFrameListener {
    private ImportFrame frame;

    FrameOpenListener(ImportFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void internalFrameActivated(InternalFrameEvent e) {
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

    /**
     * Füllt die Auswahl der Datenbereiche.
     * @param evt
     */
    @Override
    public final void internalFrameOpened(InternalFrameEvent evt) {
        ImportFrame frame = this.frame;

        // Datenbereiche
        JComboBox sourceCombo = frame.sourceCombo;
        // A new model is built on each call, so the list is replaced rather than extended with
        // duplicates.
        DefaultComboBoxModel model = new DefaultComboBoxModel();

        // Exactly one of contacts or collection items is always the first entry, so the dropdown
        // is never empty.
        if (Main.getAppInfo().matchesInternalName("Collector"))
            model.addElement(new ComboItem(ImportWorker.COLLECTION_IMPORT, "Sammlungs-Objekte"));
        else
            model.addElement(new ComboItem(ImportWorker.CONTACT_IMPORT, "Kontakte"));

        if (Main.getAppInfo().matchesInternalName("Breeder"))
            model.addElement(new ComboItem(ImportWorker.ANIMAL_IMPORT, "Tiere"));

        // The create and update article entries are added together, so either both appear or
        // neither does.
        if (Main.getAppInfo().matchesInternalName("Faktura") || (Main.getAppInfo().matchesInternalName("Breeder") && EditionManager.isEdition(2)))
        {
            model.addElement(new ComboItem(ImportWorker.ARTICLE_IMPORT, "Artikel (neu anlegen)"));
            model.addElement(new ComboItem(ImportWorker.UPDATE_ARTICLES, "Artikel (vorhandene aktualisieren)"));
        }

        // Swapping in the model selects its first element by default, as DefaultComboBoxModel does
        // when elements are added to an empty model.
        sourceCombo.setModel(model);
    }
}
