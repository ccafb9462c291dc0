/*
 * Orders two column definitions by delegating to ColumnDef.compareTo; getVisibleColumns uses it to
 * sort the visible columns.
 */
package Tools.table.columns;

import java.util.Comparator;

final class ColumnOrderComparator implements Comparator {

	ColumnOrderComparator(SqlResultTable owner) {
	}

	public int compare(Object o1, Object o2) {
		ColumnDef a, b;
		a = (ColumnDef) o1;
		b = (ColumnDef) o2;
		return a.compareTo(b);
	}
}
