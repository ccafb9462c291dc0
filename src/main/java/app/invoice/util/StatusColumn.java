package app.invoice.util;

import Tools.table.columns.SqlResultTable;

import app.contacts.ContactHelper;
import app.model.ComboItem;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Sortiert die Status-Spalte der Dokumentliste nach der Reihenfolge der Status (k.A., storniert,
 * bezahlt, offen, fällig, gemahnt) statt alphabetisch nach dem angezeigten Namen.
 */
public final class StatusColumn implements Comparator {
    private boolean ascending;
    private SqlResultTable table;

    public StatusColumn(boolean ascending, SqlResultTable table) {
        this.ascending = ascending;
        this.table = table;
    }

    public int compare(Object a, Object b) {
        int diff = rank(a) - rank(b);
        return ascending ? diff : -diff;
    }

    private static int rank(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        for (ComboItem item : (ArrayList<ComboItem>) ContactHelper.getOrderStatuses()) {
            if (item.name != null && item.name.equals(String.valueOf(value))) return item.id;
        }
        return -1;
    }
}
