package Tools.table.columns;

import java.util.HashMap;

import javax.swing.table.DefaultTableModel;

/**
 * Nicht editierbares Tabellenmodell, das die Klasse jeder Spalte aus den Metadaten der Abfrage
 * kennt.
 */
final class RowTableModel extends DefaultTableModel {

    // Spaltenindex -> Klasse; auch Indizes ohne Modellspalte (ID, Zusatzspalte) sind erlaubt
    private HashMap columnClasses = new HashMap();

    void setColumnClass(final int column, final Class columnClass) {
        columnClasses.put(column, columnClass);
    }

    @Override
    public Class getColumnClass(final int column) {
        Class c = (Class) columnClasses.get(column);
        return c == null ? Object.class : c;
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }
}
