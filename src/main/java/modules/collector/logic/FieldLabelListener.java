/*
 * Applies one label choice from a field label's popup. It stores the text for the collection
 * selected in the lookup panel, shows it on the label, renames the matching table column and
 * reloads the table.
 */
package modules.collector.logic;

import Tools.table.columns.SqlResultTable;
import app.dbselect.LookupPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * Wahl einer Bezeichnung im Popup eines Feldlabels der Sammlung.
 */
final class FieldLabelListener implements ActionListener {

    private final String key, text;
    private final JLabel label;
    private final LookupPanel collections;
    private final SqlResultTable table;

    FieldLabelListener(String key, String text, JLabel label, LookupPanel collections, SqlResultTable table) {
        this.key = key;
        this.text = text;
        this.label = label;
        this.collections = collections;
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectionContext.setFieldLabel(key, collections.getSelectedId(), text);
        label.setText(text);
        // getColumn maps "Hersteller" to HERSTELLER and "Artikelnummer" to ARTIKELNUMMER, and any
        // other key to STUECKZAHL.
        table.setColumnTitle(CollectionContext.getColumn(key), text);
        table.reload();
    }
}
