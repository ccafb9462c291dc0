/*
 * Lists the invoice positions recorded against one vehicle and opens the owning document on a
 * double click. The constructor lays out an empty JXTable above a hint label. initPanel binds that
 * table to an SqlResultTable over R_POSITIONEN_VIEW, with its columns and newest-first ordering.
 * loadData narrows the rows to the current vehicle and reloads them.
 */
package app.vehicle;

import app.contacts.ContactHelper;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import app.invoice.ui.ContactTab;
import app.invoice.ui.DocumentView;
import app.vehicle.model.Vehicle;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import Tools.table.columns.SqlResultTable;
import Tools.gui.panels.BasePanel;
import Tools.gui.view.ViewOpener;

public final class KfzHistoryPanel extends BasePanel {

    private JScrollPane tableScroll = new JScrollPane();
    private JXTable historyTable = new JXTable();

    private JLabel hintLabel = new JLabel();
    /**
     * Created in initPanel; both the mouse listener and loadData dereference it, so initPanel has
     * to run first.
     */
    SqlResultTable historyView;

    /**
     * Creates the panel.
     */
    public KfzHistoryPanel() {
        setLayout(new BorderLayout());
        // Starts with a model that has no rows and no columns; the visible columns come from
        // historyView once initPanel binds this table.
        historyTable.setModel(new DefaultTableModel(
                new Object[][] {}, new String[] {}
        ));
        historyTable.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseReleased(MouseEvent mouseEvent) {
                // Any mouse button counts here, as long as the release completes a double click;
                // single clicks do nothing.
                if (mouseEvent.getClickCount() == 2) {
                    // check if a position is selected
                    int id = historyView.getSelectedId();
                    // The selected row id is treated as an invoice item id; when no item matches,
                    // or its document cannot be found, the click is silently ignored.
                    InvoiceItem item = InvoiceItem.findById(id);
                    if (item != null) {
                        // lookup the associated document and show it
                        Document document =
                            Document.findById(item.documentId);
                        if (document != null) {
                            ViewOpener.open(KfzHistoryPanel.this,
                                    DocumentView.class, document, false,
                                    ContactTab.class);
                        }
                    }
                }
            }
        });
        tableScroll.setViewportView(historyTable);
        add(tableScroll, BorderLayout.CENTER);

        hintLabel.setFont(new Font("Tahoma", Font.ITALIC, 11));
        // The hint tells the user that the rows follow from document positions and that a double
        // click opens the matching document, which is what the listener above does.
        hintLabel.setText("Hinweis: Die Eintr\u00e4ge ergeben sich " +
                "automatisch aus den Positionen. Doppelklick zum " +
                "\u00D6ffnen des zugeh\u00F6rigen Faktura-Dokuments.");
        add(hintLabel, BorderLayout.SOUTH);
    }

    /**
     * Returns the visible name of the tab.
     */
    @Override
    protected final String getTitle() {
        return "Durchgeführte\nArbeiten";
    }

    @Override
    protected final void clear() {
    }

    /**
     * Loads data into this panel.
     */
    @Override
    protected final void loadData() {
        // The entity is cast to Vehicle without a check, so this panel only works when its entity
        // is a Vehicle; any other entity throws ClassCastException.
        Vehicle vehicle = (Vehicle) getEntity();
        // load the results
        historyView.setWhereClause("ID_KFZ=" + vehicle.id);
        // The filter is set before reloading; for vehicle id 42 the clause reads ID_KFZ=42, so
        // only that vehicle's positions appear.
        historyView.reload();
    }

    /**
     * Builds the view of this panel.
     */
    @Override
    protected final void initPanel() {
        // create the history table
        historyView = new SqlResultTable("KfzHistory");
        // Binds the result table to the JXTable built in the constructor, so the listener's
        // getSelectedId refers to the rows shown there.
        historyView.setTable(historyTable);
        historyView.setTableName("R_POSITIONEN_VIEW", null);
        historyView.addColumnWithVisibility("TYP", true);
        historyView.setColumnValues("TYP", ContactHelper.getCarrierItems(false));
        historyView.addColumnWithCaption("NR_DOK", "Nr.", true);
        historyView.addColumnWithCaption("DATUM", "Datum", true);
        historyView.addColumnWithCaption("ARTIKELNR", "Artikel-Nr.", true);
        historyView.addColumnWithCaption("BEZEICHNUNG", "Bezeichnung", true);
        historyView.addColumnWithCaption("HERSTELLER", "Hersteller", true);
        historyView.addColumnWithCaption("VARIANTE", "Variante", true);
        historyView.addColumnWithCaption("ZUSATZTEXT", "Zusatztext", true);
        historyView.addColumnWithCaption("MENGE", "Menge", true);
        historyView.setColumnType("MENGE", 3);
        historyView.addColumnWithCaption("BRUTTO_GESAMT", "Betrag", true);
        // Sorting by DATUM descending puts the most recent positions at the top.
        historyView.setOrderBy("DATUM DESC");
    }

}
