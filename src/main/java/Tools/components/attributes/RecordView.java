/*
 * Shows the categories of one kind for an ident and subident, with each category's value for one
 * record, in an editable two-column table. reload fills the categories list and the model rows in
 * the same order, and save relies on that index pairing to map each row back to its category id.
 * The loaded flag is true only after a successful reload, so save never writes rows that belong to
 * another record or to a failed query. loadValues reuses the same loading path on a throwaway view
 * to produce text summaries.
 */
package Tools.components.attributes;

import Control.Main;
import Control.database.QueryBuilder;
import Tools.messages.Dialogs;

import java.awt.BorderLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Eigenschaften (Art 1, angekreuzt oder nicht) oder Bewertungen (Art 2, Zahl) eines Datensatzes:
 * die Kategorien aus ATTRIBUT_KATEGORIEN mit den Werten aus ATTRIBUT_WERTE.
 */
public class RecordView extends JPanel {

    private final int kind;
    private int ident, subident, objectId;
    /** ob die Tabelle die Werte des aktuellen Datensatzes zeigt (nur dann wird gespeichert) */
    private boolean loaded;
    private final ArrayList categories = new ArrayList();
    private final DefaultTableModel model;

    public RecordView(int kind) {
        super(new BorderLayout());
        this.kind = kind;
        model = new ValueModel(kind);
        model.addColumn(kind == 1 ? "Eigenschaft" : "Bewertung");
        model.addColumn(kind == 1 ? "vorhanden" : "Wert");
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        JButton addButton = new JButton(kind == 1 ? "Neue Eigenschaft" : "Neue Bewertung");
        addButton.addActionListener(new NewCategoryListener(this));
        JPanel buttons = new JPanel();
        buttons.add(addButton);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Setzt den Datensatz; loadNow lädt sofort, sonst erst reload().
     */
    public void refresh(int ident, int subident, int objectId, boolean loadNow) {
        this.ident = ident;
        this.subident = subident;
        this.objectId = objectId;
        // Cleared so that a save after switching records, but before reload, cannot write the old
        // record's table values onto the new one.
        loaded = false;
        if (loadNow) reload();
    }

    public void reload() {
        categories.clear();
        model.setRowCount(0);
        // The LEFT JOIN keeps categories that have no value for this record; getInt then returns 0
        // for the SQL NULL, shown as unticked or as 0. Categories with a NULL SUBIDENT apply to
        // every subident.
        try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                "SELECT AK.ID, AK.BEZEICHNUNG, AW.WERT FROM ATTRIBUT_KATEGORIEN AK LEFT JOIN ATTRIBUT_WERTE AW"
                + " ON AW.ID_KATEGORIE = AK.ID AND AW.ID_OBJEKT = ? WHERE AK.TYP = ? AND AK.IDENT = ?"
                + " AND (AK.SUBIDENT = ? OR AK.SUBIDENT IS NULL) ORDER BY AK.BEZEICHNUNG")) {
            ps.setInt(1, objectId);
            ps.setInt(2, kind);
            ps.setInt(3, ident);
            ps.setInt(4, subident);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                AttributeCategory category = new AttributeCategory();
                category.id = rs.getInt("ID");
                category.name = rs.getString("BEZEICHNUNG");
                categories.add(category);
                int value = rs.getInt("WERT");
                // Kind 1 turns any value above 0 into a ticked box, for example 1 becomes true;
                // other kinds show the number as it is.
                model.addRow(new Object[] { category.name, kind == 1 ? (Object) Boolean.valueOf(value > 0) : Integer.valueOf(value) });
            }
        } catch (SQLException e) {
            System.err.println("SQLException: " + e);
            // Both are cleared together so they stay the same length, and loaded stays false so
            // save skips a partly filled table.
            categories.clear();
            model.setRowCount(0);
            loaded = false;
            return;
        }
        loaded = true;
    }

    /**
     * Speichert die angezeigten Werte für den Datensatz objectId (Werte über 0).
     */
    public void save(int objectId) {
        // Nothing is written before a successful load or for a record id of 0 or below.
        if (!loaded || objectId <= 0) return;
        try {
            for (int i = 0; i < categories.size(); i++) {
                int categoryId = ((AttributeCategory) categories.get(i)).id;
                Object cell = model.getValueAt(i, 1);
                // Example: a ticked box gives 1 and is stored with an upsert; an unticked box or a
                // number of 0 or below deletes that category's row.
                int value = cell instanceof Boolean ? (((Boolean) cell).booleanValue() ? 1 : 0) : ((Number) cell).intValue();
                try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(value > 0
                        ? "UPDATE OR INSERT INTO ATTRIBUT_WERTE (ID_KATEGORIE, ID_OBJEKT, WERT) VALUES (?, ?, ?)"
                        : "DELETE FROM ATTRIBUT_WERTE WHERE ID_KATEGORIE = ? AND ID_OBJEKT = ?")) {
                    ps.setInt(1, categoryId);
                    ps.setInt(2, objectId);
                    // The DELETE statement has only two parameters, so the third one is set only
                    // for the upsert.
                    if (value > 0) ps.setInt(3, value);
                    ps.execute();
                }
            }
        } catch (SQLException e) {
            System.err.println("SQLException: " + e);
        }
        // Later reloads read values for this id, for example the new id of a record that has just
        // been saved.
        this.objectId = objectId;
    }

    /**
     * Fragt den Namen einer neuen Kategorie ab und legt sie für die aktuelle Zuordnung an.
     */
    final void addCategory() {
        String name = Dialogs.askInput(this, "Bezeichnung der neuen Kategorie", "");
        // A cancelled prompt (null) or a blank name creates nothing.
        if (name == null || name.trim().isEmpty()) return;
        QueryBuilder builder = new QueryBuilder();
        builder.beginSave("ATTRIBUT_KATEGORIEN", 0);
        builder.setInt("TYP", kind);
        builder.setInt("IDENT", ident);
        builder.setInt("SUBIDENT", subident);
        builder.addUpdateString("BEZEICHNUNG", name.trim());
        builder.save();
        Main.getSecondaryConnection().executeRecord(builder);
        // Reloading makes the new category appear as a row and keeps categories and rows paired.
        reload();
    }

    /**
     * Die gesetzten Werte eines Datensatzes als Texte: Eigenschaften mit ihrem Namen, Bewertungen
     * als "Name: Wert".
     */
    public static ArrayList loadValues(int kind, int ident, int subident, int objectId) {
        // refresh with loadNow true fills the table at once; if the query fails, the lists stay
        // empty and the result is empty.
        RecordView view = new RecordView(kind);
        view.refresh(ident, subident, objectId, true);
        ArrayList values = new ArrayList();
        for (int i = 0; i < view.categories.size(); i++) {
            Object cell = view.model.getValueAt(i, 1);
            // Example: a ticked "Balkon" gives "Balkon"; a rating "Lage" of 3 gives "Lage: 3";
            // unticked boxes and numbers of 0 or below are left out.
            if (Boolean.TRUE.equals(cell)) values.add(view.model.getValueAt(i, 0));
            else if (cell instanceof Integer && ((Integer) cell).intValue() > 0) values.add(view.model.getValueAt(i, 0) + ": " + cell);
        }
        return values;
    }

    /**
     * Tabelle mit editierbarer Wertspalte (Ankreuzfeld oder Zahl).
     */
    static final class ValueModel extends DefaultTableModel {

        private final int kind;

        ValueModel(int kind) {
            this.kind = kind;
        }

        @Override
        public Class getColumnClass(int column) {
            // Boolean makes JTable draw and edit the cell as a check box, and Integer gives a
            // number editor.
            return column == 0 ? String.class : kind == 1 ? Boolean.class : Integer.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the value column can be edited; the category names are fixed.
            return column == 1;
        }
    }
}
