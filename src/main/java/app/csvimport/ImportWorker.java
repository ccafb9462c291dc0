/*
 * Runs the selected import off the event thread. doInBackground sets the progress maximum to the
 * table's row count, then passes the table and the column assignments to the importer for the
 * chosen type. The five type constants are the ids that FrameOpenListener places in the dropdown
 * and ImportFrame passes in. Any exception is printed and rethrown as a RuntimeException, which
 * SwingWorker.get then reports to ImportFrame.
 */
package app.csvimport;

import Tools.dialog.ProgressDialog;

import Tools.swing.AppHelper;

import app.contacts.ContactHelper;

import app.importer.AnimalImporter;
import app.importer.CollectionImporter;

import java.util.ArrayList;

import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

/**
 * Ermöglicht das Einlesen der CSV-Datei im Hintergrund.
 *
 */
final class ImportWorker extends SwingWorker {
    // Import types
    static final int CONTACT_IMPORT = 1;
    /**
     * The switch in doInBackground dispatches on these values, so they must stay distinct.
     */
    static final int ANIMAL_IMPORT = 2;
    static final int ARTICLE_IMPORT = 3;
    static final int UPDATE_ARTICLES = 4;
    static final int COLLECTION_IMPORT = 5;

    private DefaultTableModel model;
    private int type;
    private ArrayList rows;
    private ProgressDialog progress;

    /**
     * Imports the table data of the given type.
     *
     * @param frame the import frame
     * @param type import type
     * @param model the table data to import
     * @param rows the column assignments
     * @param progress progress dialog
     */
    ImportWorker(ImportFrame frame, int type, DefaultTableModel model, ArrayList rows, ProgressDialog progress) {
        super();
        this.type = type;
        this.model = model;
        this.rows = rows;
        this.progress = progress;
    }

    @Override
    protected final Object doInBackground() {
        try {
            int type = this.type;
            DefaultTableModel model = this.model;
            ArrayList keys = this.rows;
            ProgressDialog progress = this.progress;
            // Set before the importer runs, so that progress is measured against the number of
            // table rows.
            progress.setMaximum((long) model.getRowCount());

            // A type that matches no case imports nothing and finishes normally with a null
            // result.
            switch (type) {
                case CONTACT_IMPORT:
                    ContactHelper.importContactTable(model, keys, progress);
                    break;
                case ANIMAL_IMPORT:
                    AnimalImporter.importAnimals(model, keys, progress);
                    break;
                case ARTICLE_IMPORT:
                    // Creating and updating articles call the same helper and differ only in this
                    // flag, which is false here.
                    AppHelper.importArticlesFromTable(model, keys, progress, false);
                    break;
                case UPDATE_ARTICLES:
                    // Artikel aktualisieren
                    AppHelper.importArticlesFromTable(model, keys, progress, true);
                    break;
                case COLLECTION_IMPORT:
                    CollectionImporter.importCollection(model, keys, progress);
                    break;
            }
        } catch (Exception ex) {
            // The stack trace is printed first, because the wrapped exception reaches the user
            // only as a generic failure message.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

        // The import produces no result value; callers only check whether the worker finished or
        // was cancelled.
        return null;
    }
}
