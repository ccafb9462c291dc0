/*
 * Pairs an integer id with a display name and offers static helpers for combo boxes. queryItems
 * reads rows from a table through the secondary connection. populateComboBox optionally puts an
 * empty entry first and installs the items as a new model. getSelectedId and selectById translate
 * between combo selections and ids and also accept BaseRecord elements. The database chooser uses
 * the items as map keys, which works by identity because equals and hashCode are not overridden.
 */
package app.model;

import Control.Main;
import Control.database.DbQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public final class ComboItem {

    public int id;
    public String name;

    public ComboItem(int i, String s) {
        id = i;
        name = s;
    }

    public ComboItem() {
    }

    public static void populateComboBox(String tableName, String label,
                                        String addEmpty, JComboBox cb,
                                        String languageCode) {
        ArrayList list = queryItems(tableName, label, languageCode);

        // The empty entry is inserted after queryItems has sorted the list, so it stays first; it
        // keeps the default id 0.
        if (addEmpty != null && !addEmpty.isEmpty()) {
            ComboItem item = new ComboItem();
            item.name = addEmpty;
            list.add(0, item);
        }

        setComboModel(list, cb);
    }

    public static void setComboModel(ArrayList itemList, JComboBox cb) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        Iterator iterator = itemList.iterator();

        while (iterator.hasNext()) {
            ComboItem item = (ComboItem) iterator.next();
            model.addElement(item);
        }

        cb.setModel(model);
    }

    public static ArrayList queryItems(String tableName, String label,
                                       String languageCode) {
        DbQuery query = Main.getSecondaryConnection();
        String sql = "SELECT * FROM " + tableName + " ";

        if (label != null) {
            // Single quotes in the label are doubled, so it's becomes it''s inside the SQL
            // literal.
            sql = sql + "WHERE comboname='" + label.replace("'", "''") + "' ";
        }

        // Rows arrive ordered by val but are re-sorted below with ComboItemComparator, whose order
        // decides the final list.
        sql = sql + " ORDER BY val ASC";
        query.executeQuery(sql);
        ArrayList list = new ArrayList();

        while (query.next()) {
            ComboItem item = new ComboItem();
            item.id = query.getIntByName("id");
            item.name = query.getLocalizedString("val", languageCode);
            list.add(item);
        }

        Collections.sort(list, new ComboItemComparator());
        return list;
    }

    @Override
    public final String toString() {
        // Items with a null or empty name, such as ones made by the no-argument constructor,
        // display a fixed placeholder.
        return name != null && !name.isEmpty() ? name : "(keine Daten)";
    }

    public static int getSelectedId(JComboBox combo) {
        Object item = combo.getSelectedItem();

        if (item instanceof ComboItem) {
            ComboItem comboitem = (ComboItem) item;
            return comboitem.id;
        } else {
            // Any other element, including no selection, yields 0.
            return item instanceof BaseRecord ? ((BaseRecord) item).id : 0;
        }
    }

    /**
     * Selects the first element whose id matches, whether it is a ComboItem or a BaseRecord; when
     * none matches, the current selection is left unchanged.
     */
    public static void selectById(int id, JComboBox combo) {
        ComboBoxModel model = combo.getModel();
        Object item = null;
        boolean found = false;

        for (int i = 0; i < model.getSize(); ++i) {
            item = model.getElementAt(i);
            int id_test;

            if (item instanceof ComboItem) {
                if (((ComboItem) item).id == id) {
                    found = true;
                }
            } else if (item instanceof BaseRecord
                       && (id_test = ((BaseRecord) item).id) == id) {
                found = true;
            }

            if (found) {
                combo.setSelectedItem(item);
                break;
            }
        }
    }

    /**
     * Returns the name of the first item with a matching id, or null for a null list or no match.
     */
    public static String findNameById(ArrayList list, int id, boolean flag) {
        if (list == null) {
            return null;
        }

        Iterator iterator = list.iterator();

        int test_id;
        ComboItem item;

        do {
            if (!iterator.hasNext()) {
                return null;
            }

            if ((test_id = (item = (ComboItem) iterator.next()).id) == id) {
                return item.name;
            }
        } while (true);
    }

    /**
     * Returns an empty list for null input; the ids are autoboxed to Integer in input order.
     */
    public static ArrayList extractIds(ArrayList items) {
        ArrayList output = new ArrayList();

        if (items != null) {
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                ComboItem item = (ComboItem) iterator.next();
                output.add(item.id);
            }
        }

        return output;
    }
}
