package Tools.table.columns;

import Control.Main;
import Control.database.RecordWriter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.table.TableCellRenderer;

/**
 * Eine Spalte einer SqlResultTable mit ihren Einstellungen; Position, Breite, Sichtbarkeit und
 * Option werden je Tabellen-Ident in TABLE_CONFIG gespeichert.
 */
final class ColumnDef implements Comparable {

    String name;
    String caption;
    // Name der Ergebnisspalte ("... AS alias"), sonst null
    String alias;
    String savedOption;
    boolean visible;
    boolean defaultVisible;
    int index;
    int defaultIndex;
    int width;
    Comparator comparator;
    TableCellRenderer renderer;
    // ComboItems für Kurzwerte, sonst null
    ArrayList values;

    private final String tableIdent;
    private JCheckBoxMenuItem menuItem;

    ColumnDef(final String tableIdent) {
        this.tableIdent = tableIdent;
    }

    /**
     * Liest die gespeicherten Spalten eines Tabellen-Idents (Spaltenname -> ColumnDef).
     */
    static HashMap loadSavedColumns(final String tableIdent) {
        HashMap saved = new HashMap();
        PreparedStatement ps = null;
        try {
            ps = connection().prepareStatement(
                    "SELECT COLUMN_NAME, COLUMN_INDEX, COLUMN_WIDTH, VISIBLE, COLUMN_OPTION FROM TABLE_CONFIG WHERE TABLE_IDENT=?");
            ps.setString(1, tableIdent);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ColumnDef col = new ColumnDef(tableIdent);
                col.name = rs.getString(1);
                col.index = rs.getInt(2);
                col.width = rs.getInt(3);
                col.visible = rs.getInt(4) != 0;
                col.savedOption = rs.getString(5);
                saved.put(col.name, col);
            }
            rs.close();
        } catch (SQLException e) {
            System.err.println("SQLException: " + e);
        } finally {
            close(ps);
        }
        return saved;
    }

    /**
     * Schreibt die Einstellungen dieser Spalte (ersetzt einen vorhandenen Eintrag).
     */
    void save() {
        int id = 0;
        PreparedStatement ps = null;
        try {
            ps = connection().prepareStatement("SELECT ID FROM TABLE_CONFIG WHERE TABLE_IDENT=? AND COLUMN_NAME=?");
            ps.setString(1, tableIdent);
            ps.setString(2, name);
            ResultSet rs = ps.executeQuery();
            if (rs.next())
                id = rs.getInt(1);
            rs.close();
        } catch (SQLException e) {
            System.err.println("SQLException: " + e);
            return;
        } finally {
            close(ps);
        }
        RecordWriter w = new RecordWriter(id, "TABLE_CONFIG");
        w.setValue("TABLE_IDENT", tableIdent);
        w.setValue("COLUMN_NAME", name);
        w.setValue("COLUMN_INDEX", index);
        w.setValue("COLUMN_WIDTH", width);
        w.setBoolean("VISIBLE", visible);
        w.setValue("COLUMN_OPTION", savedOption);
        w.execute();
    }

    void setVisible(final boolean visible) {
        this.visible = visible;
        if (menuItem != null)
            menuItem.setSelected(visible);
    }

    /**
     * Die Option ist der Name, unter dem die Spalte im Ergebnis steht ("... AS option").
     */
    void setOption(final String option) {
        this.alias = option;
        this.savedOption = option;
    }

    /**
     * Liefert den Menüeintrag zum Ein- und Ausblenden; er wird beim ersten Aufruf mit einer
     * Tabelle erzeugt. Mit null wird nur der vorhandene Eintrag (oder null) geliefert.
     */
    JCheckBoxMenuItem createMenuItem(final SqlResultTable owner) {
        if (menuItem == null && owner != null) {
            menuItem = new JCheckBoxMenuItem(caption, visible);
            menuItem.addActionListener(new ColumnToggleAction(owner, this));
        }
        return menuItem;
    }

    /**
     * Name der Spalte im Ergebnis: der Alias, sonst der Name ohne Tabellenpräfix.
     */
    String getFieldName() {
        if (alias != null)
            return alias;
        return name.substring(name.indexOf('.') + 1);
    }

    public int compareTo(final Object o) {
        return index - ((ColumnDef) o).index;
    }

    /**
     * Die Überschrift ist zugleich der Spaltenbezeichner im Tabellenmodell.
     */
    @Override
    public String toString() {
        return caption;
    }

    private static Connection connection() {
        return Main.getSecondaryConnection().getConnection();
    }

    private static void close(final PreparedStatement ps) {
        try {
            if (ps != null)
                ps.close();
        } catch (SQLException e) {
        }
    }
}
