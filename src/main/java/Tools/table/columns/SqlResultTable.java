/*
 * Builds a SELECT from the configured column definitions, table name, alias, left joins, where
 * clause, ordering and row limit, runs it and fills a RowTableModel shown in a Swing JTable.
 * Alongside the model it keeps a list of record IDs, one per model row, so callers can map
 * selected or visible view rows back to IDs for selection, deletion and hover popups. Column
 * position, width and visibility come from saved settings at construction, and the sort from
 * Settings, while saveColumnState writes the user's current layout back. Columns, table name and
 * table must be configured before the first reload, which also installs renderers, the popup menu
 * and highlighting once.
 */
package Tools.table.columns;

import Control.LookAndFeelSettings;
import Control.Main;
import Control.database.DbQuery;
import Control.database.MysqlConnectionProvider;
import Control.database.Settings;
import Tools.dialog.RowHoverListener;
import Tools.fileutil.FileUtils;
import Tools.fileutil.HtmlBuilder;
import Tools.messages.Dialogs;
import Tools.swing.AppHelper;
import Tools.swing.FormattedCellRenderer;
import app.main.MainFrame;
import app.main.SplashWindow;
import app.model.ComboItem;

import java.awt.Component;
import java.awt.Point;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;

public final class SqlResultTable {

    // Verweis auf die Tabelle in der UI
    JTable table;
    // Wird für die Ermittlung von benutzerdefinierten Ansicht verwendet
    String tableIdent;
    // Liste aller Spanlten im Model
    ArrayList columns = new ArrayList();
    // Sichtbare Spalten nach Index sortiert (null = neu ermitteln)
    protected ArrayList visibleColumns;

    /**
     * Set by the first reload so renderers, popup menu, delete/CSV menu items and highlighting are
     * installed only once per instance.
     */
    private boolean initialized = false;

    // Liste aller Spalten für diesen Table, welche gespeicherte Einstellungen für die Spalte besitzt
    private HashMap savedColumns;

    /**
     * Next default index handed out by addColumn, so defaultIndex follows the order in which
     * columns were added, starting at 0.
     */
    private int columnCounter;
    private String tableName;
    /**
     * Table that deletions target; setTableName falls back to tableName when no separate delete
     * table is given.
     */
    private String deleteTable;

    /**
     * Parallel to the model rows: entry i holds the ID (and the extra column value) of model row
     * i, so view rows must be converted to model indices before a lookup.
     */
    private ArrayList rowIds, extraIds;
    private RowTableModel model;
    private String orderBy;
    private boolean distinct;
    private int rowLimit;
    private String whereClause;

    private boolean hasComparators = false;
    /**
     * Sort captured by saveColumnState or loaded from Settings in restoreSortState; once set it is
     * reapplied on every reload.
     */
    private ColumnDef sortColumn;
    private SortOrder sortOrder;
    /**
     * Optional column selected after ID; its integer values are collected into extraIds and read
     * back through getExtraValue.
     */
    private String extraColumn;
    private Highlighter highlighter;
    private TableCellRenderer defaultRenderer;
    /**
     * Package-visible so RowHoverMotionListener can show and hide the popup through the owner.
     */
    RowHoverListener hoverHandler;
    /**
     * 0 reads through Main's secondary connection, 1 through the MySQL connection provider.
     */
    private int connectionMode = 0;

    /**
     * Three parallel lists: entry i of each forms one LEFT JOIN clause in buildSelectSql.
     */
    private ArrayList joinTables = new ArrayList();
    private ArrayList joinAliases = new ArrayList();
    private ArrayList joinConditions = new ArrayList();

    private String tableAlias;

    /**
     * Saved settings are loaded before any column is added, because addColumn copies index, width,
     * visibility and option from them; with a null ident nothing is loaded and columns keep their
     * coded defaults.
     */
    public SqlResultTable(final String tableIdent) {
        this.tableIdent = tableIdent;
        // Lade gespeicherte Spalten-Einstellungen aus der Datenbank
        if (this.savedColumns == null && tableIdent != null)
            savedColumns = ColumnDef.loadSavedColumns(tableIdent);
    }

    public final void addJoin(String joinTable, String joinAlias, String joinCondition) {
        joinTables.add(joinTable);
        joinAliases.add(joinAlias);
        joinConditions.add(joinCondition);
    }

    public final void setTable(final JTable table) {
        this.table = table;
    }

    public final JTable getTable() {
        return this.table;
    }

    public final void useAltConnection(int mode) {
        connectionMode = mode;
    }

    /**
     * The view row is converted to a model row and the model column found through the column's
     * caption. Hidden or unknown columns, and any failure such as a bad row index or a caption
     * missing from the current model, give null or an empty string depending on nullIfMissing.
     */
    public final Object getValue(String columnName, int index, boolean nullIfMissing) {
        ColumnDef def;
        if ((def = findColumn(columnName)) != null) {
            if (def.visible) {
                try {
                    int mi = this.table.convertRowIndexToModel(index);
                    return model.getValueAt(mi, this.table.getColumn(def.caption).getModelIndex());
                } catch (Exception e) {
                }
            }
        }
        if (nullIfMissing) {
            return null;
        } else {
            return new String();
        }
    }

    /* Comparator kann für Sortierung verwendet werden */
    public final void setComparator(final String columnName, final Comparator comparator) {
        // An unknown name is ignored; otherwise hasComparators makes reload install the comparator
        // on the matching JXTable column.
        ColumnDef def;
        if ((def = findColumn(columnName)) != null) {
            def.comparator = comparator;
            this.hasComparators = true;
        }
    }

    /**
     * Null for a plain JTable, so sort handling and comparators are skipped there.
     */
    private JXTable getJXTable() {
        if (this.table instanceof JXTable) {
            return (JXTable) table;
        } else {
            return null;
        }
    }

    public final void addAliasedColumn(final String tableName, final String alias1, final String alias2) {
        // alias2 becomes the prefix of unqualified column names and of ID in the SELECT and
        // follows the table name in FROM; the delete table stays the plain table name.
        this.tableAlias = alias2;
        setTableName(tableName, null);
    }

    public final void setTableName(final String tableName, final String deleteTable) {
        this.tableName = tableName;
        if (deleteTable == null) {
            this.deleteTable = tableName;
        } else {
            this.deleteTable = deleteTable;
        }
    }

    public final void setRowLimit(final int rowLimit) {
        this.rowLimit = rowLimit;
    }

    public final void addColumnByName(final String name) {
        addColumnWithVisibility(name, true);
    }

    public final void addVisibleColumn(final String name, final String caption) {
        addColumn(name, caption, true, null, null);
    }

    /**
     * Like the other setters below, an unknown name only logs to stderr and changes nothing.
     */
    public final void setColumnOption(final String columnName, final String option) {
        ColumnDef def;
        if ((def = findColumn(columnName)) == null) {
            System.err.println("Column nicht gefunden: " + columnName);
            return;
        }
        def.setOption(option);
    }

    public final void setColumnName(final String columnName, final String newName) {
        ColumnDef col;
        if ((col = findColumn(columnName)) == null) {
            System.err.println("Column nicht gefunden: " + columnName);
            return;
        }
        col.name = newName;
    }

    public final void setColumnType(final String columnName, final int newType) {
        ColumnDef col;
        if ((col = findColumn(columnName)) == null) {
            System.err.println("Column nicht gefunden: " + columnName);
            return;
        }
        // Replaces any renderer given in addColumn; it takes effect on the next reload, when
        // renderers are assigned to the table columns.
        col.renderer = new FormattedCellRenderer(newType);
    }

    @SuppressWarnings("all")
    public final void addColumn(final String name, String caption, final boolean visible, final TableCellRenderer renderer, final Comparator comparator) {
        // Creates the column definition with coded defaults first and then overlays saved
        // settings, so defaultVisible and defaultIndex always keep the coded values that
        // ResetSettingsAction returns to.
        ColumnDef column1 = new ColumnDef(tableIdent);
        // Menüeintrag anzeigen?
        column1.visible = visible;
        column1.defaultVisible = visible;

        // Feld
        column1.name = name;

        if (comparator != null) {
            column1.comparator = comparator;
            this.hasComparators = true;
        }

        // Bezeichnung (= Name der Spalte in der Tabelle)
        if (caption == null) {
            // The caption is the name with its first letter upper-cased and the rest lower-cased,
            // e.g. KUNDEN_NR becomes Kunden_nr.
            String s = name.toLowerCase();
            caption = name.substring(0, 1).toUpperCase() + s.substring(1);
        }
        column1.caption = caption;

        // Renderer
        column1.renderer = renderer;

        // Initial-Position der Spalte
        column1.defaultIndex = this.columnCounter++;
        column1.index = column1.defaultIndex;

        // Gespeicherte Werte übernehmen
        ColumnDef savedCol;
        // Saved entries are matched by exact column name as the HashMap key; a match overrides
        // position, width, visibility and option.
        if (this.savedColumns != null && (savedCol = (ColumnDef) this.savedColumns.get(column1.name)) != null) {
            column1.index = savedCol.index;
            column1.width = savedCol.width;
            column1.visible = savedCol.visible;
            column1.savedOption = savedCol.savedOption;
        }

        columns.add(column1);
    }

    public final void addColumnWithCaption(final String name, final String caption, final boolean visible) {
        addColumn(name, caption, visible, null, null);
    }

    public final void addColumnWithVisibility(final String name, final boolean visible) {
        addColumn(name, null, visible, null, null);
    }

    /**
     * Renames in three places: the header of the live TableColumn (an IllegalArgumentException
     * when the column is not in the current model is ignored), the caption later used for lookups,
     * and the text of the menu item returned by createMenuItem.
     */
    public final void setColumnTitle(final String name, final String title) {
        ColumnDef column;
        if ((column = findColumn(name)) != null) {
            try {
                TableColumn mc;
                mc = table.getColumn(column.caption);
                mc.setHeaderValue(title);
            } catch (IllegalArgumentException e) {
            }
            column.caption = title;

            JCheckBoxMenuItem menuItem;
            if ((menuItem = column.createMenuItem(null)) != null)
                menuItem.setText(title);
        }
    }

    /**
     * The list holds ComboItem entries that getCellValue uses to turn integer codes into display
     * names.
     */
    public final void setColumnValues(final String name, final ArrayList values) {
        ColumnDef column;
        if ((column = findColumn(name)) != null)
            column.values = values;
    }

    public final void setOrderBy(final String orderBy) {
        this.orderBy = orderBy;
    }

    public final void setDistinct(final boolean distinct) {
        this.distinct = distinct;
    }

    /**
     * Walks the table's column model in view order and copies each column's width and position
     * back into the definition with the same caption, so columns the user dragged or resized keep
     * that layout after a reload. With persist, visible columns and then all hidden ones are
     * saved, and the sort column and order are stored under keys ending in tableIdent.
     */
    void saveColumnState(final boolean persist) {
        TableColumnModel colModel = table.getColumnModel();
        for (int i = 0; i < colModel.getColumnCount(); i++) {
            TableColumn col = colModel.getColumn(i);
            ColumnDef column;
            if ((column = findColumnByTitle(col.getIdentifier().toString())) != null) {
                column.width = col.getWidth();
                column.index = i;
                // Clearing the cache makes getVisibleColumns re-sort using the positions just
                // read.
                visibleColumns = null;
                if (persist)
                    column.save();
            }
        }
        if (persist) {
            for (Object columnObject : columns) {
                ColumnDef column = (ColumnDef) columnObject;
                if (column.visible == false)
                    column.save();
            }
        }
        JXTable table;
        if ((table = getJXTable()) == null)
            return;
        TableColumn sortCol;
        // The header value must equal a caption for the sorted column to be found; if it isn't,
        // sortColumn becomes null.
        if ((sortCol = table.getSortedColumn()) != null) {
            this.sortColumn = findColumnByTitle(String.valueOf(sortCol.getHeaderValue()));
            this.sortOrder = table.getSortOrder(sortCol.getHeaderValue());
        }
        if (sortColumn != null) {
            if (persist) {
                Settings.persist("TableSortColumn_" + tableIdent, this.sortColumn.name);
                Settings.persist("TableSortOrder_" + tableIdent, this.sortOrder);
            }
        }
        if (persist)
            SplashWindow.show("Spalten-Einstellungen wurden gespeichert", null);
    }

    /**
     * Case-insensitive match on the field name; the first matching column wins.
     */
    private ColumnDef findColumn(final String name) {
        for (Object columnObject : columns) {
            ColumnDef column = (ColumnDef) columnObject;
            if (column.name.equalsIgnoreCase(name))
                return column;
        }
        return null;
    }

    // Sucht die Spalte anhand der Überschrift in der Tabelle
    private ColumnDef findColumnByTitle(final String title) {
        // Exact, case-sensitive match on the caption, so captions need to be unique for headers to
        // map back to the right column.
        for (Object columnObject : columns) {
            ColumnDef column = (ColumnDef) columnObject;
            if (column.caption.equals(title))
                return column;
        }
        return null;
    }

    /**
     * Returns the cached list while it is non-null; otherwise rebuilds it from visible columns
     * sorted by ColumnOrderComparator.
     */
    private ArrayList getVisibleColumns() {

        if (this.visibleColumns == null) {
            this.visibleColumns = new ArrayList();
            // Nur Sichtbare
            for (Object o : this.columns) {
                ColumnDef col = (ColumnDef) o;
                if (col.visible) {
                    this.visibleColumns.add(col);
                }
            }

            // Nach Index sortieren
            Collections.sort(this.visibleColumns, new ColumnOrderComparator(this));

        }

        return this.visibleColumns;

    }

    /**
     * Example: visible NAME and ORT, alias k, limit 50, no where clause or order gives SELECT
     * FIRST 50 k.NAME, k.ORT, k.ID FROM KUNDE k ORDER BY 1 ASC.
     */
    @SuppressWarnings("all")
    private String buildSelectSql() {

        // Alle Columns einfügen
        StringBuilder select = new StringBuilder("SELECT ");

        if (this.rowLimit > 0) {
            select.append("FIRST " + this.rowLimit + " ");
        }
        if (this.distinct)
            select.append("DISTINCT ");

        for (Object columnObject : getVisibleColumns()) {
            ColumnDef col = (ColumnDef) columnObject;
            if (col.visible) {
                if (tableAlias != null && !col.name.contains("."))
                    select.append(tableAlias + ".");
                select.append(col.name);
                if (col.alias != null) {
                    select.append(" AS " + col.alias);
                }
                select.append(", ");
            }
        }
        if (tableAlias != null)
            select.append(tableAlias + ".");
        // ID is always selected after the visible columns so reload can read it by name into
        // rowIds without it becoming a model column.
        select.append("ID");
        if (extraColumn != null) {
            select.append(", " + extraColumn);
        }

        select.append(" FROM " + tableName);

        if (tableAlias != null)
            select.append(" " + tableAlias);

        // Join Tables
        for (int i = 0; i < joinTables.size(); i++)
            select.append(" LEFT JOIN " + joinTables.get(i) + " " + joinAliases.get(i) + " ON " + joinConditions.get(i));

        // Where-Bedingung, wenn gesetzt
        if (whereClause != null && !whereClause.isEmpty())
            select.append(" WHERE " + whereClause);

        if (orderBy != null) {
            select.append(" ORDER BY " + orderBy);
        } else {
            // Without an explicit order, rows are sorted by the first selected column.
            select.append(" ORDER BY 1 ASC");
        }

        return select.toString();

    }

    /**
     * Order matters: the current layout is captured first, then a fresh model is filled and set,
     * and renderers, comparators, widths and sort are applied to the columns that setModel
     * created.
     */
    @SuppressWarnings("all")
    public final void reload() {

        if (this.initialized == false) {

            this.initialized = true;
            if (this.defaultRenderer == null)
                this.defaultRenderer = new FormattedCellRenderer(0);

            // Standard-Renderer
            this.table.setDefaultRenderer(Object.class, this.defaultRenderer);
            this.table.setDefaultRenderer(Calendar.class, this.defaultRenderer);
            this.table.setDefaultRenderer(BigDecimal.class, this.defaultRenderer);
            this.table.setDefaultRenderer(Integer.class, this.defaultRenderer);

            JPopupMenu popup = new JPopupMenu();
            JMenuItem save = new JMenuItem("aktuelle Spalten-Einstellungen speichern");
            HtmlBuilder b = new HtmlBuilder(3);
            b.appendTextLine("Umfasst:");
            b.appendTextLine("- Auswahl");
            b.appendTextLine("- Reihenfolge");
            b.appendTextLine("- Breite");
            b.appendTextLine("- Sortierung");
            save.setToolTipText(b.build());
            save.setIcon(FileUtils.loadIcon("/smp1/speichern.png"));
            save.addActionListener(new SaveSettingsAction(this));
            popup.add(save);
            popup.add(new JSeparator());
            JMenuItem caption = new JMenuItem("Spaltenauswahl:");
            caption.setIcon(FileUtils.loadIcon("/smp1/auswahlliste.png"));
            caption.setEnabled(false);
            popup.add(caption);
            popup.add(new JPopupMenu.Separator());
            for (Object columnObject : this.columns) {
                ColumnDef column = (ColumnDef) columnObject;
                popup.add(column.createMenuItem(this));
            }
            popup.add(new JPopupMenu.Separator());
            JMenuItem reset = new JMenuItem("Spalten-Einstellungen zurücksetzen");
            reset.setToolTipText("Setzt die Spalten-Einstellungen auf die Original-Zustand zurück.");
            reset.setIcon(FileUtils.loadIcon("/smp1/abbrechen.png"));
            reset.addActionListener(new ResetSettingsAction(this));
            popup.add(reset);
            this.table.setComponentPopupMenu(popup);

            AppHelper.addDeleteAllMenuItem(null, this, this.table, this.deleteTable);
            AppHelper.addCsvExportMenuItems(this.table);

            if (this.table instanceof JXTable) {
                JXTable t = (JXTable) this.table;
                if (this.highlighter == null) {
                    LookAndFeelSettings.applyTableHighlighting(t);
                } else {
                    t.setHighlighters(new Highlighter[] { this.highlighter });
                }
                t.setEditable(false);
            }

        }

        // Captures widths and positions the user changed without saving them, so a reload keeps
        // the on-screen layout.
        saveColumnState(false);

        this.rowIds = new ArrayList();
        if (this.extraColumn != null)
            this.extraIds = new ArrayList();

        this.model = new RowTableModel();
        // The model's column identifiers are the visible definitions in index order, the same
        // order in which buildSelectSql selects them and each row's values are added.
        model.setColumnIdentifiers(getVisibleColumns().toArray());
        DbQuery query = null;

        if (this.connectionMode == 0) {
            query = Main.getSecondaryConnection();
        } else if (this.connectionMode == 1) {
            query = MysqlConnectionProvider.provide();
        }

        query.executeQuery(buildSelectSql());
        int datatype = -1;
        try {
            // Result column i+1 is typed as model column i, which lines up because the visible
            // columns come first in the SELECT; types not listed keep the model default, and any
            // exception is swallowed.
            int cc = query.getResultSet().getMetaData().getColumnCount();
            for (int i = 0; i < cc; i++) {
                datatype = query.getResultSet().getMetaData().getColumnType(i + 1);
                if (datatype == Types.VARCHAR || datatype == Types.BLOB) {
                    model.setColumnClass(i, String.class);
                } else if (datatype == Types.DECIMAL) {
                    model.setColumnClass(i, BigDecimal.class);
                } else if (datatype == Types.INTEGER) {
                    model.setColumnClass(i, Integer.class);
                } else if (datatype == Types.DATE || datatype == Types.TIMESTAMP) {
                    model.setColumnClass(i, Calendar.class);
                }
            }
        } catch (Exception ex) {
        }
        // Each result row adds its ID to rowIds and its values to the model in the same step,
        // keeping both lists the same length and order.
        while (query.next()) {
            int rowId = query.getIntByName("ID");
            this.rowIds.add(rowId);
            ArrayList values = new ArrayList();
            for (Object o : this.visibleColumns) {
                ColumnDef col = (ColumnDef) o;
                values.add(getCellValue(col, query));
            }
            if (this.extraColumn != null) {
                Integer extraId = query.getIntByName(this.extraColumn);
                this.extraIds.add(extraId);
            }
            model.addRow(values.toArray());
        }
        this.table.clearSelection();
        this.table.setModel(this.model);

        for (Object columnObject : this.visibleColumns) {
            ColumnDef col = (ColumnDef) columnObject;
            TableColumn mc;
            mc = table.getColumn(col.caption);
            // A null renderer leaves the table's per-class default renderers in effect.
            mc.setCellRenderer(col.renderer);
        }

        // Comparators must be set after setModel because the model change creates new table
        // columns; a NullPointerException from a plain JTable or a missing column is ignored.
        if (this.hasComparators) {
            for (Object columnObject : this.columns) {
                ColumnDef column;
                if ((column = (ColumnDef) columnObject).comparator != null) {
                    try {
                        getJXTable().getColumnExt(column.caption).setComparator(column.comparator);
                    } catch (NullPointerException e) {
                    }
                }
            }
        }
        restoreSortState();
    }

    public final void setDefaultRenderer(final TableCellRenderer r) {
        this.defaultRenderer = r;
    }

    /**
     * Returns -1, with an optional error dialog, unless exactly one row is selected; the first
     * argument is not read.
     */
    public final int getSingleSelectedId(final boolean unused, final boolean showError) {
        if (this.table.getSelectedRowCount() != 1) {
            if (showError)
                AppHelper.showErrorMessage(null, "Diese Funktion steht nur für einen einzelnen Datensatz zur Verfügung.");
            return -1;
        } else {
            return getSelectedId();
        }
    }

    /**
     * A selection of zero or one row returns every ID in view order; only two or more selected
     * rows are returned as they are.
     */
    public final ArrayList getSelectedOrAllIds() {
        ArrayList ids;
        if ((ids = getSelectedIds()) != null) {
            if (ids.size() < 2) {
                return (getAllIds());
            } else {
                return (ids);
            }
        } else {
            return getAllIds();
        }
    }

    // Gibt IDs der selektierten Daten zurück
    public final ArrayList getSelectedIds() {
        // IDs are returned in the order of the selected view rows; rows whose ID lookup fails are
        // skipped.
        int[] rows = this.table.getSelectedRows();
        ArrayList ids = new ArrayList();
        for (int viewRow : rows) {
            int id;
            if ((id = getRowId(viewRow)) != -1)
                ids.add(id);
        }
        return ids;
    }

    /**
     * The selection is read from the table on every call, so there is nothing to refresh here.
     */
    public final void updateSelection() {
    }

    public final int getSelectedRowCount() {
        int[] rows = this.table.getSelectedRows();
        return rows.length;
    }

    // ID einer bestimmten Zeile ermittlen
    public final int getRowId(final int index) {
        // Any failure, such as -1 for no selection, an index out of range or rowIds still null
        // before the first reload, yields -1.
        try {
            int modelIndex = index;
            modelIndex = table.convertRowIndexToModel(modelIndex);
            return (Integer) rowIds.get(modelIndex);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Null when the lookup fails, for example when no extra column was configured and extraIds is
     * null.
     */
    public final Object getExtraValue(final int index) {
        try {
            int modelIndex = index;
            modelIndex = table.convertRowIndexToModel(modelIndex);
            return this.extraIds.get(modelIndex);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * IDs follow the view order, so sorting and filtering in the table are reflected; null before
     * the first reload or without a table.
     */
    public final ArrayList getAllIds() {
        if (this.rowIds != null && this.table != null) {
            ArrayList ids = new ArrayList();
            for (int i = 0; i < this.table.getRowCount(); i++) {
                int modelIndex = i;
                modelIndex = table.convertRowIndexToModel(modelIndex);
                ids.add(rowIds.get(modelIndex));
            }
            return ids;
        } else {
            return null;
        }
    }

    public final int getSelectedId() {
        if (this.table == null)
            return -1;
        return this.getRowId(this.table.getSelectedRow());
    }

    /**
     * rowIds is indexed by model row, so the index is converted to the view row before selecting;
     * changeSelection with both flags false replaces the current selection.
     */
    public final boolean selectRowById(final int id) {
        int index = rowIds.indexOf(id);
        if (index < 0) {
            table.clearSelection();
            return false;
        }
        table.changeSelection(table.convertRowIndexToView(index), 0, false, false);
        if (index >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean deleteSelected() {
        return confirmAndDelete(MainFrame.getInstance());
    }

    /**
     * Deletes the selected IDs from deleteTable after confirmation but does not reload, so callers
     * refresh the table themselves.
     */
    public final boolean confirmAndDelete(final Component parent) {
        ArrayList ids = getSelectedIds();
        if (ids.isEmpty()) {
            Dialogs.showMessage(parent, "Es sind keine Datensätze ausgewählt.");
            return false;
        }
        boolean b;
        if ((b = AppHelper.showConfirmMessage("Löschen bestätigen", ids.size() + " Datensätze wirklich löschen?")) == false) {
            return false;
        }
        AppHelper.deleteInBatches(this.deleteTable, ids);
        return true;
    }

    public final void addSelectionListener(final ListSelectionListener listener) {
        this.table.getSelectionModel().addListSelectionListener(listener);
    }

    public final void setWhereClause(final String whereClause) {
        this.whereClause = whereClause;
    }

    /**
     * Widths are applied by position, assuming the column model order matches the visible
     * definitions; a width of 0 after a reset is passed on as the preferred width.
     */
    private void restoreSortState() {

        int colIndex = 0;
        for (Object columnObject : getVisibleColumns()) {
            ColumnDef col = (ColumnDef) columnObject;
            TableColumn c = this.table.getColumnModel().getColumn(colIndex);
            c.setPreferredWidth(col.width);
            colIndex++;
        }

        JXTable table;
        ColumnDef col;
        if (sortColumn == null) {
            if ((col = findColumn(Settings.getGlobalString("TableSortColumn_" + tableIdent, true))) != null)
                sortColumn = col;
        }
        String order;
        // Only consulted when no sort has been captured yet; a stored value starting with ASC
        // (case-insensitive), e.g. ascending, sorts ascending, any other value descending.
        if (sortOrder == null) {
            if ((order = Settings.getGlobalString("TableSortOrder_" + tableIdent, true)) != null)
                if (order.toUpperCase().startsWith("ASC")) {
                    sortOrder = SortOrder.ASCENDING;
                } else {
                    sortOrder = SortOrder.DESCENDING;
                }
        }
        if ((table = getJXTable()) != null) {
            if (sortColumn != null) {
                table.setSortOrder(sortColumn.caption, this.sortOrder);
            }
        }
    }

    /**
     * Counts rows loaded by the last reload, not rows left visible after filtering in the view.
     */
    public final int getRowCount() {
        if (this.rowIds == null)
            return 0;
        else
            return this.rowIds.size();
    }

    /**
     * Prints the SELECT that the next reload would run, built from the current settings.
     */
    public final void dumpSql() {
        System.out.println("Table-Update " + this.tableIdent + ":\n" + buildSelectSql());
    }

    /**
     * The highlighter replaces the default highlighting only if set before the first reload,
     * because highlighting is installed once.
     */
    public final void setExtraColumn(final String column, final Highlighter h) {
        this.extraColumn = column;
        this.highlighter = h;
    }

    // Mit dieser fkt kann die Tabelle gelöscht werden.
    public final void clear() {
        // Resets rowIds together with the model so getRowCount and getRowId agree with the now
        // empty table.
        if (this.table == null)
            return;
        this.rowIds = new ArrayList();
        this.model = new RowTableModel();
        this.table.setModel(model);
    }

    /**
     * Does nothing when info tooltips are off; the motion listener gets a null offset, so the
     * popup appears next to the cursor rather than at p.
     */
    public final void installHoverHandler(RowHoverListener hover, Point p) {
        if (!LookAndFeelSettings.infoTooltips)
            return;
        this.hoverHandler = hover;
        this.hoverHandler.install();
        table.addMouseMotionListener(new RowHoverMotionListener(this, null, hover));
        table.addMouseListener(new RowHoverExitListener(this, hover));
    }

    /**
     * With a value list, Integer codes become the matching ComboItem name, or unbekannt when none
     * matches. Strings have newlines replaced and one leading underscore removed, e.g. _Ab\nC
     * becomes Ab - C; other values pass through unchanged.
     */
    private static Object getCellValue(final ColumnDef col, final DbQuery rs) {
        Object o = rs.getObjectByName(col.getFieldName());
        if (col.values != null && o instanceof Integer) {
            int id = (Integer) o;
            for (Object object : col.values) {
                ComboItem item = (ComboItem) object;
                if (id == item.id)
                    return item.name;
            }
            // Default-Wert, wenn nicht gefunden
            return "unbekannt";
        }
        if (o instanceof String) {
            String text = (String) o;
            text = text.replaceAll("\n", " - ");
            if (text.startsWith("_")) {
                return text.replaceFirst("_", "");
            } else {
                return text;
            }
        }
        return o;
    }
}
