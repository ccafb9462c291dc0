package app.article.ui;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import Tools.fileutil.NumberParser;
import app.model.ComboItem;
import shop.article.SpecialPrice;

/**
 * Sonderpreise je Kunden-Gruppe für einen Artikel, eine Kategorie oder global (Artikel und
 * Kategorie 0). Art und Wert werden in der Tabelle bearbeitet und sofort gespeichert; ein leerer
 * Wert löscht den Sonderpreis der Gruppe.
 */
final class DiscountTablePanel extends JPanel {

    private PriceTableModel model;
    private JComboBox typeCombo;
    /**
     * One SpecialPrice per table row, new ones with id 0.
     */
    private ArrayList prices = new ArrayList();

    DiscountTablePanel() {
        super(new BorderLayout());
        model = new PriceTableModel();
        model.setColumnIdentifiers(new Object[] {"Kunden-Gruppe", "Art", "Wert"});
        JXTable table = new JXTable(model);
        typeCombo = new JComboBox();
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(typeCombo));
        model.addTableModelListener(new PriceChangeListener(this));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Shows one row per customer group with its special price for this scope. A fixed price is
     * offered for articles only.
     */
    void load(int articleId, int categoryId) {
        clear();
        ArrayList types = articleId > 0 ? SpecialPrice.getTypes() : SpecialPrice.getBasicTypes();
        typeCombo.setModel(new DefaultComboBoxModel(types.toArray()));
        ArrayList groups = ComboItem.queryItems("KONTAKT_COMBOS", "Gruppe", null);
        for (Object item : groups) {
            ComboItem group = (ComboItem) item;
            SpecialPrice price = SpecialPrice.findOne(articleId, categoryId, group.id);
            if (price == null) {
                price = new SpecialPrice();
                price.articleId = articleId;
                price.categoryId = categoryId;
                price.groupId = group.id;
            }
            prices.add(price);
            Object typeItem = null;
            for (Object type : types) {
                if (((ComboItem) type).id == price.type) {
                    typeItem = type;
                }
            }
            model.addRow(new Object[] {group, typeItem, NumberParser.formatDecimal(price.value, -1)});
        }
    }

    void clear() {
        prices.clear();
        model.setRowCount(0);
    }

    /**
     * Stores the edited row, or deletes its special price when the value is empty.
     */
    final void priceChanged(int row) {
        SpecialPrice price = (SpecialPrice) prices.get(row);
        BigDecimal value = NumberParser.parseDecimal(model.getValueAt(row, 2), -1, true);
        if (value == null) {
            if (price.id > 0) {
                price.delete();
                price.id = 0;
            }
            return;
        }
        Object type = model.getValueAt(row, 1);
        price.type = type instanceof ComboItem ? ((ComboItem) type).id : 0;
        price.value = value;
        price.save();
    }

    /**
     * Only type and value can be edited.
     */
    static final class PriceTableModel extends DefaultTableModel {
        @Override
        public boolean isCellEditable(int row, int column) {
            return column > 0;
        }
    }

    static final class PriceChangeListener implements TableModelListener {
        private DiscountTablePanel panel;

        PriceChangeListener(DiscountTablePanel panel) {
            this.panel = panel;
        }

        public void tableChanged(TableModelEvent e) {
            if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && e.getFirstRow() == e.getLastRow()) {
                panel.priceChanged(e.getFirstRow());
            }
        }
    }
}
