/*
 * Builds a running total of collector value over purchase date from C_ITEMS, optionally limited to
 * the collector type selected in the lookup filter, and shows it as rows of date and cumulative
 * value in the report table. The end of the date picker's range bounds the query. Its start only
 * hides table rows, so items bought earlier still feed the running total. Each item counts with or
 * without its quantity, depending on what CollectionContext reports for the item's type. The final
 * total goes to the panel summary, and the type name is appended to the title when a type is
 * selected.
 */
package app.collection.report;

import Control.Main;

import Control.database.DbQuery;

import Tools.QueryBuilder;

import Tools.gui.date.DatePicker;

import Tools.swing.AppHelper;

import app.dbselect.LookupPanel;

import modules.collector.logic.CollectionContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

final class CollectionDateListener implements ActionListener {

    private LookupPanel filter;
    private ReportPanel panel;
    private DatePicker  range;
    private String      typeHeader, valueHeader, title;

    CollectionDateListener(ResultSelectorPanel r, LookupPanel f, DatePicker d, ReportPanel p, String t, String v, String ttl) {
        filter      = f;
        range       = d;
        panel       = p;
        typeHeader  = t;
        valueHeader = v;
        title       = ttl;
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
        // A selected id of zero or below means no type filter, because the id_typ condition and
        // the title suffix are only added for ids above zero.
        int i           = filter.getSelectedId();
        Calendar cStart = range.getFrom();
        Calendar cEnd   = range.getTo();
        JXTable table   = panel.getTable();
        String typeStr  = typeHeader,
               valueStr = valueHeader;
        String  text;
        int     id_typ   = i;
        Calendar cZeitraumBis; cZeitraumBis = cEnd;
        Calendar cZeitraumVon; cZeitraumVon = cStart;
        JXTable jxTborder   = table;

        DbQuery dbq            = Main.getConnection();
        QueryBuilder qb          = new QueryBuilder("C_ITEMS");

        // Grouping by id gives one row per item, so INKL and OHNE hold that single item's value.
        qb.setGroupBy("id, kaufdatum, id_typ");
        qb.setOrderBy("kaufdatum ASC");
        // Only the upper date bound goes into the SQL. The lower bound is applied in the loop, so
        // items bought before the start still add to summe.
        qb.addCondition("kaufdatum", "<=", cZeitraumBis);
        if(id_typ > 0) {
            qb.addCondition("id_typ", "=", id_typ);
        }
        DefaultTableModel dtModel = new DefaultTableModel();
        dtModel.addColumn(typeStr);
        dtModel.addColumn(valueStr);
        double          wert;
        double          summe = 0.0;
        String sql;
        Vector<Object> row;

        // Whether quantity counts is decided per row, by the item's own collection.
        sql = qb.buildSelect("sum(sammlerwert * stueckzahl) AS INKL, sum(sammlerwert) AS OHNE, id_typ, kaufdatum");

        dbq.executeQuery(sql);
        while(dbq.next()) {
            // The column is chosen per row. For example, an item worth 10 with a quantity of 3
            // contributes 30 when its type uses quantities and 10 otherwise.
            wert  = dbq.getDouble(CollectionContext.hasQuantity(dbq.getIntByName("id_typ")) ? "INKL" : "OHNE");
            // summe grows before the date checks, so every fetched row adds to the total even when
            // it gets no table row of its own.
            summe += wert;
            row = new Vector<>();
            java.util.Calendar cKaufdatum;
            if((cKaufdatum = dbq.getDate("kaufdatum")) != null) {
                // With no start date every dated row is shown. Otherwise a row appears only on or
                // after the start. Because rows come in ascending purchase date, values 10, 5 and
                // 20 show as 10, 15 and 35.
                if((cZeitraumVon == null) || cKaufdatum.getTimeInMillis() >= cZeitraumVon.getTimeInMillis()) {
                    row.add(cKaufdatum);
                    row.add(summe);
                    dtModel.addRow(row);
                }
            }
        }
        jxTborder.setModel(dtModel);
        text = title;

        if(id_typ > 0) {
            text += " " + AppHelper.getCollectorTypeName(id_typ);
        }
        // The total passed here includes items before the start date, so it matches the last table
        // row only when none were hidden.
        panel.addSummary(text, summe, 0, 2);
    }
}
