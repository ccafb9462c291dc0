package app.export;

import Tools.fileutil.FileUtils;
import Tools.messages.Dialogs;
import Tools.swing.AppHelper;
import Tools.swing.FormattedCellRenderer;
import Tools.variablefields.VariableEntry;
import Tools.variablefields.VariableFieldStore;

import modules.collector.logic.CollectionContext;

import modules.collector.model.CollectionField;
import modules.collector.model.CollectionItem;
import Tools.calendar.CalendarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Datenexport in eine CSV-Datei.
 *
 */
public final class CsvExporter
{
    /**
     * Each finished record is one HashMap from column name to the ArrayList of values added for
     * it; an empty record is never stored.
     */
    private ArrayList rows;
    /**
     * Largest number of values any single record has held per column; this decides how many CSV
     * columns a name gets.
     */
    private HashMap maxColumnCounts;
    private HashMap currentValues;
    /**
     * Column name to the position at which it was first seen, counted over all records; header
     * order follows this.
     */
    private HashMap columnOrder;
    private char separator = ';', quote = '"';

    /**
     * Fügt dem aktuellen Datensatz (in Arbeit) einen neuen
     * Wert hinzu.
     * <br>
     * Leere Werte werden übersprungen, die Spalte wird trotzdem angelegt.
     *
     * @param column column name
     * @param value value to add
     */
    public final void add(String column, String value) {
        addValue(column, value, true);
    }

    /**
     * Speichert einen neuen Wert in einem Datensatz. <br>
     * Ist skipEmpty gesetzt, werden leere Werte übersprungen,
     * sonst wird für null '' eingetragen.
     *
     * @param column column name
     * @param value value to add
     * @param skipEmpty skip empty values
     */
    public final void addValue(String column, String value, boolean skipEmpty) {
        if (column == null || column.isEmpty())
            return;

        if (columnOrder == null)
            columnOrder = new HashMap();

        // Spaltenreihenfolge
        Integer colNo = (Integer) columnOrder.get(column);
        // Size before insertion, so the first column gets 0, the second 1 and so on.
        int next = columnOrder.size(); // order for new column, if required

        // The column is registered even when its value is skipped below, but it gets a header only
        // if some record stores a value for it.
        if (colNo == null)
            columnOrder.put(column, next);

        // Wenn wert leer ist
        if (skipEmpty) {
            if (value == null || value.isEmpty())
                return;

        } else if (value == null)
            value = ""; //value is null, set empty field

        if (currentValues == null)
            currentValues = new HashMap();

        if (maxColumnCounts == null)
            maxColumnCounts = new HashMap();

        boolean newList = false;
        ArrayList list = (ArrayList) currentValues.get(column);

        if (list == null) {
            list = new ArrayList();
            newList = true;
        }

        // Repeated adds to one column in the same record are kept in order, not overwritten.
        list.add(value);

        if (newList)
            currentValues.put(column, list);

        Integer maxCount = (Integer) maxColumnCounts.get(column);
        int count = list.size();

        // Example: if one record adds "Tag" three times, the max becomes 3 and the export shows
        // "Tag (1)" to "Tag (3)"; records with fewer values leave the rest empty.
        if (maxCount == null || (count > maxCount))
            this.maxColumnCounts.put(column, count);
    }

    /**
     * Closes the record in progress. A record without values is dropped, so it produces no blank
     * CSV line.
     */
    public final void finishRow() {
        if (rows == null)
            rows = new ArrayList();

        if (currentValues == null || currentValues.isEmpty())
            return; // No data

        rows.add(currentValues);
        // The stored map stays in rows; the next add starts a fresh map instead of changing it.
        this.currentValues = null; // Next
    }

    /**
     * Zeigt einen Dateidialog zum Speichern der Daten als CSV.
     */
    public final void export() {
        File file = FileUtils.saveFileDialog("Exportieren...", null, "Export.csv");
        this.writeCsv(file);
    }

    /**
     * Schreibt die Daten in eine CSV-Datei.
     *
     * @param file output file
     */
    public final void writeCsv(File file) {
        // cancelled file dialog or nothing recorded
        if (file == null || rows == null || columnOrder == null)
            return;

        DefaultTableModel model = new DefaultTableModel();

        // Get column start index
        HashMap startIndex = new HashMap();
        Vector headers = new Vector();
        List columns = null;

        // Columns are sorted with a ResultModel built from columnOrder, so the header follows the
        // recorded order.
        if (this.columnOrder != null && this.columnOrder.keySet() != null) {
            columns = new ArrayList();
            columns.addAll(this.columnOrder.keySet());
            Collections.sort(columns, new ResultModel(columnOrder));
        }

        for (Object object : columns) {
            String column = (String) object;
            Integer maxCount = this.maxColumnCounts == null ? null
                    : (Integer) this.maxColumnCounts.get(column);

            if (maxCount != null) {
                int j = maxCount;
                // Start index is the header count so far. Example: A with max 1 and B with max 2
                // give headers "A", "B (1)", "B (2)", with A at 0 and B at 1.
                startIndex.put(column, headers.size());

                if (j <= 1)
                    headers.add(column);
                else {
                    for (int i = 0; i < j; i++) {
                        String name = column + " (" + (i + 1) + ")";
                        headers.add(name);
                    }
                }
            }
        }

        // und alles in table schreiben
        model.setColumnIdentifiers(headers);

        // rows
        for (Object obj : rows) {
            HashMap currentValues = (HashMap) obj;
            // Slots a record has no value for stay null.
            Object[] items = new Object[headers.size()];

            // columns
            for (Object o : columns) {
                String column = (String) o;
                ArrayList list = (ArrayList) currentValues.get(column);
                if (list != null) {
                    int index = (Integer) startIndex.get(column);

                    for (Object object : list) {
                        String value = (String) object;
                        // Values fill consecutive slots from the column start; a list never
                        // exceeds that column's max, so it stays inside its slots.
                        items[index] = value;
                        index++;
                    }
                }
            }
            model.addRow(items);
        }

        JTable table = new JTable(model);
        AppHelper.exportTableToCsv(table, file, true, separator, quote, 2);
    }    

    /**
     * Adds the values of the filled variable fields to the current record.
     *
     * @param diaryPref source of the variable fields
     *
     * @param objectType object type
     */
    public final void loadRows(String diaryPref, int objectType) {
        // add from variable field data
        ArrayList list = VariableFieldStore.loadFilledFields(diaryPref, objectType);

        // Only adds to the record in progress; the caller still has to call finishRow. Empty
        // values are skipped.
        for (Object object : list) {
            VariableEntry entry = (VariableEntry) object;
            String column = entry.key;
            String value = entry.value;
            addValue(column, value, true);
        }
    }

    /**
     * Exportiert die angegebenen Sammlungs-Objekte in eine CSV-Datei.
     * 
     * @param ids item ids
     * @param otherColumnIds column headers, the field names are appended
     * @param separator separator
     */
    public static void exportRecords(ArrayList ids,
            ArrayList otherColumnIds, char separator)
    {
        if (ids == null || ids.isEmpty()) {
            Dialogs.showWarning("Keine Daten vorhanden.");
            return;
        }

        File file = FileUtils.saveFileDialog("Exportieren...", null, "export.csv");
        if (file == null)
            return;
        DefaultTableModel model = new DefaultTableModel();

        // Put field columns of the first item
        CollectionItem item = CollectionItem.load(((Integer) ids.get(0)).intValue());
        // Field headers come from the first id only; other items are written with their own field
        // lists, so they line up only if they have the same fields in the same order.
        Vector fields = item == null ? null : item.getFields();

        if (fields != null) {
            for (Object fieldObj : fields) {
                CollectionField cItem = (CollectionField) fieldObj;
                // Appends to the caller's list, which therefore changes.
                otherColumnIds.add(cItem.name);
            }
        }

        model.setColumnIdentifiers(otherColumnIds.toArray());

        // save all items to array
        for (Object idObj : ids) {
            int id = ((Integer) idObj).intValue();
            ArrayList row = new ArrayList();

            // load item to export
            item = CollectionItem.load(id);

            // Ids that do not load are left out without a row.
            if (item != null) {
                // The ten fixed values below are matched by position to the first ten entries of
                // otherColumnIds, so both orders must stay in step.
                row.add(item.name);
                row.add(item.articleNumber);
                row.add(item.manufacturer);
                // Numbers are boxed, so the model holds objects the cell renderer can format.
                row.add(Integer.valueOf(item.count));
                row.add(item.purchasePrice);
                row.add(item.collectorValue);
                row.add(CollectionContext.formatProductionDate(item));
                row.add(CalendarView.formatDate(item.purchaseDate));
                row.add(item.description);
                row.add(item.remarks);

                // put items
                Vector itemFields = item.getFields();
                for (Object fieldObj : itemFields) {
                    CollectionField cItem = (CollectionField) fieldObj;
                    row.add(cItem.value);
                }

                model.addRow(row.toArray());
            }
        }


        // fill table with items
        JTable table = new JTable();
        table.setDefaultRenderer(Object.class, new FormattedCellRenderer(1));

        table.setModel(model);

        // write table to the CSV file
        AppHelper.exportTableToCsv(table, file, true, separator, '"', 2);
    }
}
