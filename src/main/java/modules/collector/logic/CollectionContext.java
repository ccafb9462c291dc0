package modules.collector.logic;

import Control.Main;
import Control.database.QueryBuilder;
import Control.database.Settings;
import Tools.Messages.ReorderableListPanel;
import Tools.calendar.CalendarView;
import Tools.fileutil.NumberParser;
import Tools.messages.Dialogs;
import Tools.table.columns.SqlResultTable;
import app.dbselect.LookupPanel;
import modules.collector.model.CollectionField;
import modules.collector.model.CollectionItem;

import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;

/**
 * Gemeinsame Logik der Sammlung: Bezeichnungen der Standardfelder je Sammlung, die fest
 * gewählte Sammlung, Herstellungsdatum, Reihenfolge und Aufteilung der Detailfelder.
 */
public final class CollectionContext {

    /** die fest gewählte Sammlung (Edition mit einem Sammelgebiet), 0 = keine */
    private static int currentId;

    private CollectionContext() {
    }

    /** die wählbaren Bezeichnungen eines Standardfeldes, die erste ist die des Sprachpakets */
    private static String[] getAlternatives(ResourceBundle strings, String key) {
        if (key.equals("Hersteller"))
            return new String[] { strings.getString(key), "Autor", "Verleger", "Interpret", "Künstler", "Serie" };
        if (key.equals("Artikelnummer"))
            return new String[] { strings.getString(key), "ISBN", "EAN", "Katalognr." };
        return new String[] { strings.getString(key), "Lfd. Nr." };
    }

    /** Spalte der Tabelle COLL_ITEMS_VIEW zu einem Standardfeld */
    static String getColumn(String key) {
        return key.equals("Hersteller") ? "HERSTELLER" : key.equals("Artikelnummer") ? "ARTIKELNUMMER" : "STUECKZAHL";
    }

    /**
     * Füllt das Popup eines Feldlabels mit den wählbaren Bezeichnungen; die Wahl gilt für die in
     * collections gewählte Sammlung.
     */
    public static void bindField(String key, JLabel label, JPopupMenu popup, ResourceBundle strings,
            LookupPanel collections, SqlResultTable table) {
        popup.removeAll();
        for (String text : getAlternatives(strings, key)) {
            JMenuItem item = new JMenuItem(text);
            item.addActionListener(new FieldLabelListener(key, text, label, collections, table));
            popup.add(item);
        }
    }

    /**
     * Speichert die Bezeichnung eines Standardfeldes für eine Sammlung.
     */
    static void setFieldLabel(String key, int collectionId, String text) {
        Settings.persist("CollectorLabel." + key + "." + collectionId, text);
    }

    public static void updateField(int collectionId, ResourceBundle strings, String key, JLabel label, JPopupMenu popup) {
        label.setText(getFieldLabel(strings, key, collectionId));
    }

    /**
     * Die Bezeichnung eines Standardfeldes in der Sammlung, sonst die des Sprachpakets.
     */
    public static String getFieldLabel(ResourceBundle strings, String key, int collectionId) {
        String text = Settings.getGlobalString("CollectorLabel." + key + "." + collectionId, false);
        return text == null || text.trim().isEmpty() ? strings.getString(key) : text;
    }

    /**
     * Ob "Anzahl" in der Sammlung eine Stückzahl ist (und keine laufende Nummer); -1 = alle.
     */
    public static boolean hasQuantity(int collectionId) {
        if (collectionId <= 0) return true;
        ResourceBundle strings = ResourceBundle.getBundle("Modules.Collector.GUI.CollectorStrings");
        return !"Lfd. Nr.".equals(getFieldLabel(strings, "Anzahl", collectionId));
    }

    public static void setCurrent(int collectionId) {
        currentId = collectionId;
    }

    public static int getCollectionId() {
        return currentId;
    }

    public static String formatProductionDate(CollectionItem item) {
        return CalendarView.formatDate(item.productionDate);
    }

    /**
     * Liest das Herstellungsdatum aus dem Text; eine Jahreszahl allein gilt als 1. Januar.
     */
    public static void parseProductionDate(String text, CollectionItem item) {
        Calendar date = CalendarView.parseDate(text);
        if (date == null && text != null && text.trim().matches("\\d{4}")) {
            date = CalendarView.makeCalendar(1, 1, Integer.parseInt(text.trim()), 0, 0);
        }
        item.productionDate = date;
    }

    /**
     * Die Objekt-ID aus dem Suchtext, -1 (kein Treffer) wenn er keine Zahl ist.
     */
    public static Integer parseId(String text) {
        int id = NumberParser.parseInt(text);
        return Integer.valueOf(id > 0 ? id : -1);
    }

    /**
     * Legt die Detailfelder der Sammlung als sortierbare Liste in das Panel.
     */
    public static void fillSortPanel(JPanel panel, int collectionId) {
        panel.removeAll();
        panel.add(new ReorderableListPanel(CollectionField.listFields(collectionId, 0)));
    }

    /**
     * Speichert die Listenposition als Reihenfolge der Felder.
     */
    public static void applySortOrder(JPanel panel) {
        ListModel model = ((ReorderableListPanel) panel.getComponent(0)).getModel();
        for (int i = 0; i < model.getSize(); i++) {
            QueryBuilder builder = new QueryBuilder();
            builder.beginSave("C_FELDER", ((CollectionField) model.getElementAt(i)).fieldId);
            builder.setInt("ORDERNR", i);
            builder.save();
            Main.getSecondaryConnection().executeRecord(builder);
        }
    }

    /**
     * Fragt die Spaltenzahl der Detailfelder ab (0 = alle in einer Zeile).
     * @return true, wenn sie geändert wurde
     */
    public static boolean adjustLayout() {
        String old = Settings.getGlobalString("CollectorFieldColumns", false);
        String text = Dialogs.askInput(null, "Anzahl der Spalten für die Detailfelder (0 = eine Zeile)", old);
        if (text == null || NumberParser.parseInt(text) == NumberParser.parseInt(old)) return false;
        Settings.persist("CollectorFieldColumns", Integer.valueOf(Math.max(0, NumberParser.parseInt(text))));
        return true;
    }
}
