/*
 * Shows the rows of one database table in a JTable. The registered columns plus the ID are turned
 * into a SELECT, run on the secondary connection, and copied into a fresh DefaultTableModel on
 * each reload. Meanwhile rowIds keeps the ID of every model row in the same order, so view
 * selections can be mapped back to records. Each column's visibility comes from user settings and
 * can be switched through a popup menu, which reloads the view. Callers set the table, the table
 * name and the bundle first, add all columns, call configure() and then reload().
 */
package Tools.swing;

import Control.LookAndFeelSettings;
import Control.Main;
import Control.database.DbQuery;
import Control.database.Settings;

import Tools.Messages.Dialogs;

import app.model.ComboItem;

import app.main.MainFrame;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

/**
 * Zeigt das Ergebnis einer SQL-Abfrage in einer JTable an.
 * Die Spalten lassen sich über das Kontextmenü ein- und ausblenden.
 */
public final class DbTableView
{
    /**
     * reset, reload, getSelectedRowId and getDisplayedRows return early while this is null;
     * addSelectionListener, getSelectedRowIds, selectRowId and buildColumnMenu expect it to be
     * set.
     */
    public JTable table;
    
    private boolean loaded = false;
    /**
     * Sort column and sort order are captured at the start of reload and reapplied after the new
     * model is installed.
     */
    private TableColumn sortedColumn;
    private SortOrder sortOrder;
    private ResourceBundle messages;
    /**
     * Becomes 3 once setAlignment has been called and is 0 before that; it is passed to the
     * FormattedCellRenderer in configureTable.
     */
    private int alignment;
    /**
     * Appended verbatim after the FROM table; columns of joined tables are then named "T.COL" or
     * "COL AS X", which readValue strips again.
     */
    private String joinClause;
    /**
     * Used both in the FROM clause and in the COL_VIS_ settings keys; it is package-private so
     * ColumnToggleListener can build the same key.
     */
    String tableName;
    private DefaultTableModel dataModel = new DefaultTableModel();
    private String alias;
    private String whereClause;
    /**
     * Table that confirmAndDelete and the delete-all menu item work on; setTableNames lets it
     * differ from the queried tableName.
     */
    private String deleteTable;
    private String orderBy;
    
    /**
     * Static registry shared by all instances, holding every JXTable passed to setTable, so
     * refreshAll can restyle them together; a table passed twice is listed twice.
     */
    private static ArrayList<JXTable> allTables = new ArrayList<JXTable>();


    /**
     * Installs a new empty model and ID list together and keeps the columns and settings; the two
     * must always be replaced in step so that row indexes stay aligned.
     */
    public void reset() 
    {
        if(table == null) return ;
        rowIds    = new ArrayList<Integer>();
        dataModel = new DefaultTableModel();
        table.setModel(dataModel);
    }

    /** Link to model-Columns */
    ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    // Überschriften, die statt der Resource-Texte verwendet werden
    private HashMap<String, String> headerOverrides = new HashMap<String,String>();

    /** IDs der geladenen Zeilen in Modellreihenfolge. */
    private ArrayList<Integer> rowIds = new ArrayList<Integer>();


    /**
     * Der übergebene Wert wird nicht verwendet; der Renderer erhält immer die Ausrichtung 3.
     */
    public void setAlignment(int alignment)
    {
        this.alignment = 3;
    }


    public void setOrderBy(String orderByColumn)
    {
        this.orderBy = orderByColumn;
    }


    /**
     * Keys are upper-cased to match ColumnInfo.name, which is upper-cased as well; a null text
     * removes an existing override.
     */
    private void putHeader(String column, String text)
    {
        if(text == null)
        {
            headerOverrides.remove(column.toUpperCase());
            return ;
        }
        headerOverrides.put(column.toUpperCase(), text);

    }


    /**
     * All data rows must match this where-clause.
     * @param whereClause
     */
    public void setWhereClause(String whereClause)
    {
        this.whereClause = whereClause;
    }


    public void setTable(JTable table)
    {
        this.table = table;

        if(table instanceof JXTable)
            allTables.add((JXTable)table);
    }


    /**
     * Setzt denselben Namen für Abfrage und Löschen.
     */
    public void setTableName(String name)
    {
    	setTableNames(name, name);
    }
  
    
    public void setTableNames(String name, String nameForDeletion)    
    {
        this.tableName = name;
        this.deleteTable = nameForDeletion;
    }


    /**
     * ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found.
     * Without any bundle, configureTable falls back to the column name for each caption that has
     * no header override.
     */
    public void setBundleName(String bundleName)
    {
        this.messages = ResourceBundle.getBundle(bundleName);
    }


    public void addSelectionListener(ListSelectionListener listener)
    {
        table.getSelectionModel().addListSelectionListener(listener);
    }
    
    
    /**
     * Fügt eine neue Spalte hinzu. Standard: Die Spalte ist sichtbar.
     * @param name
     */
    public void addVisibleColumn(String name)
    {
        addColumnWithHeader(name, null, true);
    }
    
    
    /**
     * Fügt eine neue Spalte hinzu, die standardmäßig ausgeblendet ist.
     * Der zweite Parameter wird nicht verwendet.
     * @param name
     * @param initiallyVisible
     */
    public void addOptionalColumn(String name, boolean initiallyVisible)
    {
        addColumnWithHeader(name, null, false);
    }
    
    
    /**
     * 
     * @param name Spaltenname
     * @param header Überschrift oder null
     * @param initiallyVisible Standardsichtbarkeit
     */
    public void addColumnWithHeader(String name, String header, boolean initiallyVisible)
    {
        ColumnInfo newColumn = new ColumnInfo(this);
        // Upper-casing makes header overrides, resource keys and the " AS " search in readValue
        // independent of the caller's case; for example, "p.name as n" becomes "P.NAME AS N".
        newColumn.name  = name.toUpperCase();

        if(header != null) 
            putHeader(newColumn.name, header);
        
        // The visibility lookup receives tableName, so the table name must be set before any
        // column is added.
        newColumn.visible = AppHelper.loadColumnVisibility(tableName, newColumn, initiallyVisible);
        // The default is kept apart from the current visibility so that toggling and resetting can
        // compare with it and restore it.
        newColumn.defaultVisible = initiallyVisible;
        
        columns.add(newColumn);
    }



    /**
     * Fügt eine neue Spalte mit Combobox-Einträgen hinzu.
     * @param name
     * @param comboItems
     */
    public void addCodedColumn(String name, String header, boolean initiallyVisible, ArrayList<ComboItem> comboItems)
    {
        ColumnInfo newColumn = new ColumnInfo(this);
        newColumn.name  = name.toUpperCase();

        // Here the default is fixed to true for both the lookup and defaultVisible.
        newColumn.visible = AppHelper.loadColumnVisibility(tableName, newColumn, true);
        newColumn.defaultVisible = true;
        
        if(header != null) 
            putHeader(newColumn.name, header);
        
        // The combo items turn stored integer codes into display names in readValue.
        newColumn.comboItems = comboItems;
        columns.add(newColumn);
    }



    /**
     * @return Liste mit anzuzeigenden IDs (so wie sie auch in der JTable angezeigt werden).
     */
    public ArrayList<Integer> getDisplayedRows()
    {
        // Returns null until a table is set.
        if(rowIds == null || table == null || dataModel == null) return null;
        ArrayList<Integer> displayedIDs = new ArrayList<Integer>();
        
        for(int r=0;r<table.getRowCount();r++)
        {
            // Converting each view row to its model row makes the list follow the current sort and
            // filter; sorted view row 0 may be model row 4, whose ID is rowIds.get(4).
            int modelRow = table.convertRowIndexToModel(r);
            displayedIDs.add(rowIds.get(modelRow));
        }
        
        return displayedIDs;
    }
    
    
    private int rowIdAt(int viewRow) 
    {
        try
        {
            // A view row of -1 (no selection) or one beyond the loaded rows raises
            // IndexOutOfBoundsException, either from the conversion or from rowIds.get, and is
            // reported as -1.
            return rowIds.get(table.convertRowIndexToModel(viewRow));
        } 
        catch(IndexOutOfBoundsException e) 
        {
            return -1;
        }
    }



    public int getSelectedRowId()
    {
        if(table == null) return -1;
        return rowIdAt(table.getSelectedRow());
    }


    /**
     * @return Alle ausgewählten IDs in der Ansicht.
     */
    public  ArrayList<Integer> getSelectedRowIds()
    {
        // Rows that map to -1 are skipped, so the list holds only real IDs and is empty when
        // nothing is selected.
        int[] selectedRows = table.getSelectedRows();
        ArrayList<Integer> selectedRowIds = new ArrayList<Integer>();

        for(int selR : selectedRows)
        {
            int selectedRowId = rowIdAt(selR);
            if(selectedRowId != -1)
                selectedRowIds.add(selectedRowId);
        }
        return selectedRowIds;
    }



    public boolean selectRowId(int rowId)
    {
        // Because rowIds is in model order, indexOf yields the model index; an unknown ID clears
        // the selection and returns false.
        int rowIdx = rowIds.indexOf(rowId); 
        if (rowIdx < 0)
        {
            table.clearSelection();
            return false;
        }
        
        // The index must be converted to a view index when the view is sorted; changeSelection
        // with both flags false replaces the current selection with this single row.
        table.changeSelection(table.convertRowIndexToView(rowIdx), 0, false, false);
        if(rowIdx >= 0) return true;
        return false;
    }


    /**
     * Löscht alle selektierten Datensätze.
     * @return true wenn Datensätze existierten und der Benutzer das Löschen bestätigt hat.
     */
    public boolean deleteSelected()
    {
        return confirmAndDelete(MainFrame.getInstance());
    }
    
    
    public boolean confirmAndDelete(Component owner) 
    {
        // This local list shadows the rowIds field and holds only the selected IDs.
        ArrayList<Integer> rowIds = getSelectedRowIds();
    	if(rowIds.size() == 0) {
            Dialogs.showMessage(owner, "Es sind keine Datensätze ausgewählt.");
            return false;
        }
        // With three selected rows the prompt reads "3 Datensätze wirklich löschen?"; declining
        // leaves the data untouched.
        if(!Dialogs.confirm(rowIds.size() + " Datensätze wirklich löschen?"))
            return false;

    	// The view itself is not reloaded here.
    	AppHelper.deleteInBatches(deleteTable, rowIds);
        return true;    	
    }



    /**
     * Bauen Sie alle Spalten hinzu und rufen Sie erst dann diese Methode auf.
     */
    public void configure()
    {
        configureTable(true);
    }


    /**
     * Bereitet diese Tabelle vor und bindet sie an das Modell.
     * Hinweis: Callen Sie configure() erst zu dem Zeitpunkt, wo wirklich alle Spalten initialisiert wurden.
     * @param withColumnMenu true, um das Kontextmenü zur Spaltenauswahl zu erzeugen
     */
    public void configureTable(boolean withColumnMenu)
    {
        // Without a table, only the captions below are resolved.
        if(table != null)
        {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

            final int SELECTION_MODE = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
            table.setSelectionMode(SELECTION_MODE);
            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(false);

            // A single renderer serves all Object columns and is built with the alignment field.
            table.setDefaultRenderer(Object.class, new FormattedCellRenderer(alignment));

            if(table instanceof JXTable) 
            {
                JXTable swingXTable = (JXTable)table;
                // SwingX tables get the shared highlighting and are made read-only.
                LookAndFeelSettings.applyTableHighlighting(swingXTable);
                swingXTable.setEditable(false);
            }
        }

        // Captions are chosen in this order: an explicit header override, then the bundle entry
        // keyed by the column name, then the raw column name.
        for(ColumnInfo column : columns)
        {
            String headerOverride = headerOverrides.get(column.name);
            if(headerOverride != null)
            {
                column.caption = headerOverride;
                continue ;
            }

            // Überschrift aus dem ResourceBundle
            try
            {
                column.caption = messages.getString(column.name);
            }
            catch(Exception e)
            {
                // Any failure, including a missing key or a null bundle, is logged to stderr, and
                // the column name is shown instead.
                System.err.println("Resourcekey " + column.name + " nicht gefunden.");
                column.caption = column.name;
            }

        }

        if(withColumnMenu)
            buildColumnMenu();
    }





    /**
     * Generiert das Kontextmenü, das die auswählbaren Spalten enthält. 
     */
    final void buildColumnMenu()
    {
        // The menu lists every column, visible or hidden, so hidden ones can be switched back on;
        // the captions must already have been resolved by configureTable.
        JPopupMenu columnMenu = new JPopupMenu();

        JMenuItem chooseViewItem = new JMenuItem("Spaltenauswahl");
        chooseViewItem.setEnabled(false); // Titel
        columnMenu.add(chooseViewItem);

        columnMenu.add(new JPopupMenu.Separator());

        for(ColumnInfo column : columns)
        {
            JCheckBoxMenuItem showItem = new JCheckBoxMenuItem(column.caption);
            if(column.visible) showItem.setSelected(column.visible);
            // The same ColumnInfo serves as both column and default, so the settings key uses this
            // column's own name, just as resetToDefaultColumns does.
            showItem.addActionListener(new ColumnToggleListener(column, column));
            columnMenu.add(showItem);
        }

        columnMenu.add(new JPopupMenu.Separator());
        
        JMenuItem resetItem = new JMenuItem("Standardauswahl");
        resetItem.addActionListener(new ResetColumnsListener(this));
        columnMenu.add(resetItem);
        
        // This replaces any popup menu the table had; the table is then passed to AppHelper for
        // the delete-all and CSV export entries.
        table.setComponentPopupMenu(columnMenu);
        
        AppHelper.addDeleteAllMenuItem(this, null, table, deleteTable);
        AppHelper.addCsvExportMenuItems(table);
    }


    public void setAlias(String alias)
    {
        this.alias = alias;
    }


    public void setJoinClause(String joinClause)
    {
        this.joinClause = joinClause;
    }


    /**
     * Only visible columns are selected, and ID is always appended last, which also consumes the
     * trailing ", " of the column list. Example: with NAME visible, CITY hidden, alias "P", table
     * "PERSON" and where "AGE>1", the result is SELECT NAME, P.ID FROM PERSON WHERE AGE>1.
     */
    private String buildQuery()
    {
        StringBuilder sql = new StringBuilder("SELECT ");

        for(ColumnInfo column : columns)
        {
            if(!column.visible) continue ;
            
            sql.append(column.name + ", ");
        }

        // With a join, the alias qualifies ID so that the column name is not ambiguous.
        if(alias != null)
            sql.append(alias + ".");
        
        sql.append("ID");
        sql.append(" FROM " + tableName);
        
        if(joinClause != null)
            sql.append(" " + joinClause);
        
        // Empty where and order strings are treated like null and add no clause.
        if(whereClause != null && !whereClause.isEmpty())
            sql.append(" WHERE " + whereClause);
        
        if(orderBy != null && !orderBy.isEmpty())
            sql.append(" ORDER BY " + orderBy);
        
        return sql.toString();
    }
    
 

    private ArrayList<ColumnInfo> getVisibleColumns()
    {
        ArrayList<ColumnInfo> visibleColumns = new ArrayList<ColumnInfo>();
        
        for(ColumnInfo column : columns)
        {
            if(column.visible)
                visibleColumns.add(column);
        }
        return visibleColumns;
    }


    /**
     * Lädt Daten und bereitet Tabelle vor.
     */
    public void reload()
    {
        // Nothing is queried until a table is set.
        if(table == null) 
        	return ;
        
        // The sort is saved before setModel, because installing a new model can reset the sort of
        // a JXTable.
        JXTable sortedTable = getSwingXTable();
        if (sortedTable != null) 
        {
            sortedColumn = sortedTable.getSortedColumn();
            if (sortedColumn != null)
                sortOrder = sortedTable.getSortOrder(sortedColumn.getHeaderValue());
        }

        // Model and ID list are rebuilt from scratch on every call, so rows removed in the
        // database disappear from the view.
        dataModel = new DefaultTableModel();
        rowIds = new ArrayList<Integer>();

        ArrayList<ColumnInfo> visibleColumns = getVisibleColumns();
        // The ColumnInfo objects themselves serve as column identifiers, in the same order in
        // which the values are read for each row.
        dataModel.setColumnIdentifiers(visibleColumns.toArray());

        DbQuery dbQuery = Main.getSecondaryConnection();
        dbQuery.executeQuery(buildQuery());

        while(dbQuery.next())
        {
            // The ID is recorded before the values, so rowIds.get(i) is always the ID of model row
            // i.
            int id = dbQuery.getIntByName("ID");
            rowIds.add(id);

            ArrayList<Object> rowData = new ArrayList<Object>();

            for(ColumnInfo column : visibleColumns)
                rowData.add(readValue(column, dbQuery));
            
            dataModel.addRow(rowData.toArray());
        }


        // The selection is cleared first because its indexes refer to the old model.
        table.clearSelection();
        table.setModel(dataModel);

        // packAll sizes the columns to their content.
        if(table instanceof JXTable)
            ((JXTable)table).packAll();

        updateColumns();

        // Vorherige Sortierung wiederherstellen
        sortedTable = getSwingXTable();
        // The saved sort is reapplied by header value; if no column was sorted before, the row
        // order from the query remains.
        if (sortedTable != null && sortedColumn != null) 
            sortedTable.setSortOrder(sortedColumn.getHeaderValue(), sortOrder);

    }
    
    
    private void updateColumns()
    {
        for(Object columnO : columns)
        {
        }
    }


 
    /**
     * 
     * @param column Spalte; bei JOINs heisst sie "Tabelle.COL" oder "COL AS xyz"
     * @param dbQuery Abfrage, die auf der aktuellen Zeile steht
     * @return anzuzeigender Wert
     */
    private static Object readValue(ColumnInfo column , DbQuery dbQuery)
    {
        // Aliases and table prefixes are stripped so the name matches the result-set label.
        // "P.NAME AS PN" yields "PN" (the text after " AS ", trimmed), "P.NAME" yields "NAME", and
        // "NAME" stays as it is.
        String rawColumnName = column.name;

        // "AS" vorhanden?
        int asIdx = rawColumnName.indexOf(" AS ");

        if(asIdx >= 0)
            rawColumnName = rawColumnName.substring(asIdx + 3).trim();
        else
        {
            // Tabellenpräfix entfernen
            int dotIdx = rawColumnName.indexOf(".");
            if(dotIdx >= 0)
                rawColumnName = rawColumnName.substring(dotIdx + 1);
        }

        Object value = dbQuery.getObjectByName(rawColumnName);

        // Coded columns map an integer code to the name of the item with that id, and codes
        // without an item show "unbekannt"; non-integer values skip this step.
        if(column.comboItems != null && value instanceof Integer)
        {
            int intValue = (Integer) value;
            // Es sind nur Kurzwerte (Zahlen) hinterlegt
            for(ComboItem comboItem : column.comboItems)
            {
                if(intValue == comboItem.id)
                    return comboItem.name;
            }
            return "unbekannt";
        }
        
        // A BigDecimal becomes a double, so 12.50 is displayed as 12.5.
        if(value instanceof BigDecimal) 
        {
            BigDecimal currency = (BigDecimal)value;
            return currency.doubleValue();
        } 

        if(value instanceof String) 
        {
            String text = (String)value;
            // Line breaks become " - " so that multi-line text fits in one row, and a single
            // leading underscore is dropped: "_A\nB" shows as "A - B".
            String cellValue = text.replaceAll("\n", " - ");
            if(cellValue.startsWith("_"))
                return cellValue.replaceFirst("_", "");
            return cellValue;
        }
        


        // Other types, including null, pass through unchanged.
        return value;
    }



    /**
     * Wendet die Hervorhebung erneut auf alle registrierten Tabellen an und aktualisiert deren Darstellung.
     */
    public static void refreshAll() 
    {
        // Every registered SwingX table is restyled; updateUI makes Swing reinstall the
        // look-and-feel delegates so that the new highlighting becomes visible.
        for(JXTable table : allTables) 
        {
            LookAndFeelSettings.applyTableHighlighting(table);
            
            table.updateUI();
        }
    }



    private JXTable getSwingXTable() 
    {
        if(table instanceof JXTable)
            return (JXTable)table;
        return null;
    }


    /**
     * Entfernt die gespeicherte Sichtbarkeit aller Spalten und stellt die Standardsichtbarkeit wieder her.
     */
    static void resetToDefaultColumns(DbTableView view)
    {
        // The key format matches the one in ColumnToggleListener, so exactly those settings are
        // removed; only settings and flags change, and no reload happens here.
        for(ColumnInfo column : view.columns)
        {
            String columnVisibilityKey = "COL_VIS_" + view.tableName + "_" + column.name;
            Settings.removeUserSetting(columnVisibilityKey);
            column.visible = column.defaultVisible;
        }
    }
}
