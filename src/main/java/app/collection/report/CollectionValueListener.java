/*
 * Sums the value of the items in C_ITEMS per collector type and shows each type's name and sum in
 * the report table, with the total of all types in the panel summary. A flag given at construction
 * picks either collector value or purchase price as the column to sum. One query returns both a
 * quantity-weighted and an unweighted sum per type, and CollectionContext decides per type which
 * of the two is used. Rows are ordered by item count rather than by value, and the wait cursor is
 * shown while this runs.
 */
package app.collection.report;

import Control.Main;

import Control.database.DbQuery;

import Tools.QueryBuilder;

import Tools.swing.AppHelper;

import app.main.MainFrame;

import modules.collector.logic.CollectionContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

final class CollectionValueListener implements ActionListener {

    private ReportPanel panel;
    private String      typeHeader, valueHeader, label;
    /**
     * When true, KAUFPREIS is summed instead of SAMMLERWERT.
     */
    private boolean     useCostPrice;

    CollectionValueListener (ResultSelectorPanel r, ReportPanel p, String t, String v, boolean c, String lbl) {
        panel        = p;
        typeHeader   = t;
        valueHeader  = v;
        useCostPrice = c;
        label        = lbl;
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
        MainFrame.setWaitCursor(true);
        JXTable table   = panel.getTable();
        String typeStr  = typeHeader,
               valueStr = valueHeader,
               priceField = "SAMMLERWERT";
        if(useCostPrice) {
            priceField = "KAUFPREIS";
        }

        DbQuery dbq   = Main.getConnection();
        QueryBuilder qb = new QueryBuilder("C_ITEMS");
        qb.setGroupBy("id_typ");
        // ANZ is the item count per type, so the type with the most items comes first even if its
        // value is lower.
        qb.setOrderBy("ANZ DESC");

        // Both sums are computed in the same pass, so choosing one per type needs no second query.
        dbq.executeQuery(qb.buildSelect("id_typ, COUNT(ID) ANZ, SUM(" + priceField + "*STUECKZAHL) AS INKL_ANZAHL, SUM(" + priceField + ") AS OHNE_ANZAHL"));

        DefaultTableModel dtModel = new DefaultTableModel();
        dtModel.addColumn(typeStr);
        dtModel.addColumn(valueStr);

        double summe  = 0.0;
        double temp;
        boolean hasQuantity;
        Vector<Object> row;

        while(dbq.next()) {
            row = new Vector<>();
            int id_typ = dbq.getIntByName("id_typ");
            row.add(AppHelper.getCollectorTypeName(id_typ));

            // Anzahl verwendet oder nicht?
            hasQuantity = CollectionContext.hasQuantity(id_typ);
            // For example, a type with one item worth 4 with a quantity of 5 and one item worth 6
            // with a quantity of 1 gives INKL_ANZAHL 26 and OHNE_ANZAHL 10.
            if(hasQuantity) {
                // Mengenartikel
                temp = dbq.getDouble("INKL_ANZAHL");
            }
            else {
                // KEINE Mengenartikel
                temp = dbq.getDouble("OHNE_ANZAHL");
            }
            // The total adds up whichever sum was chosen for each type, so types can mix weighted
            // and unweighted values.
            summe += temp;
            row.add(temp);
            dtModel.addRow(row);
        }
        table.setModel(dtModel);
        panel.addSummary(label, summe, 0, 2);

        MainFrame.setWaitCursor(false);
    }
}
