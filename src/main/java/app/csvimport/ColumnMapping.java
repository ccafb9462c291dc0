/*
 * Builds one row of a column-assignment form: a bold label with the CSV column name, a dropdown of
 * target fields, and an italic preview of the column's non-empty sample values, with the full list
 * in an HTML tooltip. The constructor creates the widgets first, then fills them and preselects a
 * dropdown entry whose text matches the column name. getSelectedId later reads the id of whatever
 * entry is chosen. The selection is stored on the passed-in model, so any other combo box sharing
 * that model shows the same choice.
 */
package app.csvimport;

import app.model.ComboItem;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Panel zum Zuordnen einer Spaltenreihe in der CSV-Datei.
 *
 */
public final class ColumnMapping extends JPanel {
    /**
     * Shows the model handed to the constructor; its selected item must be a ComboItem for
     * getSelectedId to work.
     */
    private javax.swing.JComboBox comboBox;
    private javax.swing.JLabel nameLabel, previewLabel;
    private javax.swing.JSeparator separator;

    /**
     * Erstellt ein neues Formular mit dem Inhalt der übermittelten Reihe.
     *
     * @param colName column name
     * @param texts column list
     * @param comboModel dropdown box model
     */
    public ColumnMapping(String colName, ArrayList texts, DefaultComboBoxModel comboModel) {
        // Must run first, because it creates the labels and the combo box that the following lines
        // fill; before it those fields are null.
        initComponents();
        nameLabel.setText(colName);
        comboBox.setModel(comboModel);

        // Collects every non-empty value, one per line; the html wrapper makes Swing render the br
        // tags as line breaks.
        StringBuffer toolTip = new StringBuffer("<html>");
        StringBuffer preview = new StringBuffer("");

        // Each element is cast to String, so a list holding any other type throws
        // ClassCastException here.
        for (Object txtObj : texts) {
            String value = (String) txtObj;

            // Null and empty values are left out of both the tooltip and the preview.
            if (value == null || value.isEmpty())
                continue; // Next

            toolTip.append(value + "<br>");

            // short preview text
            if (preview.length() < 70) {
                // The length is checked before appending, so the last value taken can push the
                // preview past 70 characters. For example, at 65 characters a 20-character value
                // is still added, giving 65 + 2 + 20 = 87, and every later value is skipped.
                if (preview.length() > 0)
                    preview.append(", ");

                preview.append(value);
            }
        }

        // Info
        previewLabel.setText(preview.toString());
        // The closing tag is added only after the loop, so the tooltip stays valid HTML even when
        // no value was appended.
        toolTip.append("</html>");
        preview.append("...");
        previewLabel.setToolTipText(toolTip.toString());

        // Vorausfüllen: ein gleichlautender Eintrag (ohne Groß-/Kleinschreibung), sonst der
        // längste, dessen Text im Spaltennamen vorkommt ("Konto-Nr. (1)" ergibt "Konto-Nr.", nicht "Nr.")
        Object best = null;
        // An exact match, ignoring case, ends the search at once; otherwise the longest entry
        // contained in the column name wins. For example, column "Name Vorname" with entries
        // "Name" and "Vorname" selects "Vorname", because 7 characters beat 4.
        for (int i = 0; i < comboModel.getSize(); i++) {
            String key = comboModel.getElementAt(i).toString();

            if (colName.equalsIgnoreCase(key)) {
                best = comboModel.getElementAt(i);
                break;
            }
            // Unlike the exact test above, contains is case-sensitive. With equal lengths the
            // earlier entry is kept, because the comparison is strictly greater.
            if (colName.contains(key) && (best == null || key.length() > best.toString().length()))
                best = comboModel.getElementAt(i);
        }
        // When nothing matches, the model's existing selection is left unchanged.
        if (best != null)
            comboModel.setSelectedItem(best);
    }

    /**
     * Creates the widgets with fixed fonts and a GroupLayout that puts name, combo and preview in
     * one row, with a separator spanning the full width below them.
     */
    private void initComponents() {
        nameLabel = new JLabel();
        comboBox = new JComboBox();
        separator = new JSeparator();
        previewLabel = new JLabel();

        nameLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
        nameLabel.setText("Spaltenname");

        previewLabel.setFont(new Font("Tahoma", Font.ITALIC, 11));
        previewLabel.setText("Vorschau");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(separator, GroupLayout.DEFAULT_SIZE, 774, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(nameLabel, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(previewLabel, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(nameLabel)
                                .addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(previewLabel, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                        .addComponent(separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)));

        // Gives the combo box and the name label the same height so that the row lines up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {comboBox, nameLabel});
    }

    /**
     * Liefert das Datenfeld zurück, mit dem diese Spalte verknüpft ist.
     *
     * @return field id
     */
    public final int getSelectedId() {
        // If nothing is selected this throws NullPointerException; if the selection is not a
        // ComboItem it throws ClassCastException.
        int id = ((ComboItem) comboBox.getSelectedItem()).id;
        return id;
    }
}
