package app.trainer.gui;

import javax.swing.table.DefaultTableModel;

/**
 * Table of values per player: the first column (the player) is fixed, the others are edited with
 * the editor of their value type (check box for Boolean, number field for Integer).
 */
final class ValueTableModel extends DefaultTableModel {

    ValueTableModel(Object[] headers) {
        super(headers, 0);
    }

    @Override
    public Class getColumnClass(int column) {
        return (getRowCount() > 0) ? getValueAt(0, column).getClass() : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column > 0;
    }
}
