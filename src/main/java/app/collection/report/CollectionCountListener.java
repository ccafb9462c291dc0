/*
 * Counts the items in C_ITEMS per collector type on the secondary connection and fills the report
 * panel's table with one row per type, holding its name and item count, largest count first. The
 * counts of all rows are added up and passed to the panel summary under the stored label. The wait
 * cursor is switched on before the query and off after the table and summary are set.
 */
package app.collection.report;

import Control.Main;

import Control.database.DbQuery;

import Tools.QueryBuilder;

import Tools.swing.AppHelper;

import app.main.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

final class CollectionCountListener implements ActionListener {

    private ReportPanel panel;
    /**
     * typeHeader and countHeader become the two column headings of the new table model, and label
     * names the summary line.
     */
    private String      typeHeader, countHeader, label;

    CollectionCountListener(ResultSelectorPanel r, ReportPanel p, String t, String c, String lbl) {
        panel       = p;
        typeHeader  = t;
        countHeader = c;
        label       = lbl;
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
        MainFrame.setWaitCursor(true);
        JXTable table   = panel.getTable();
        String typeStr  = typeHeader,
               valueStr = countHeader;

        DbQuery dbq   = Main.getSecondaryConnection();
        QueryBuilder qb = new QueryBuilder("C_ITEMS");
        qb.setGroupBy("id_typ");
        // SUMME is the alias of COUNT(id) in the select list, so the type with the most items
        // comes first.
        qb.setOrderBy("SUMME DESC");

        dbq.executeQuery(qb.buildSelect("id_typ, COUNT(id) AS SUMME"));

        DefaultTableModel dtModel = new DefaultTableModel();
        dtModel.addColumn(typeStr);
        dtModel.addColumn(valueStr);

        // summe collects the count of every fetched row; for example, types with 5 and 3 items
        // give a total of 8.
        double summe  = 0.0;
        int temp;
        Vector<Object> row;

        while(dbq.next()) {
            row = new Vector<>();
            int id_typ = dbq.getIntByName("id_typ");
            // The table shows the name AppHelper returns for the numeric type id, not the id
            // itself.
            row.add(AppHelper.getCollectorTypeName(id_typ));
            temp = dbq.getIntByName("SUMME");
            summe += temp;
            row.add(temp);
            dtModel.addRow(row);
        }
        table.setModel(dtModel);

        // The summary is added after the new model is set, so the table and the total come from
        // the same query.
        panel.addSummary(label, summe, 0, 0);

        MainFrame.setWaitCursor(false);
    }
}
