/*
 * Imports table rows as items of one collection. loadCollectionId stores the chosen collection in
 * the static collectionId, which buildColumnModel and importCollection both read, so it must run
 * first; without a positive id the import does nothing. Column codes 1 to 10 map to fixed item
 * properties, 1000 creates a custom field named after the column, and 1000 plus a field id writes
 * an existing custom field. After every row is saved, the collector frame's search filter is
 * reapplied.
 */
package app.importer;

import Tools.dialog.ProgressDialog;
import Tools.fileutil.NumberParser;
import Tools.calendar.CalendarView;
import Tools.swing.AppHelper;

import app.main.ModuleRegistry;
import app.model.ComboItem;

import modules.collector.logic.CollectionContext;
import modules.collector.model.CollectionField;
import modules.collector.model.CollectionItem;

import collector.gui.CollectorFrame;
import collector.gui.ImportDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.DefaultTableModel;

public final class CollectionImporter
{
  /**
   * Set by loadCollectionId; 0 means no collection has been chosen.
   */
  private static int collectionId = 0;
  /**
   * Custom field ids created for code-1000 columns in the current import, keyed by column name.
   */
  private static HashMap idByName;

  public CollectionImporter()
  {
  }

  public static int importCollection(DefaultTableModel tableModel, ArrayList columnIds, ProgressDialog progress)
  {
    int count = 0;
    // Nothing is imported until loadCollectionId has chosen a collection.
    if (collectionId <= 0) {
      return count;
    }

    progress.setText("In Sammlung importieren...");

    idByName = new HashMap();

    for (int row = 0; row < tableModel.getRowCount(); row++)
    {
      CollectionItem item = new CollectionItem(collectionId);
      ArrayList fieldIds = new ArrayList();

      for (int column = 0; column < tableModel.getColumnCount(); column++)
      {
        int id = ((Integer)columnIds.get(column)).intValue();

        if (id != 0) {
          String value = (String)tableModel.getValueAt(row, column);

          // Cells are trimmed before the emptiness test, so whitespace-only cells are skipped.
          if ((value != null) && (!(value = value.trim()).isEmpty())) {
            String columnName = tableModel.getColumnName(column);

            assignValue(columnName, item, value, id);
          }
        }

      }

      // Every row is saved and counted, even one with no mapped value, and no cancellation check
      // is made.
      item.save();

      count++;

      progress.increment();
    }

    // The search filter is reapplied only when a frame is returned.
    CollectorFrame frame = (CollectorFrame)ModuleRegistry.openAndGet(CollectorFrame.class, false);
    if (frame != null) {
      frame.applySearchFilter();
    }
    return count;
  }

  /**
   * Writes one cell value into the item according to its column code.
   */
  private static void assignValue(String columnName, CollectionItem item, String value, int id) {
    if (id == 1) {
      item.name = value;
    } else if (id == 2) {
      item.manufacturer = value;
    } else if (id == 3) {
      item.articleNumber = value;
    } else if (id == 4) {
      item.count = NumberParser.parseInt(value);
    } else if (id == 5) {
      item.purchasePrice = NumberParser.parseDecimal(value);
    } else if (id == 6) {
      item.collectorValue = NumberParser.parseDecimal(value);
    } else if (id == 8) {
      item.purchaseDate = CalendarView.parseDate(value);
    } else if (id == 7) {
      CollectionContext.parseProductionDate(value, item);
    } else if (id == 10) {
      item.remarks = AppHelper.replaceInText(item.remarks, ", ", value);
    } else if (id == 9) {
      item.description = AppHelper.replaceInText(item.description, ", ", value);
    } else if (id >= 1000) {
      // codes from 1000 on refer to custom fields; exactly 1000 creates a field named after the column
      int fieldId = id - 1000;

      // The first code-1000 cell for a column name creates the field and adds an entry carrying
      // the value. Later rows reuse the cached id and rely on the loop to find that field in the
      // item.
      if (fieldId == 0)
      {
        Integer realId = (Integer)idByName.get(columnName);
        if (realId == null) {
          fieldId = CollectionField.createField(0, collectionId, columnName);
          idByName.put(columnName, Integer.valueOf(fieldId));

          CollectionField f = new CollectionField();
          f.fieldId = fieldId;
          f.value = value;
          item.fields.add(f);
        } else {
          fieldId = realId.intValue();
        }
      }

      for (CollectionField field : (Vector<CollectionField>) item.fields) {
        if (field.fieldId == fieldId) {
          field.value = value;
          return;
        }
      }
    }
  }

  /**
   * Builds the mapping choices for the current collection. Labels for codes 2 to 4 come from the
   * collection, and each custom field is offered as 1000 plus its id, which matches the decoding
   * in assignValue.
   */
  public static DefaultComboBoxModel buildColumnModel()
  {
    ResourceBundle RB = ResourceBundle.getBundle("Modules.Collector.GUI.CollectorStrings");
    String anzahl = CollectionContext.getFieldLabel(RB, "Anzahl", collectionId);
    String hersteller = CollectionContext.getFieldLabel(RB, "Hersteller", collectionId);
    String artikelnummer = CollectionContext.getFieldLabel(RB, "Artikelnummer", collectionId);

    DefaultComboBoxModel model = new DefaultComboBoxModel();
    model.addElement(new ComboItem(0, "nicht zugeordnet"));
    model.addElement(new ComboItem(1000, "als neues Feld anlegen"));
    model.addElement(new ComboItem(1, "Bezeichnung"));
    model.addElement(new ComboItem(2, hersteller));
    model.addElement(new ComboItem(3, artikelnummer));
    model.addElement(new ComboItem(4, anzahl));
    model.addElement(new ComboItem(7, "Herstellungsdatum"));
    model.addElement(new ComboItem(8, "Kaufdatum"));
    model.addElement(new ComboItem(5, "Kaufpreis"));
    model.addElement(new ComboItem(6, "Sammlerwert"));
    model.addElement(new ComboItem(9, "Beschreibung"));
    model.addElement(new ComboItem(10, "Bemerkungen"));

    for (CollectionField field : (Vector<CollectionField>) new CollectionItem(collectionId).getFields()) {
      model.addElement(new ComboItem(1000 + field.fieldId, field.label));
    }

    return model;
  }

  /**
   * Asks the user for a collection and keeps its id for later calls; returns true only for a
   * positive id.
   */
  public static boolean loadCollectionId()
  {
    collectionId = ImportDialog.chooseCollection();
    return collectionId > 0;
  }
}
