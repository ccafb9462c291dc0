package modules.collector.model;

import Control.Main;
import Control.database.DbQuery;
import Control.database.QueryBuilder;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Ein Detailfeld einer Sammlung (C_FELDER) mit dem Wert eines Objekts (C_DATEN).
 */
public class CollectionField {

    /** ID des Wertes in C_DATEN, 0 = noch nicht gespeichert */
    public int id;
    /** ID des Feldes in C_FELDER */
    public int fieldId;
    /** ID des Objekts (C_ITEMS) */
    public int itemId;
    /** Feldname (FELDNAME) */
    public String name;
    /** angezeigter Name (lokalisiert) */
    public String label;
    /** Wert (DATEN) */
    public String value;

    public CollectionField() {
    }

    /**
     * Legt ein Feld der Sammlung an (id <= 0, am Ende der Reihenfolge) oder benennt es um.
     * @return ID des Feldes
     */
    public static int createField(int id, int collectionId, String name) {
        DbQuery query = Main.getSecondaryConnection();
        QueryBuilder builder = new QueryBuilder();
        boolean isNew = id <= 0;
        id = builder.beginSave("C_FELDER", id);
        builder.addUpdateString("FELDNAME", name);
        if (isNew) {
            builder.setInt("ID_TYP", collectionId);
            builder.setInt("ORDERNR", id);
        }
        builder.save();
        query.executeRecord(builder);
        return id;
    }

    /**
     * Die Felder einer Sammlung in ihrer Reihenfolge, mit den Werten des Objekts (itemId 0 = nur
     * die Felder).
     */
    public static Vector listFields(int collectionId, int itemId) {
        Vector fields = new Vector();
        ResourceBundle bundle = ResourceBundle.getBundle("Modules.Collector.GUI.CollectorStrings");
        try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                "SELECT f.ID, f.FELDNAME, d.ID AS DATEN_ID, d.DATEN FROM C_FELDER f LEFT JOIN C_DATEN d"
                + " ON d.ID_FELD = f.ID AND d.ID_ITEM = ? WHERE f.ID_TYP = ? ORDER BY f.ORDERNR, f.ID")) {
            ps.setInt(1, itemId);
            ps.setInt(2, collectionId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                CollectionField field = new CollectionField();
                field.fieldId = rs.getInt("ID");
                field.name = rs.getString("FELDNAME");
                field.id = rs.getInt("DATEN_ID");
                field.value = rs.getString("DATEN");
                field.itemId = itemId;
                try {
                    field.label = bundle.getString(field.name);
                } catch (MissingResourceException ex) {
                    field.label = field.name; // ohne Übersetzung den Namen selbst anzeigen
                }
                fields.add(field);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("SQLException: " + e, e);
        }
        return fields;
    }

    /**
     * Speichert den Wert; ein leerer Wert löscht eine gespeicherte Zeile. Ohne id wird die Zeile
     * des Feldes und Objekts gesucht, so dass es je Feld und Objekt nur einen Wert gibt.
     */
    public void save() {
        DbQuery query = Main.getSecondaryConnection();
        if (id <= 0) {
            try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                    "SELECT ID FROM C_DATEN WHERE ID_FELD = ? AND ID_ITEM = ?")) {
                ps.setInt(1, fieldId);
                ps.setInt(2, itemId);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) id = rs.getInt(1);
            } catch (SQLException e) {
                throw new IllegalStateException("SQLException: " + e, e);
            }
        }
        QueryBuilder builder = new QueryBuilder();
        if (value == null || value.trim().isEmpty()) {
            if (id > 0) {
                builder.startDelete("C_DATEN");
                builder.addWhereInt("ID", id);
                builder.finishDelete();
                query.executeRecord(builder);
                id = 0;
            }
            return;
        }
        id = builder.beginSave("C_DATEN", id);
        builder.setInt("ID_FELD", fieldId);
        builder.setInt("ID_ITEM", itemId);
        builder.addUpdateString("DATEN", value);
        builder.save();
        query.executeRecord(builder);
    }

    @Override
    public String toString() {
        return label != null ? label : name;
    }
}
