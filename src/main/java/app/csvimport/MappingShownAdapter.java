/*
 * Fills the mapping dialog when it is shown. For each column of the source model, it picks a
 * target field list by import type. It then builds a ColumnMapping row from the column name, that
 * column's preview values and that list. The row is added both to the mappings list and to the
 * visible panel.
 */
package app.csvimport;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

import app.contacts.ContactHelper;
import app.importer.AnimalImporter;
import app.importer.CollectionImporter;
import app.model.ComboItem;

final class MappingShownAdapter extends ComponentAdapter {
  private ColumnMappingDialog dialog;

  MappingShownAdapter(final ColumnMappingDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void componentShown(final ComponentEvent e) {
    // Runs on show, after the dialog constructor has already set sourceModel and importType.
    final int numberOfColumns = dialog.sourceModel.getColumnCount();
    dialog.mappings = new ArrayList();
    for (int i = 0; i < numberOfColumns; i++) {
      final String originalName = dialog.sourceModel.getColumnName(i);
      DefaultComboBoxModel cbModel;
      if (dialog.importType == 1) {
        cbModel = ContactHelper.contactFieldModel();
      }
      else if (dialog.importType == 2) {
        cbModel = AnimalImporter.buildAnimalColumnModel();
      }
      else if (dialog.importType == 3 || dialog.importType == 4) {
        // import types 3 and 4 share the product column list
        cbModel = new DefaultComboBoxModel();
        cbModel.addElement(new ComboItem(0, "nicht zugeordnet"));
        cbModel.addElement(new ComboItem(1, "Artikel-Nr."));
        cbModel.addElement(new ComboItem(2, "EAN"));
        // Ids are stored with the labels and need not match list positions: 3, 9 and 13 are
        // absent, and 15 comes after 17.
        cbModel.addElement(new ComboItem(4, "Kategorie"));
        cbModel.addElement(new ComboItem(5, "Bezeichnung"));
        cbModel.addElement(new ComboItem(6, "Hersteller"));
        cbModel.addElement(new ComboItem(7, "Kurzbeschreibung"));
        cbModel.addElement(new ComboItem(8, "Beschreibung (lang)"));
        cbModel.addElement(new ComboItem(10, "Bestand"));
        cbModel.addElement(new ComboItem(11, "Einheit"));
        cbModel.addElement(new ComboItem(12, "Warnschwelle"));
        cbModel.addElement(new ComboItem(14, "MwSt.-Satz"));
        cbModel.addElement(new ComboItem(16, "Netto-Verkaufspreis"));
        cbModel.addElement(new ComboItem(17, "Brutto-Verkaufspreis"));
        cbModel.addElement(new ComboItem(15, "Einkaufspreis"));
        cbModel.addElement(new ComboItem(18, "Gewicht"));
        cbModel.addElement(new ComboItem(19, "Gewicht mit Verpackung"));
      }
      else if (dialog.importType == 5) {
        cbModel = CollectionImporter.buildColumnModel();
      }
      else {
        // Any other type gets an empty list, leaving nothing to choose.
        cbModel = new DefaultComboBoxModel();
      }
      final ColumnMapping mapping = new ColumnMapping(originalName, dialog.previewColumn(i), cbModel);
      dialog.mappings.add(mapping);
      dialog.columnPanel.add(mapping);
    }
    // Refreshes the panel so the rows added after it became visible are laid out and painted.
    dialog.columnPanel.updateUI();
  }
}
