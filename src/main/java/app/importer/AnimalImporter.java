/*
 * Imports animals from a table whose columns are mapped to numeric codes, one code per column,
 * matching the ids offered by buildAnimalColumnModel. importAnimals reads each row into an Animal,
 * collects custom field entries and parent references, saves the animal, and queues its
 * PedigreeRecord. Once every row is saved, assignParents links parents by book number or name, so
 * a parent that appears in a later row is still found. Owner, stable and breeder names go through
 * findContactId, which caches answers per name and may ask the user on the Swing event thread. The
 * static fields hold per-import state and are reset at the start of each importAnimals call.
 */
package app.importer;

import Control.Main;
import Control.database.DbQuery;

import Tools.QueryBuilder;
import Tools.dialog.ProgressDialog;
import Tools.fileutil.StringUtils;
import Tools.swing.AppHelper;
import Tools.variablefields.VariableEntry;
import Tools.variablefields.VariableFieldStore;

import app.main.ModuleRegistry;
import app.model.ComboItem;

import app.animals.AnimalManager;
import app.animal.gui.AnimalModule;
import app.animal.Animal;
import app.animal.AnimalIds;
import app.dbselect.LookupPanel;
import app.contacts.ContactHelper;
import app.contacts3.Contact;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public final class AnimalImporter
{
  /**
   * Record being filled for the current row; it is replaced with a fresh one only after it has
   * been queued in pedigrees.
   */
  private static PedigreeRecord pedigree = new PedigreeRecord();
  private static ArrayList pedigrees;
  /**
   * Custom field ids created for code-40 columns, keyed by column name.
   */
  private static HashMap fieldIdByName;
  /**
   * Contact ids chosen per name, so each distinct name is resolved once per import.
   */
  private static HashMap idByName;

  public AnimalImporter()
  {
  }

  /**
   * Returns the number of rows saved with a positive animal id. Must run off the event dispatch
   * thread, because contact prompts use SwingUtilities.invokeAndWait, which refuses calls from
   * that thread.
   */
  public static int importAnimals(DefaultTableModel tableModel, ArrayList columnIds, ProgressDialog progress)
  {
    int count = 0;

    ModuleRegistry.reloadFrame(AnimalModule.class);

    progress.setText("Tiere importieren...");

    // Resets the shared state so field ids and contact choices from an earlier import are not
    // reused.
    fieldIdByName = new HashMap();
    pedigrees = new ArrayList();
    pedigree = new PedigreeRecord();
    idByName = new HashMap();

    for (int row = 0; row < tableModel.getRowCount(); row++)
    {
      // Cancelling returns at once, so assignParents is skipped, queued parent links are not
      // written and the progress total is not fixed.
      if (progress.isCancelled()) {
        return count;
      }

      Animal animal = new Animal();
      // Starts active; only a mapped Aktiv column (code 30) can change it.
      animal.valid = true;

      ArrayList fieldIds = new ArrayList();
      ArrayList fieldValues = new ArrayList();

      for (int column = 0; column < tableModel.getColumnCount(); column++)
      {
        // Code 0 means the column is not mapped.
        int type = ((Integer)columnIds.get(column)).intValue();

        if (type == 0)
        {
          continue;
        }

        String value = (String)tableModel.getValueAt(row, column);
        String columnName = tableModel.getColumnName(column);

        if ((value == null) || (value.isEmpty())) {
          continue;
        }

        value = value.trim();

        // Skips Unbekannt in any letter case, and any value that begins with exactly Unbekannt,
        // e.g. Unbekannt (Import).
        if (value.equalsIgnoreCase("Unbekannt")) continue; if (value.startsWith("Unbekannt")) {
          continue;
        }

        // A lone 0 counts as empty for every column, so an Aktiv cell of 0 leaves valid true.
        if (value.equals("0")) continue;
        if (type == 1)
        {
          animal.bookNumber = value;
        }
        else if (type == 2)
        {
          animal.name = value;
        }
        else if (type == 3)
        {
          animal.altName = value;
        }
        else if (type == 4)
        {
          animal.remark = value;
        }
        else if (type == 5)
        {
          // Order matters: the first-letter tests for M and W (except Wallach) win over the full-word tests below.
          // Unrecognised values leave birthOrder unchanged.
          if ((value != null) && (!value.isEmpty()))
          {
            // Examples: Wallach fails the M test, is kept out of the W test and reaches the
            // Wallach test, giving 3. Hündin starts with H and reaches its own test, giving 2. Mix
            // starts with M and gives 1.
            if ((value.startsWith("M")) || (value.startsWith("m")))
            {
              animal.birthOrder = 1;
            }
            else if (((value.startsWith("W")) || (value.startsWith("w"))) && (!value.equalsIgnoreCase("Wallach")))
            {
              animal.birthOrder = 2;
            }
            else if (value.equalsIgnoreCase("Hengst"))
            {
              animal.birthOrder = 1;
            }
            else if (value.equalsIgnoreCase("Stute"))
            {
              animal.birthOrder = 2;
            }
            else if (value.equalsIgnoreCase("Wallach"))
            {
              animal.birthOrder = 3;
            }
            else if (value.equalsIgnoreCase("Rüde"))
            {
              animal.birthOrder = 1;
            }
            else if (value.equalsIgnoreCase("Hündin"))
            {
              animal.birthOrder = 2;
            }
            else if (value.equalsIgnoreCase("R"))
            {
              animal.birthOrder = 1;
            }
            else if (value.equalsIgnoreCase("H"))
            {
              animal.birthOrder = 2;
            }
          }
        }
        else if (type == 11)
        {
          animal.purchaseDate = AppHelper.parseDate(value);
        }
        else if (type == 12)
        {
          animal.handoverDate = AppHelper.parseDate(value);
        }
        else if (type == 9)
        {
          animal.birthDate = AppHelper.parseDate(value);
        }
        else if (type == 10)
        {
          animal.deathDate = AppHelper.parseDate(value);
        }
        else if (type == 16)
        {
          animal.remarks = StringUtils.joinOrFallback(animal.remarks, ", ", value, null);
        }
        else if (type == 13)
        {
          // Resolves the name to a contact id, possibly through a dialog; the result is cached per
          // name in idByName.
          animal.ownerId = findContactId(value);
          animal.fallbackFather = value;
        }
        else if (type == 14)
        {
          animal.stableId = findContactId(value);
        }
        else if (type == 15)
        {
          animal.breederId = findContactId(value);
          animal.fallbackMother = value;
        }
        else if (type == 7)
        {
          animal.colorId = LookupPanel.findOrInsertId("TIER_COMBOS", "val", value, AnimalManager.getColorTable());
        }
        else if (type == 8)
        {
          animal.hairTypeId = LookupPanel.findOrInsertId("TIER_COMBOS", "val", value, AnimalManager.getHairTypeTable());
        }
        else if (type == 6)
        {
          animal.breedId = LookupPanel.findOrInsertId("TIER_COMBOS", "val", value, AnimalManager.getBreedTable());
        }
        else if (type > 1000)
        {
          // codes above 1000 refer to existing master data fields
          VariableEntry field = AppHelper.createMasterDataEntry(type - 1000, value);
          // Entries the helper cannot build come back null and are dropped.
          if (field != null) {
            fieldValues.add(field);
          }
        }
        else if (type == 30)
        {
          animal.valid = AppHelper.isTruthyString(value);
        }
        else if (type == 20)
        {
          // Parent references go into the shared pedigree record, not the animal, and are resolved
          // only after all rows are saved.
          pedigree.fatherNr = value;
        }
        else if (type == 21)
        {
          pedigree.motherNr = value;
        }
        else if (type == 22)
        {
          pedigree.fatherName = value;
        }
        else if (type == 23)
        {
          pedigree.motherName = value;
        }
        else if (type == 40)
        {
          // create a new field named after the column, once per column name
          Integer fieldId = (Integer)fieldIdByName.get(columnName);
          if (fieldId == null)
          {
            fieldId = Integer.valueOf(VariableFieldStore.addField(-1, AnimalManager.species, columnName));
            // Only positive ids are cached. A failed creation is therefore tried again for the
            // next row with this column, and the value is dropped for this row.
            if (fieldId.intValue() > 0) {
              fieldIdByName.put(columnName, fieldId);
            }
          }

          if (fieldId.intValue() > 0)
          {
            VariableEntry field = new VariableEntry();
            field.type = fieldId.intValue();
            field.value = value;
            fieldValues.add(field);
          }

        }

      }

      saveAnimal(animal, fieldValues, fieldIds);

      // parents are resolved after all rows are imported
      pedigree.animalId = animal.animalId;
      // The record is queued and replaced only when isFilled reports true; otherwise the same
      // object serves the next row, whose animalId overwrites this one.
      if (pedigree.isFilled())
      {
        pedigrees.add(pedigree);
        pedigree = new PedigreeRecord();
      }
      // Only rows whose save left a positive id are counted.
      if (animal.animalId > 0) {
        count++;
      }

      progress.increment();
    }

    assignParents(progress);

    progress.setFixedTotal(count);

    return count;
  }

  /**
   * Resolves each queued record's parents and writes them. A book number takes precedence over a
   * name: if fatherNr is set, fatherName is not consulted even when the number lookup finds
   * nothing. Parents are written when at least one is found, with 0 passed for the other.
   */
  private static void assignParents(ProgressDialog progress)
  {
    int size = pedigrees.size();
    if (size == 0) {
      return;
    }
    // Progress restarts at 0, with one step per queued record.
    progress.setText("Abstammung zuordnen...");
    progress.setValue(0);
    progress.setMaximum(size);

    for (PedigreeRecord pr : (ArrayList<PedigreeRecord>) pedigrees)
    {
      int father = 0;
      int mother = 0;

      if (pr.fatherNr != null)
        father = AnimalManager.loadRelatedId(pr.fatherNr);
      else if (pr.fatherName != null) {
        father = AnimalManager.findIdByName(pr.fatherName);
      }

      if (pr.motherNr != null)
        mother = AnimalManager.loadRelatedId(pr.motherNr);
      else if (pr.motherName != null) {
        mother = AnimalManager.findIdByName(pr.motherName);
      }
      progress.increment();

      if ((father > 0) || (mother > 0)) {
        AnimalManager.setParents(pr.animalId, father, mother);
      }
    }
  }

  private static void saveAnimal(Animal animal, ArrayList fieldValues, ArrayList fieldIds)
  {
    // The collected field entries are handed to the animal through its litter field before saving.
    animal.litter = fieldValues;

    // Saves only if the name, book number or alt name is non-empty; all three must be non-null
    // when this line runs.
    if (!animal.name.isEmpty() || !animal.bookNumber.isEmpty() || !animal.altName.isEmpty()) {
      AnimalManager.saveAnimal(animal);
    }

    // Related ids are attached only after the save has produced a positive id.
    if (animal.animalId > 0)
    {
      for (Integer id : (ArrayList<Integer>) fieldIds) {
        AnimalIds.addRelatedId(animal.animalId, id.intValue());
      }

    }
  }

  /**
   * Returns a contact id for a name from the table. Cached answers are reused, including
   * non-positive ones from a failed prompt or one where nothing was chosen, so the user is asked
   * at most once per name per import.
   */
  private static int findContactId(String name)
  {
    if (idByName.containsKey(name)) {
      return ((Integer)idByName.get(name)).intValue();
    }

    ArrayList contacts = findContactsByName(name);
    if (contacts == null) {
      contacts = new ArrayList();
    }

    // Exactly one match is taken without asking; no match or several matches open a selection
    // dialog.
    if (contacts.size() == 1) {
      int contactId = ((Contact)contacts.get(0)).id;
      idByName.put(name, Integer.valueOf(contactId));
      return contactId;
    }

    String title = name + ": Mit welchem Kontakt verknüpfen?";

    // pseudo entries: -1 creates a new contact, -2 searches all contacts
    Contact createNew = new Contact();
    createNew.id = -1;
    createNew.name = (name + " als neuen Kontakt anlegen");

    Contact searchAll = new Contact();
    searchAll.id = -2;
    searchAll.name = "alle Kontakte durchsuchen";

    // The pseudo entries go first so they sit at the top of the selection list.
    contacts.add(0, createNew);
    contacts.add(1, searchAll);

    int contactId = chooseContact(title, contacts);

    // Choosing to search all contacts reopens the dialog over every contact, this time without the
    // pseudo entries.
    if (contactId == -2) {
      contacts = ContactHelper.loadAllContacts();
      contactId = chooseContact(title, contacts);
    }

    // Choosing to create a new contact opens the contact dialog for the name; the task's result is
    // used whether or not a contact was saved.
    if (contactId == -1) {
      ContactEditTask ceTask = new ContactEditTask(name);
      try {
        SwingUtilities.invokeAndWait(ceTask);
      }
      catch (Exception localException)
      {
      }
      contactId = ceTask.result;
    }

    idByName.put(name, Integer.valueOf(contactId));
    return contactId;
  }

  /**
   * Shows the selection dialog on the event thread and waits for it. Exceptions from invokeAndWait
   * are swallowed, which leaves whatever result the task holds.
   */
  private static int chooseContact(String title, ArrayList contacts)
  {
    ContactSearchTask cssTask = new ContactSearchTask(title, contacts);
    try {
      SwingUtilities.invokeAndWait(cssTask);
    }
    catch (Exception localException)
    {
    }
    return cssTask.result;
  }

  /**
   * Splits a name into words and searches contacts whose NAME is like each word. Returns null for
   * a null name, a name shorter than 3 characters after cleanup, no word longer than one
   * character, or no hits.
   */
  private static ArrayList findContactsByName(String name) {
    if (name == null) {
      return null;
    }

    String delimeter = " ";
    String delimeters = ", ; - ! + - & : ";

    // Each punctuation character becomes a space, e.g. Müller, Hans-Peter turns into Müller  Hans
    // Peter. collapseSpaces and trim then run before the split into Müller, Hans and Peter.
    for (String del : delimeters.split(" ")) {
      name = name.replace(del, delimeter);
    }

    name = StringUtils.collapseSpaces(name);
    name = name.trim();
    if (name.length() < 3) {
      return null;
    }

    QueryBuilder search = new QueryBuilder("KONTAKT_VIEW");

    boolean hasSearch = false;
    String[] parts = name.split(" ");

	for (String n : parts) {
       // Single-character parts, and empty parts left by repeated spaces, add no condition.
       if ((n = n.trim()).length() > 1) {
        search.addLike("NAME", n);
        hasSearch = true;
      }
    }
    if (!hasSearch) {
      return null;
    }

    DbQuery rs = Main.getSecondaryConnection();

    String sql = search.buildSelect("ID");
    rs.executeQuery(sql);

    ArrayList ids = new ArrayList();
    while (rs.next()) {
      ids.add(Integer.valueOf(rs.getIntByName("ID")));
    }

    // findContactId turns a null result into an empty list.
    return ids.isEmpty() ? null : ContactHelper.getContactsByIds(ids);
  }

  /**
   * Builds the column-mapping choices. Each ComboItem id is the code that importAnimals switches
   * on, and the list order is for display only, e.g. Chip-Nr. (4) appears after Rasse / Typ (6).
   */
  public static DefaultComboBoxModel buildAnimalColumnModel()
  {
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    model.addElement(new ComboItem(0, "nicht zugeordnet"));
    model.addElement(new ComboItem(1, "Nr."));
    model.addElement(new ComboItem(2, "Name"));
    model.addElement(new ComboItem(3, "Rufname"));
    model.addElement(new ComboItem(5, "Geschlecht"));
    model.addElement(new ComboItem(6, "Rasse / Typ"));
    model.addElement(new ComboItem(4, "Chip-Nr."));
    model.addElement(new ComboItem(7, "Farbe"));
    model.addElement(new ComboItem(8, "Haartyp"));
    model.addElement(new ComboItem(9, "Geboren"));
    model.addElement(new ComboItem(10, "Sterbedatum"));
    model.addElement(new ComboItem(11, "Kaufdatum"));
    model.addElement(new ComboItem(12, "Abgabedatum"));
    model.addElement(new ComboItem(15, "Züchter"));
    model.addElement(new ComboItem(13, "Besitzer"));
    model.addElement(new ComboItem(14, "Vorbesitzer"));
    model.addElement(new ComboItem(16, "Bemerkungen"));
    model.addElement(new ComboItem(20, "Vater Nr."));
    model.addElement(new ComboItem(21, "Mutter Nr."));
    model.addElement(new ComboItem(22, "Vater Name"));
    model.addElement(new ComboItem(23, "Mutter Name"));
    model.addElement(new ComboItem(30, "Aktiv"));

    // Master-data choices are inserted after the fixed codes, which keeps the create-field choice
    // last.
    AppHelper.fillComboFromMasterData(AnimalManager.species, model);

    model.addElement(new ComboItem(40, "als neues Feld anlegen"));

    return model;
  }
}
