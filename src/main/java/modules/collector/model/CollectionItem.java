/*
 * Holds one C_ITEMS row plus the ordered CollectionField detail values of its collection type. The
 * public constructor gives an unsaved item that has the type's fields, while load fills every
 * column and then the fields with this item's values. fillPanel builds one named text field per
 * detail field. When that panel is set as attributePanel, save copies the texts back into the
 * fields, writes C_ITEMS and then saves each field value.
 */
package modules.collector.model;

import Control.Main;
import Control.database.DbQuery;
import Control.database.QueryBuilder;
import Control.database.Settings;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;
import Tools.table.images.Rate;
import Tools.table.images.RateLookup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Ein Objekt einer Sammlung (C_ITEMS) mit seinen Detailfeldern.
 */
public class CollectionItem {

    /** ID des Objekts (C_ITEMS.ID), 0 = neu */
    public int collectionId;
    /** Sammlung (ID_TYP) */
    private int typeId;
    /**
     * Text columns start as empty strings and load turns database NULL into "" too, so they are
     * non-null after either way of creating an item.
     */
    public String name = "";
    public String manufacturer = "";
    public String articleNumber = "";
    public int count;
    /**
     * save converts these to double and writes 0 for null; load rebuilds them with
     * BigDecimal.valueOf from the stored double.
     */
    public BigDecimal purchasePrice = BigDecimal.ZERO;
    public BigDecimal collectorValue = BigDecimal.ZERO;
    public Calendar purchaseDate;
    /** Herstellungsdatum, gelesen und gesetzt über CollectionContext */
    public Calendar productionDate;
    public String description = "";
    public String remarks = "";
    /** Detailfelder (CollectionField) */
    public Vector fields;
    /** wenn gesetzt, liest save() die Detailwerte aus den Eingabefeldern dieses Panels */
    public JPanel attributePanel;

    /**
     * Neues Objekt der Sammlung, mit den Detailfeldern der Sammlung.
     */
    public CollectionItem(int typeId) {
        this.typeId = typeId;
        // With itemId 0, listFields returns the field definitions; values appear only from C_DATEN
        // rows whose ID_ITEM is 0.
        fields = CollectionField.listFields(typeId, 0);
    }

    /**
     * Only load uses this constructor, and it sets typeId and fields itself; until then fields is
     * null.
     */
    private CollectionItem() {
    }

    /**
     * Lädt ein Objekt, null wenn es nicht existiert.
     */
    public static CollectionItem load(int id) {
        if (id <= 0) return null;
        CollectionItem item = null;
        try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                "SELECT * FROM C_ITEMS WHERE ID = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                item = new CollectionItem();
                item.collectionId = id;
                item.typeId = rs.getInt("ID_TYP");
                item.name = text(rs.getString("BEZEICHNUNG"));
                item.manufacturer = text(rs.getString("HERSTELLER"));
                item.articleNumber = text(rs.getString("ARTIKELNUMMER"));
                item.count = rs.getInt("STUECKZAHL");
                // getDouble returns 0 for SQL NULL, so a missing price or value loads as zero.
                item.purchasePrice = BigDecimal.valueOf(rs.getDouble("KAUFPREIS"));
                item.collectorValue = BigDecimal.valueOf(rs.getDouble("SAMMLERWERT"));
                item.purchaseDate = calendar(rs.getDate("KAUFDATUM"));
                item.productionDate = calendar(rs.getDate("HERSTELLUNGSDATUM"));
                item.description = text(rs.getString("BESCHREIBUNG"));
                item.remarks = text(rs.getString("BEMERKUNGEN"));
            }
        } catch (SQLException e) {
            throw new IllegalStateException("SQLException: " + e, e);
        }
        // The fields are listed after the statement is closed, and only for an item that was
        // found. Passing this item's id fills each field's value and C_DATEN id.
        if (item != null) item.fields = CollectionField.listFields(item.typeId, id);
        return item;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static Calendar calendar(java.util.Date date) {
        if (date == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getCollectionName() {
        return AppHelper.getCollectorTypeName(typeId);
    }

    public Vector getFields() {
        return fields;
    }

    /**
     * Die ersten max Detailfelder, null wenn es keine gibt.
     */
    public Vector getFieldsUpTo(int max) {
        // An empty list gives null, not an empty Vector. Otherwise the result is a new Vector:
        // with 5 fields, max 3 gives the first 3 and max 8 gives all 5.
        if (fields.isEmpty()) return null;
        return new Vector(fields.subList(0, Math.min(max, fields.size())));
    }

    /**
     * Zeigt ein Eingabefeld je Detailfeld; die Spaltenzahl ist die globale Einstellung
     * "CollectorFieldColumns" (Platzaufteilung), sonst eine Zeile.
     */
    public void fillPanel(JPanel panel) {
        panel.removeAll();
        int columns = NumberParser.parseInt(Settings.getGlobalString("CollectorFieldColumns", false));
        // A positive setting gives that many columns with as many rows as needed, so 3 columns for
        // 7 fields make 3 rows; 0 or less puts every field in one row.
        panel.setLayout(columns > 0 ? new GridLayout(0, columns) : new GridLayout(1, 0));
        for (Object o : fields) {
            CollectionField field = (CollectionField) o;
            // Each cell holds the label at index 0 and the text field at index 1, named with the
            // field id. save reads index 1 and matches it by that name, so this layout must stay.
            JPanel cell = new JPanel(new BorderLayout());
            cell.add(new JLabel(field.label), BorderLayout.NORTH);
            JTextField valueField = new JTextField(field.value);
            valueField.setName(String.valueOf(field.fieldId));
            cell.add(valueField, BorderLayout.CENTER);
            panel.add(cell);
        }
        // Components were removed and added, possibly while the panel is already shown, so layout
        // and painting must be redone.
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Das erste Bild des Objekts aus der Bilder-Galerie, null ohne Bild.
     */
    public Image getImage() {
        // Items not yet saved have no pictures. Otherwise only the first gallery entry stored
        // under owner "Collector" with this id is loaded.
        if (collectionId <= 0) return null;
        Vector pictures = RateLookup.findByOwner("Collector", collectionId);
        return pictures.isEmpty() ? null : RateLookup.loadImage(((Rate) pictures.get(0)).id);
    }

    /**
     * Speichert das Objekt (neu, wenn collectionId <= 0) und danach seine Detailwerte.
     */
    public void save() {
        // Every component of attributePanel must be a cell built by fillPanel; a text field whose
        // name matches no field id changes nothing.
        if (attributePanel != null) {
            for (Component cell : attributePanel.getComponents()) {
                JTextField valueField = (JTextField) ((JPanel) cell).getComponent(1);
                for (Object o : fields) {
                    CollectionField field = (CollectionField) o;
                    if (String.valueOf(field.fieldId).equals(valueField.getName())) field.value = valueField.getText();
                }
            }
        }
        // ein neues Objekt (auch eine Kopie) bekommt eigene Zeilen für seine Detailwerte
        boolean isNew = collectionId <= 0;
        DbQuery query = Main.getSecondaryConnection();
        QueryBuilder builder = new QueryBuilder();
        // collectionId takes the id that beginSave returns, and the detail values below use it as
        // their itemId.
        collectionId = builder.beginSave("C_ITEMS", collectionId);
        builder.setInt("ID_TYP", typeId);
        builder.addUpdateString("BEZEICHNUNG", name);
        builder.addUpdateString("HERSTELLER", manufacturer);
        builder.addUpdateString("ARTIKELNUMMER", articleNumber);
        builder.setInt("STUECKZAHL", count);
        builder.setDouble("KAUFPREIS", purchasePrice == null ? 0 : purchasePrice.doubleValue());
        builder.setDouble("SAMMLERWERT", collectorValue == null ? 0 : collectorValue.doubleValue());
        builder.setDate("KAUFDATUM", purchaseDate);
        builder.setDate("HERSTELLUNGSDATUM", productionDate);
        builder.addUpdateString("BESCHREIBUNG", description);
        builder.addUpdateString("BEMERKUNGEN", remarks);
        builder.save();
        query.executeRecord(builder);
        for (Object o : fields) {
            CollectionField field = (CollectionField) o;
            // With id 0, CollectionField.save first looks for a row of this field and this item
            // and then updates it or inserts one; empty values write nothing.
            if (isNew) field.id = 0;
            field.itemId = collectionId;
            field.save();
        }
    }
}
