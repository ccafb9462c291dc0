/*
 * Manages cylinders in a Swing panel: a searchable list filtered by lock system, an edit form, and
 * three tabs listing the doors, keys and cylinder groups linked to the current cylinder. The
 * constructor builds every component through initComponents; initPanel then binds four DbTableView
 * objects to the tables and fills both combo boxes, and loadData fills the lists. The field
 * cylinder is the shared state: loadCurrentCylinder and saveListener set it, and the three tab
 * loaders, the assign dialogs and the go-to handlers all read its id. Assign handlers show a
 * SelectionDialog, write only the changed links or door references, and then reload their own tab.
 */
package app.cylinder.ui;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import app.model.ComboItem;
import Tools.swing.DbTableView;

/**
 * Overrides disableActions, getTitle, loadData and initPanel from BasePanel and uses its openPanel
 * to switch to the door, key and cylinder group panels; every button and table listener ends in
 * one of the private handler methods below.
 */
public class CylinderPanel extends Tools.gui.panels.BasePanel
{
           /**
            * Replaced by saveListener before every save with the LockSystem chosen in systemCombo,
            * or with a fresh LockSystem when the "keine" entry is chosen; its id is then copied
            * into cylinder.lockSystemId.
            */
           app.cylinder.entity.LockSystem selectedSystem=new app.cylinder.entity.LockSystem();
           // cylinder zeigt auf den derzeit in der liste ausgewaehlten zylinder
           app.cylinder.entity.Cylinder cylinder=new app.cylinder.entity.Cylinder();
           private JButton printButton;
           private JButton deleteButton;
           private JButton newButton;
           private JButton saveButton;
           private JLabel listLabel;
           private JLabel keysLabel;
           private JLabel groupsLabel;
           private JLabel doorsLabel;
           private JButton protocolButton;
           private JButton goToKeyButton;
           private JButton assignKeysButton;
           private JButton goToDoorButton;
           private JButton assignDoorsButton;
           private JButton goToGroupButton;
           private JButton assignGroupsButton;
           /**
            * Its model starts with the string "alle" and then lists LockSystem objects, so
            * loadCylinderList can tell "no filter" apart from a real system by checking the item's
            * type.
            */
           private JComboBox filterSystemCombo;
           /**
            * systemCombo and the text fields below make up the edit form; fillFields writes them
            * and saveListener reads them back into the current cylinder.
            */
           JComboBox systemCombo;
           JTextField articleNoField;
           JTextArea remarksArea;
           JTextField colorField;
           JTextField lengthField;
           JTextField supplierField;
           JTextField positionField;
           JTextField lockNumberField;
           private JTextField searchField;
           JTextField typeField;
           JTextField additionalNameField;
           JTextField nameField;
           private JLabel nameLabel;
           private JLabel articleNoLabel;
           private JLabel remarksLabel;
           private JLabel colorLabel;
           private JLabel lengthLabel;
           private JLabel supplierLabel;
           private JLabel positionLabel;
           private JLabel systemFilterLabel;
           private JLabel systemLabel;
           private JLabel lockNumberLabel;
           private JLabel searchLabel;
           private JLabel typeLabel;
           private JLabel additionalNameLabel;
           private JPanel editPanel;
           private JPanel mainPanel;
           private JPanel eastPanel;
           private JPanel keysPanel;
           private JPanel doorsPanel;
           private JPanel formPanel;
           private JPanel groupsPanel;
           private JScrollPane remarksScroll;
           private JScrollPane keysScroll;
           private JScrollPane doorsScroll;
           private JScrollPane groupsScroll;
           private JScrollPane listScroll;
           /**
            * The three assignment tables; initPanel binds each one to its DbTableView and limits
            * it to single-row selection.
            */
           JXTable keysTable;
           JXTable doorsTable;
           JXTable groupsTable;
           /**
            * The main list. Unlike the three assignment tables, its selection mode is never
            * narrowed, so saveListener has to reject a selection of more than one row.
            */
           JXTable cylinderTable;
           private JToolBar keysToolBar;
           private JToolBar doorsToolBar;
           private JToolBar groupsToolBar;
           private Tools.widgets.ToolBar editToolBar;
           private JTabbedPane tabbedPane;

           /**
            * Each view is bound to its JXTable and given its columns in initPanel. setWhereClause
            * and reload are used only after that.
            */
           Tools.swing.DbTableView keysList=new DbTableView();
           Tools.swing.DbTableView doorsList=new DbTableView();
           Tools.swing.DbTableView groupsList=new DbTableView();
           Tools.swing.DbTableView cylinderList=new DbTableView();

  /** Konstruktor */

  public CylinderPanel()
  {
    // BasePanel's constructor runs first, then initComponents creates every Swing component;
    // initPanel, loadData and all handlers dereference these fields, so none of them may run
    // before it.
    super();

    initComponents();
  }

  /** deaktiviert die Bearbeitungs- und Zuweisungsschaltflaechen */

  @Override
  protected final void disableActions()
  {
    // Only the create, save, delete and three assign buttons are switched off; print, the go-to
    // buttons and the protocol button stay usable, since they only read data.
    newButton.setEnabled(false);
    saveButton.setEnabled(false);
    deleteButton.setEnabled(false);
    assignKeysButton.setEnabled(false);
    assignDoorsButton.setEnabled(false);
    assignGroupsButton.setEnabled(false);
  }

  /** liefert "Zylinder" */

  @Override
  protected final String getTitle()
  {
  return "Zylinder";
  }

  /**
   * initialisiert die Klasse. Es werden die Zylinderliste,
   * Schliessanlagenliste und die Zugewiesenenendenlisten gefuellt
   * (Zugewiesene Tueren, Schluessel, Gruppen).
   */

  @Override
  protected final void loadData()
  {
    // The lists are reloaded first, with whatever filter the combo holds at that moment; only then
    // are both combos refilled from LockSystem.getAll().
    reload();

    // Refilling replaces each combo model; DefaultComboBoxModel selects its first added element,
    // so the edit combo ends on "keine" and the filter combo on "alle".
    fillSystemCombo();
    fillFilterCombo();
  }

  /**
   * laedt die Daten des aktuell ausgewaehlten Zylinders
   * sofern mindestens ein Zylinder in der Liste ausgewaehlt ist
   */

  final void loadCurrentCylinder()
  {
  // Resolves the list selection into the shared field cylinder; the tab loaders and assign
  // handlers then work on whatever this method stored.
  int cylinderId=0;

    // Only a positive row id triggers a database lookup. findById may hand back null, which is why
    // saveListener checks the field for null right after calling this method.
    if ((cylinderId=cylinderList.getSelectedRowId())>0)
    {
      cylinder=app.cylinder.entity.Cylinder.findById(cylinderId);
    }
    else
    {
      // With no usable selection, a new Cylinder takes the place of the old one, so the tab
      // loaders see an unsaved cylinder and empty their lists.
      cylinder=new app.cylinder.entity.Cylinder();
    }
  }

  /**
   * hebt den Zylinder mit der uebergebenen ID in der Liste hervor
   * und zeigt dessen Daten in der Bearbeitungsmaske an.
   *
   * @param cylinderId ID des hervorzuhebenden Zylinders
   */

  public final void selectCylinder(int cylinderId)
  {
    // Marks the row first, because fillFields reads the selected row id of cylinderList instead of
    // using the object it is given.
    cylinderList.selectRowId(cylinderId);

    // The new Cylinder passed here only has to be non-null: that choice makes fillFields load the
    // freshly selected row from the database instead of clearing the form.
    fillFields(new app.cylinder.entity.Cylinder());
  }

  /**
   * fuellt die Eingabefelder des Formulars mit den
   * Daten des in der Liste ausgewaehlten Zylinders
   *
   * @param cylinder bei null werden die Eingabefelder geleert
   */

  void fillFields(app.cylinder.entity.Cylinder cylinder)
  {
  // The argument only chooses between clearing and loading: null gives an empty Cylinder, and
  // anything else loads the record of the currently selected list row through findById.
  app.cylinder.entity.Cylinder c=null;
  int cylinderId=0;

    // wenn kein Zylinder uebergeben wurde, alles loeschen
    if (cylinder==null) c=new app.cylinder.entity.Cylinder();
      else c=app.cylinder.entity.Cylinder.findById((cylinderId=cylinderList.getSelectedRowId()));

    // If findById returned null, the first field access throws and the catch block blanks all ten
    // inputs, so an unresolved selection leaves an empty form rather than stale values.
    try
    {
      nameField.setText(c.name);
      additionalNameField.setText(c.additionalName);
      remarksArea.setText(c.remarks);
      lengthField.setText(c.length);
      typeField.setText(c.type);
      colorField.setText(c.color);
      positionField.setText(c.position);
      lockNumberField.setText(c.lockNumber);
      supplierField.setText(c.supplier);
      articleNoField.setText(c.articleNumber);
    }
    catch (final Exception ex)
    {
      // Same ten inputs as the try block, in the same order; a field added to the form has to be
      // added in both places.
      nameField.setText("");
      additionalNameField.setText("");
      remarksArea.setText("");
      lengthField.setText("");
      typeField.setText("");
      colorField.setText("");
      positionField.setText("");
      lockNumberField.setText("");
      supplierField.setText("");
      articleNoField.setText("");
    }
  }

  /** filtert die Liste der Zylinder entsprechend der
    * Kriterien in der Suchleiste */

  final void loadCylinderList()
  {
  // es wird nach der Zeichenfolge im Suchfeld gefiltert
  // die Kriterien werden aus dem Suchfeld und dem Kombinationsfeld fuer
  // die Schliessanlage uebernommen
  Tools.QueryBuilder qb=new Tools.QueryBuilder();
  // The sub-builder holds the two LIKE tests on name and additional name, joined with OR, so a
  // search term matches when either column contains it.
  Tools.QueryBuilder sub=new Tools.QueryBuilder();
  // Receives the current filter combo item; it is only treated as a system when it is a
  // LockSystem, so the string "alle" or a null selection adds no condition.
  Object selectedItem=null;

    // Both LIKE tests take the same search text; typing "Haupt" matches a cylinder whose
    // BEZEICHNUNG or whose ZUSATZBEZEICHNUNG fits the pattern.
    sub.addLike("BEZEICHNUNG", searchField.getText());
    sub.addLike("ZUSATZBEZEICHNUNG", searchField.getText());
    sub.setOperator("OR");

    // The OR group is added to the outer builder as a single clause, so the system condition below
    // is combined with the whole group and not just with its last LIKE test.
    qb.addClause(sub.build(), true);

    // ggf. Schliessanlage auswaehlen
    // nur dann steht etwas anderes als das Objekt "alle" in der Combo
    if (
         (selectedItem=filterSystemCombo.getSelectedItem()) instanceof app.cylinder.entity.LockSystem
       )
      qb.addCondition("ID_SCHLIESSANLAGE", "=", Integer.valueOf(((app.cylinder.entity.LockSystem) selectedItem).id));

    // For search "Haupt" with the system of id 3 chosen, the clause holds the two-column LIKE
    // group plus ID_SCHLIESSANLAGE = 3; with "alle" it holds only the LIKE group.
    cylinderList.setWhereClause(qb.build());
    // Only the main list is requeried here; the assignment tabs keep showing the cylinder stored
    // in the field until loadAssignments runs.
    cylinderList.reload();
  }

  /** fuellt die Liste der Tueren des aktuell bearbeiteten Zylinders */

  final void loadDoors()
  {
    // zuweisungen nur moeglich, wenn mind.
    // ein Zylinder markiert ist!

    if (cylinder==null) return;

    // The aliases t and z come from the table expression set up in initPanel. This clause joins
    // the two tables and must use the same names. An unsaved cylinder, with id 0 or less, empties
    // the list instead.
    if (cylinder.id>0)
    {
      doorsList.setWhereClause("z.ID="+cylinder.id+" AND t.ID_ZYLINDER = z.ID");
      doorsList.reload();
    }
    else
    {
      doorsList.reset();
    }
  }

  /** fuellt die Liste der Schluessel des aktuell bearbeiteten Zylinders */

  final void loadKeys()
  {
    // zuweisungen nur moeglich, wenn mind.
    // ein Zylinder markiert ist!

    if (cylinder==null) return;

    // A cylinder id above 0 means a stored record, so the nested subqueries below always get a
    // real id to compare against.
    if (cylinder.id>0)
    {
    java.util.ArrayList tempList=null;

      // The result of CylinderKeyLookup.getKeyIds for this cylinder is turned into a
      // comma-separated id list for the last subquery.
      tempList=app.cylinder.entity.CylinderKeyLookup.getKeyIds(cylinder.id);
      // When the lookup returns no ids, keyList is empty and the ternary below drops the whole OR
      // term, so the query never ends up with an empty IN ().
      String keyList=Tools.fileutil.NumberParser.join(tempList, ", ", true);

      // Keys reach this cylinder in three ways, which are united here: a direct key-cylinder link,
      // a door this cylinder is built into, and a lock group this cylinder belongs to. The outer
      // alias s must match the one set in initPanel.
      keysList.setWhereClause
        (
         " s.ID IN ( SELECT sz.ID_SCHLUESSEL FROM SV_SCHLUESSEL_ZYLINDER sz WHERE sz.ID_ZYLINDER="+cylinder.id+
         " UNION SELECT DISTINCT st.ID_SCHLUESSEL FROM "+
         "SV_SCHLUESSEL_TUER st, "+
         "SV_TUEREN t"+
         " WHERE st.ID_TUER=t.ID AND t.ID_ZYLINDER="+cylinder.id+
         " UNION SELECT DISTINCT ssg.ID_SCHLUESSEL FROM "+
         "SV_ZYLINDER_SCHLIESSGRUPPE zsg, "+
         "SV_SCHLUESSEL_SCHLIESSGRUPPE ssg"+
         " WHERE zsg.ID_SCHLIESSGRUPPE=ssg.ID_SCHLIESSGRUPPE AND (zsg.ID_ZYLINDER="+cylinder.id+
         (keyList.isEmpty() ? "" : " OR zsg.ID_SCHLIESSGRUPPE IN ("+keyList+")")+"))"
        );

      // The clause is built from cylinder.id before the reload, so the tab always reflects the
      // cylinder held in the field at call time.
      keysList.reload();
    }
    else
    {
      // Clears the key tab for an unsaved cylinder without sending any query.
      keysList.reset();
    }
  }

  /** fuellt die Liste der Zylindergruppen des aktuell bearbeiteten Zylinders */

  final void loadGroups()
  {
    // zuweisungen nur moeglich, wenn mind.
    // ein Zylinder markiert ist!

    if (cylinder==null) return;

    if (cylinder.id>0)
    {
      // g is the alias given to SV_V_ZYLINDER_SCHLIESSGRUPPE in initPanel. groupTableListener and
      // goToGroupListener read the selected row id of this list as a CylinderGroupLink id.
      groupsList.setWhereClause("z.ID="+cylinder.id+" AND g.ID_ZYLINDER = z.ID");
      groupsList.reload();
    }
    else
    {
      groupsList.reset();
    }
  }

  /**
   * aktualisiert die Listen der Tueren, der Schluessel und der Schliessgruppen,
   * denen jeweils der ber. Zylinder zugewiesen ist
   */

  final void loadAssignments()
  {
    // Each of the three loaders reads the field cylinder and returns early when it is null, so
    // this call does nothing until a cylinder has been set.
    loadDoors();
    loadKeys();
    loadGroups();
  }

  /**
   * laedt alle Listen neu
   */

  final void reload()
  {
    // The main list is requeried first, but the tabs still follow the field cylinder, not the row
    // selected after the reload.
    loadCylinderList();
    loadAssignments();
  }

  /**
   * fuellt das Kombinationsfeld fuer die Schliessanlagen auf
   * der Editierseite
   */

  final void fillSystemCombo()
  {
  // A fresh model every time, so repeated calls never duplicate entries. For systems with ids 2
  // and 5 the model becomes "keine", system 2, system 5, with "keine" selected.
  DefaultComboBoxModel model = new DefaultComboBoxModel();
  // LockSystem.getAll() is called on every refill, so systems added elsewhere appear the next time
  // this runs.
  java.util.ArrayList<app.cylinder.entity.LockSystem> systemList=app.cylinder.entity.LockSystem.getAll();

    // in jedem Fall muss eine Option zum Einsetzen von NULL
    // vorhanden sein

    model.addElement("keine");

    // The LockSystem objects themselves go into the model; saveListener and selectCylinderSystem
    // read the id straight from the selected object.
    java.util.Iterator<app.cylinder.entity.LockSystem> iter=systemList.iterator();

    while (iter.hasNext())
      model.addElement(iter.next());

    // Replacing the model drops the previous selection; selectCylinderSystem relies on this and
    // only sets a selection when it finds a matching id.
    systemCombo.setModel(model);
  }

  /**
   * fuellt das Kombinationsfeld fuer die Schliessanlagen in der Suchleiste
   */

  private void fillFilterCombo()
  {
  // Built the same way as the edit combo, but the first entry is "alle", which loadCylinderList
  // treats as "no system filter".
  DefaultComboBoxModel model = new DefaultComboBoxModel();
  java.util.ArrayList<app.cylinder.entity.LockSystem> systemList=app.cylinder.entity.LockSystem.getAll();
    
    // Added first so DefaultComboBoxModel selects it, leaving the list unfiltered right after a
    // refill.
    model.addElement("alle");

    java.util.Iterator<app.cylinder.entity.LockSystem> iter=systemList.iterator();

    while (iter.hasNext())
      model.addElement(iter.next());

    // Called from initPanel and again from loadData; each call rebuilds the model from the
    // database.
    filterSystemCombo.setModel(model);
  }

    /** Initialisierung der Datenbankgekoppelten Tabellen- und Listenelemente */
    @Override
    protected final void initPanel() {

        // hauptliste
        cylinderList.setTable(cylinderTable);
        // Each view is set up in the same order: bind the table, name the table expression, add
        // columns, set an alias where the clause uses one, then call configure last.
        cylinderList.setTableName("SV_ZYLINDER");
        cylinderList.addColumnWithHeader("BEZEICHNUNG", "Zylinderbezeichnung", true);
        cylinderList.addColumnWithHeader("ZUSATZBEZEICHNUNG", "Zusatzbezeichnung", false);
        cylinderList.addColumnWithHeader("TYP", "Typ", true);
        cylinderList.addColumnWithHeader("LAENGE", "Länge", true);
        cylinderList.addColumnWithHeader("FAERBUNG", "Färbung", true);
        cylinderList.addColumnWithHeader("SCHLIESSUNGSNR", "Schließungsnr.", false);
        cylinderList.addColumnWithHeader("LIEFERANT", "Lieferant", false);
        cylinderList.addColumnWithHeader("ARTIKELNUMMER", "Artikelnummer", false);
        // configure comes after all column calls; a column added later would be outside this
        // setup.
        cylinderList.configure();

        // zugewiesene Tueren
        doorsList.setTable(doorsTable);
        // The setTableName call takes the table expression with its aliases. The where clauses
        // in loadDoors, loadKeys and loadGroups depend on these aliases.
        doorsList.setTableName("SV_TUEREN t, SV_ZYLINDER z");
        doorsList.addColumnWithHeader("t.BEZEICHNUNG", "Türbezeichnung", true);
        doorsList.addColumnWithHeader("t.RAUM_BEZEICHNUNG", "Raum", true);
        doorsList.addColumnWithHeader("t.RAUM_NR", "Raum Nr.", true);
        // The alias matches the prefix of the column names above and the t used by loadDoors.
        doorsList.setAlias("t");
        doorsList.configure();

        // zugewiesene Schluessel
        // liste des Schluesseltyps benoetigt
        java.util.ArrayList<app.cylinder.entity.KeyType> keyTypeList = app.cylinder.entity.KeyType.getAll();
        // Pairs each key type id with its name via ComboItem, so the Typ column can show a name
        // for the stored SCHLUESSELTYP code.
        java.util.ArrayList<ComboItem> keyTypes = new java.util.ArrayList<ComboItem>();

        java.util.Iterator<app.cylinder.entity.KeyType> iter = keyTypeList.iterator();

        while (iter.hasNext()) {
            app.cylinder.entity.KeyType kt = iter.next();

            keyTypes.add(new ComboItem(kt.id, kt.getName()));
        }

        keysList.setTable(keysTable);
        keysList.setTableName("SV_SCHLUESSEL s");
        // Receives the keyTypes list built above; a key type created later is not in it until
        // initPanel runs again.
        keysList.addCodedColumn("s.SCHLUESSELTYP", "Typ", true, keyTypes);
        keysList.addColumnWithHeader("s.BEZEICHNUNG", "Schlüsselbezeichnung", true);
        keysList.addColumnWithHeader("s.ZUSATZBEZEICHNUNG", "Zusatzbezeichnung", true);
        // The alias s is the outer name that the IN subquery in loadKeys refers to.
        keysList.setAlias("s");
        keysList.configure();

        // zugewiesene Gruppen

        groupsList.setTable(groupsTable);
        // Joins the view of cylinder group links with SV_ZYLINDER under the aliases g and z, which
        // loadGroups uses in its clause.
        groupsList.setTableName("SV_V_ZYLINDER_SCHLIESSGRUPPE g, SV_ZYLINDER z");
        groupsList.
                addColumnWithHeader("g.BEZ_SCHLIESSGRUPPE", "Zylindergruppe", true);
        groupsList.setAlias("g");
        groupsList.configure();

        // Schliessanlagen der Suchleiste befuellen

        fillFilterCombo();

        // listener

        cylinderList.addSelectionListener
                (
                new SelectionListener(this)
                );

        // in allen Listen ist nur eine Zeile gleichzeitig anwaehlbar

        groupsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Limiting these tables to one row ensures that getSelectedRowId, used by every go-to and
        // double-click handler, refers to the single marked row.
        keysTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        doorsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Fills the edit combo once during setup; loadData and selectCylinderSystem refill it
        // again later.
        fillSystemCombo();
    }

  /** laedt die Schliessanlagen neu und waehlt die des aktuellen Zylinders aus */

  void selectCylinderSystem()
  {
    // The model is rebuilt first, so the search below runs over the current list of systems.
    fillSystemCombo();

    // Reads the model back from the combo because fillSystemCombo keeps its model local.
    ComboBoxModel model=systemCombo.getModel();

    // Linear scan. For lockSystemId 5 and a model of "keine", system 2, system 5, the match is
    // found at index 2.
    for (int i=0;i<model.getSize();i++)
    {
    Object element=model.getElementAt(i);

      // The type check skips the "keine" string at index 0 before its id is compared.
      if (element instanceof app.cylinder.entity.LockSystem
          && ((app.cylinder.entity.LockSystem) element).id==cylinder.lockSystemId)
      {
        // Return after the first match; when nothing matches (for example lockSystemId 0), the
        // combo stays on "keine" from the fresh model.
        systemCombo.setSelectedItem(element);
        return;
      }
    }
  }

  /** Doppelklick in der Tuerliste wechselt zur Tuer */

  private void doorTableListener(MouseEvent evt)
  {
  // Registered in initComponents as a mouse listener on doorsTable; it receives every click.
  int doorId=0;

    // Only a double click on a row with a positive id opens DoorPanel; single clicks are just
    // table selection.
    if (evt.getClickCount()==2 && (doorId=doorsList.getSelectedRowId())>0)
    {
      ((DoorPanel) openPanel(DoorPanel.class, true)).selectDoor(doorId);
    }
  }

  private void assignDoorsListener()
  {
    // The id test keeps the dialog from opening for an unsaved cylinder and shows a notice
    // instead.
    if (cylinder.id>0)
      assignDoors();
    else
      app.main.Notifier.show("kein Zylinder ausgewählt", cylinderTable);
  }

  /** laesst den Nutzer die Tueren waehlen, in die der Zylinder eingebaut ist */

  private void assignDoors()
  {
    // Repeats the guard from assignDoorsListener, so this method can also be called directly.
    if (cylinder.id<=0) return;

  // All doors are listed in the dialog; the doors of this cylinder start out ticked.
  ArrayList<app.cylinder.entity.Door> allDoors=app.cylinder.entity.Door.getAll();
  ArrayList<app.cylinder.entity.Door> assignedDoors=app.cylinder.entity.Door.getByCylinder(cylinder.id);
  // LinkedHashMap keeps the order of Door.getAll(), and the dialog edits the tick flags in this
  // same map.
  LinkedHashMap<app.cylinder.entity.Door, Boolean> selection=new LinkedHashMap<>();

    // Nested loop that matches by door id: a door is ticked when any door in assignedDoors has the
    // same id.
    for (app.cylinder.entity.Door door : allDoors)
    {
    boolean assigned=false;

      for (app.cylinder.entity.Door other : assignedDoors)
      {
        if (other.id==door.id)
        {
          assigned=true;
          break;
        }
      }

      selection.put(door, assigned);
    }

    // The map is read back right after the dialog is created, so the user's choices must already
    // be in it by then. Null is passed here, while the key and group dialogs pass the list of
    // systems.
    new Tools.dialog.SelectionDialog("Dieser Zylinder ist in folgende Türen eingebaut", selection, true, null);

    // Second pass over all doors: decides per door whether anything has to be written.
    for (app.cylinder.entity.Door door : allDoors)
    {
    boolean wasAssigned=false;

      for (app.cylinder.entity.Door other : assignedDoors)
      {
        if (other.cylinderId==door.cylinderId)
        {
          wasAssigned=true;
          break;
        }
      }

    // Unboxes the flag stored for this door; the first loop put an entry for every door in
    // allDoors.
    boolean selected=selection.get(door);

      // A newly ticked door is given this cylinder's id and saved; a door that was neither
      // assigned nor ticked is not written.
      if (!wasAssigned && selected)
      {
        door.cylinderId=cylinder.id;
        door.save();
      }

      // An unticked, formerly assigned door gets cylinderId 0 and is saved; only doors whose state
      // changed cause a save.
      if (wasAssigned && !selected)
      {
        door.cylinderId=0;
        door.save();
      }
    }

    // Only the door tab is reloaded; the key tab, which also draws on doors, is refreshed by the
    // next loadAssignments call.
    loadDoors();
  }

  private void goToDoorListener()
  {
  int doorId=0;

    // The notice about a missing cylinder does not end the method; what follows depends only on
    // the selected door row.
    if (cylinder.id<=0) app.main.Notifier.show("kein Zylinder markiert", cylinderTable);

    // A positive row id opens DoorPanel on that door and returns, so the "no door" notice below
    // shows only when no row is selected.
    if ((doorId=doorsList.getSelectedRowId())>0)
    {
      ((DoorPanel) openPanel(DoorPanel.class, true)).selectDoor(doorId);
      return;
    }

    app.main.Notifier.show("keine Tür ausgewählt", doorsTable);
  }

  /** Doppelklick in der Schluesselliste wechselt zum Schluessel */

  private void keyTableListener(MouseEvent evt)
  {
  int keyId=0;

    // Same double-click rule as the door table: two clicks on a row with a positive id.
    if (evt.getClickCount()==2 && (keyId=keysList.getSelectedRowId())>0)
    {
      ((KeyPanel) openPanel(KeyPanel.class, true)).selectKey(keyId);
    }
  }

  private void assignKeysListener()
  {
    // Guard against an unsaved cylinder; assignKeys repeats the id check.
    if (cylinder.id>0)
      assignKeys();
    else
      app.main.Notifier.show("kein Zylinder markiert", cylinderTable);
  }

  /** laesst den Nutzer die Schluessel waehlen, die diesen Zylinder schliessen */

  private void assignKeys()
  {
    if (cylinder.id<=0) return;

  // Every key appears in the dialog; those returned by Key.getByCylinder start ticked.
  ArrayList<app.cylinder.entity.Key> allKeys=app.cylinder.entity.Key.getAll();
  ArrayList<app.cylinder.entity.Key> assignedKeys=app.cylinder.entity.Key.getByCylinder(cylinder.id);
  LinkedHashMap<app.cylinder.entity.Key, Boolean> selection=new LinkedHashMap<>();

    for (app.cylinder.entity.Key key : allKeys)
    {
    boolean assigned=false;

      for (app.cylinder.entity.Key other : assignedKeys)
      {
        if (other.id==key.id)
        {
          assigned=true;
          break;
        }
      }

      // One entry per key, in the order of Key.getAll().
      selection.put(key, assigned);
    }

  // The list of lock systems is handed to the dialog as its fourth argument, unlike the door
  // dialog, which passes null.
  ArrayList systems=app.cylinder.entity.LockSystem.getAll();

    new Tools.dialog.SelectionDialog("<html>Dieser Zylinder wird von den<br>folgenden Schlüsseln geschlossen</html>", selection,
        true, systems);

  // The direct key-cylinder links are read after the dialog closes; they decide which keys count
  // as already assigned.
  ArrayList<app.cylinder.entity.KeyCylinderLink> links=app.cylinder.entity.KeyCylinderLink.getByCylinder(cylinder.id);

    for (app.cylinder.entity.Key key : allKeys)
    {
    boolean wasAssigned=false;

      for (app.cylinder.entity.KeyCylinderLink link : links)
      {
        if (link.keyId==key.id)
        {
          wasAssigned=true;
          break;
        }
      }

    // The flag the user left for this key in the shared map.
    boolean selected=selection.get(key);
    // A new link object holding both ids is built for every key, but it is only written when the
    // state changed.
    app.cylinder.entity.KeyCylinderLink link=new app.cylinder.entity.KeyCylinderLink();

      link.cylinderId=cylinder.id;
      link.keyId=key.id;

      // Ticked without an existing link: the link is stored. Example: key 7 ticked with no link
      // for it, so a link for cylinder and key 7 is saved.
      if (!wasAssigned && selected) link.save();

      // Link exists but the key was unticked: the link is removed; keys with unchanged state cause
      // no database call.
      if (wasAssigned && !selected) link.delete();
    }

    // Reloading applies the three-way key query again, so keys that reach the cylinder through
    // doors or groups stay listed even after their direct link is removed.
    loadKeys();
  }

  /** zeigt das Protokoll des markierten Schluessels */

  private void protocolListener()
  {
  int linkId=0;

    // As in the go-to handlers, this notice does not stop the method.
    if (cylinder.id<=0) app.main.Notifier.show("kein Zylinder markiert", cylinderTable);

    // The selected key row id is passed to Key.load below.
    if ((linkId=keysList.getSelectedRowId())>0)
    {
    app.cylinder.entity.Key key;

      // The rows of keysList are keys. Nothing opens unless the key is found with an id above 0.
      // The hint below appears only when no row is selected.
      if ((key=app.cylinder.entity.Key.load(linkId))!=null && key.id>0)
      {
      // Opens the key management frame through the module registry and looks up its protocol panel
      // to show the loaded key.
      KeyManagementFrame window=(KeyManagementFrame) app.main.ModuleRegistry.openAndGet(KeyManagementFrame.class, true);

        ((KeyProtocolPanel) window.getPanel(KeyProtocolPanel.class)).showKey(key);
      }
      // Returns whether or not a key was found, so the "no key" notice shows only when no row is
      // selected.
      return;
    }

    app.main.Notifier.show("kein Schlüssel markiert", keysTable);
  }

  private void goToKeyListener()
  {
  int keyId=0;

    // The cylinder notice does not end the method; the selected key row decides what follows.
    if (cylinder.id<=0) app.main.Notifier.show("kein Zylinder markiert", cylinderTable);

    // A positive key id opens KeyPanel on that key and returns before the notice below.
    if ((keyId=keysList.getSelectedRowId())>0)
    {
      ((KeyPanel) openPanel(KeyPanel.class, true)).selectKey(keyId);
      return;
    }

    app.main.Notifier.show("kein Schlüssel markiert", keysTable);
  }

  /** Doppelklick in der Gruppenliste wechselt zur Zylindergruppe */

  private void groupTableListener(MouseEvent evt)
  {
  int linkId=0;
  app.cylinder.entity.CylinderGroupLink link;

    // The conditions are checked in order, so the database lookup of the link runs only after a
    // double click on a row with a positive id, and the group id is read only from a link that was
    // found.
    if (evt.getClickCount()==2 && (linkId=groupsList.getSelectedRowId())>0
        && (link=app.cylinder.entity.CylinderGroupLink.findById(linkId))!=null && link.id>0)
    {
      ((CylinderGroupPanel) openPanel(CylinderGroupPanel.class, true)).selectGroup(link.groupId);
    }
  }

  private void assignGroupsListener()
  {
    // Guard against an unsaved cylinder; assignGroups checks the id again.
    if (cylinder.id>0)
      assignGroups();
    else
      app.main.Notifier.show("kein Zylinder markiert", cylinderTable);
  }

  /** laesst den Nutzer die Zylindergruppen waehlen, zu denen der Zylinder gehoert */

  private void assignGroups()
  {
    if (cylinder.id<=0) return;

  // All cylinder groups are offered; those returned by CylinderGroup.getByCylinder start ticked.
  ArrayList<app.cylinder.entity.CylinderGroup> allGroups=app.cylinder.entity.CylinderGroup.getAll();
  ArrayList<app.cylinder.entity.CylinderGroup> assignedGroups=app.cylinder.entity.CylinderGroup.getByCylinder(cylinder.id);
  LinkedHashMap<app.cylinder.entity.CylinderGroup, Boolean> selection=new LinkedHashMap<>();

    for (app.cylinder.entity.CylinderGroup group : allGroups)
    {
    boolean assigned=false;

      for (app.cylinder.entity.CylinderGroup other : assignedGroups)
      {
        if (other.id==group.id)
        {
          assigned=true;
          break;
        }
      }

      selection.put(group, assigned);
    }

  ArrayList systems=app.cylinder.entity.LockSystem.getAll();

    // Like the key dialog, it gets the list of lock systems; the ticks are read from the same map
    // afterwards.
    new Tools.dialog.SelectionDialog("Dieser Zylinder gehört zu folgenden Zylindergruppen", selection, true, systems);

  // The existing cylinder-group links decide which groups count as assigned before the dialog's
  // changes are applied.
  ArrayList<app.cylinder.entity.CylinderGroupLink> links=app.cylinder.entity.CylinderGroupLink.getByCylinder(cylinder.id);

    for (app.cylinder.entity.CylinderGroup group : allGroups)
    {
    boolean wasAssigned=false;

      for (app.cylinder.entity.CylinderGroupLink link : links)
      {
        if (link.groupId==group.id)
        {
          wasAssigned=true;
          break;
        }
      }

    // The flag the user left for this group in the shared map.
    boolean selected=selection.get(group);
    app.cylinder.entity.CylinderGroupLink link=new app.cylinder.entity.CylinderGroupLink();

      link.groupId=group.id;
      link.cylinderId=cylinder.id;

      // Same rule as for keys: save a link for each newly ticked group and delete it for each
      // unticked one that was linked; unchanged groups are left alone.
      if (!wasAssigned && selected) link.save();

      if (wasAssigned && !selected) link.delete();
    }

    // Only the group tab is reloaded here, although group links also feed the key tab query.
    loadGroups();
  }

  private void goToGroupListener()
  {
  int linkId=0;

    // The cylinder notice does not end the method.
    if (cylinder.id<=0) app.main.Notifier.show("kein Zylinder markiert", cylinderTable);

    // The row id of groupsList is looked up as a link, and the group id is taken from that link.
    if ((linkId=groupsList.getSelectedRowId())>0)
    {
    app.cylinder.entity.CylinderGroupLink link;

      // Only a link found with an id above 0 opens CylinderGroupPanel; the method returns either
      // way once a row was selected.
      if ((link=app.cylinder.entity.CylinderGroupLink.findById(linkId))!=null && link.id>0)
      {
        ((CylinderGroupPanel) openPanel(CylinderGroupPanel.class, true)).selectGroup(link.groupId);
      }
      return;
    }

    // Shown only when no row is selected in the group tab.
    app.main.Notifier.show("keine Zylindergruppe markiert", groupsTable);
  }

  private void filterSystemListener()
  {
    // Runs on every action event of the filter combo and reloads only the main list, not the
    // assignment tabs.
    loadCylinderList();
  }

  /** sucht bei eingeschalteter Live-Suche sofort, sonst erst nach Enter */

  private void searchFieldKeyReleased(KeyEvent evt)
  {
    // With live search turned on in the settings, every key release reloads; otherwise only Enter
    // does. Either way reload refreshes the main list and all three tabs.
    if (Control.database.Settings.isTypeSearchEnabled() || evt.getKeyCode()==KeyEvent.VK_ENTER)
      reload();
  }

  private void newListener()
  {
    // Clearing the selection means that a later save finds no selected row, so loadCurrentCylinder
    // creates a new Cylinder and the save produces a new record.
    cylinderTable.clearSelection();
    // Passing null blanks every input instead of loading a row.
    fillFields(null);
    nameField.requestFocus();
  }

  /** speichert die Eingaben als markierten bzw. neuen Zylinder */

  private void saveListener()
  {
    // Several marked rows would make the target of the save unclear, so nothing is written and
    // both a notice and a dialog are shown.
    if (cylinderList.getSelectedRowIds().size()>1)
    {
      app.main.Notifier.show("Auswahl ist mehrdeutig", cylinderList.table);
      Tools.messages.Dialogs.showMessage("Die Änderungen konnten nicht gespeichert werden.\nUm Mehrdeutigkeit zu vermeiden, darf nur ein Zylinder markiert sein.");
      return;
    }

  // Any item that is not a LockSystem, including the "keine" string or no selection, leads to a
  // fresh LockSystem below.
  Object selectedItem=systemCombo.getSelectedItem();

    // "keine" bzw. keine Auswahl setzt die Schliessanlage zurueck
    if (selectedItem instanceof app.cylinder.entity.LockSystem)
      selectedSystem=(app.cylinder.entity.LockSystem) selectedItem;
    else
      selectedSystem=new app.cylinder.entity.LockSystem();

    // Reloads the selected record, so fields not on the form keep their stored values.
    loadCurrentCylinder();

    // findById may return null; a new Cylinder is used so the assignments below have a target.
    if (cylinder==null) cylinder=new app.cylinder.entity.Cylinder();

    // The id always comes from the current selection, whichever object is held in cylinder.
    cylinder.id=cylinderList.getSelectedRowId();
    cylinder.name=nameField.getText();

    // All whitespace is removed before the empty check, so a name of only blanks or tabs such as "
    // " is rejected and nothing is saved.
    if (cylinder.name==null || cylinder.name.replaceAll("\\s", "").isEmpty())
    {
      Tools.messages.Dialogs.showMessage("Bitte geben Sie eine Bezeichnung für den Zylinder an.");
      return;
    }

    cylinder.additionalName=additionalNameField.getText();
    cylinder.remarks=remarksArea.getText();
    cylinder.length=lengthField.getText();
    cylinder.type=typeField.getText();
    cylinder.color=colorField.getText();
    cylinder.lockNumber=lockNumberField.getText();
    cylinder.position=positionField.getText();
    // Copies the id of the system chosen above; with "keine" it is the id of a fresh LockSystem.
    cylinder.lockSystemId=selectedSystem.id;
    cylinder.supplier=supplierField.getText();
    cylinder.articleNumber=articleNoField.getText();
    // All form values are copied in before this one save call.
    cylinder.save();

    // The list and tabs are requeried so the saved values appear, then the form is blanked.
    reload();
    fillFields(null);
  }

  private void deleteListener()
  {
    // Deletion goes through the DbTableView, which works on the rows marked in cylinderTable.
    cylinderList.getSelectedRowIds();

    // The lists are requeried only when deleteSelected reports success; the form is cleared in
    // either case.
    if (cylinderList.deleteSelected()) reload();

    fillFields(null);
  }

  /** druckt die angezeigten Zylinder ueber die Dokumentvorlage */

  private void printListener()
  {
    // An empty table stops here with a message instead of producing an empty document.
    if (cylinderList==null) return;

    if (cylinderList.table.getRowCount()==0)
    {
      Tools.messages.Dialogs.showMessage("Es sind keine Einträge vorhanden.");
      return;
    }

  // The ids of the rows currently shown, after search and system filter, decide which cylinders
  // are printed.
  ArrayList rowIds=cylinderList.getDisplayedRows();
  // All cylinders are loaded and filtered against the shown ids; the printed order follows
  // Cylinder.getAll(), not the table's sort order.
  ArrayList<app.cylinder.entity.Cylinder> allCylinders=app.cylinder.entity.Cylinder.getAll();
  ArrayList<app.cylinder.entity.Cylinder> printList=new ArrayList<>();

    for (app.cylinder.entity.Cylinder entry : allCylinders)
    {
      // contains compares the cylinder's id against the entries of rowIds, so only records shown
      // in the table are printed.
      if (rowIds.contains(entry.id)) printList.add(entry);
    }

  app.printing.OdtTemplate document;

    // When openTemplateFromPath returns null, nothing is printed.
    if ((document=Tools.swing.AppHelper.openTemplateFromPath(Control.AppPaths.combinePath("Schluessel", "ZylinderListe.odt")))!=null)
    {
      // Puts today's date, formatted by AppHelper, into the body text at the placeholder
      // Erstelldatum.
      document.replaceBodyText("Erstelldatum", Tools.swing.AppHelper.formatDate(Calendar.getInstance()));
      // The names passed to findRow and setRowField must match the field and cell names in the
      // template file.
      document.findRow("Bezeichnung");

      // Each cylinder fills all ten fields of the row, and commitRow ends that row before the next
      // cylinder.
      for (app.cylinder.entity.Cylinder entry : printList)
      {
        document.setRowField("Bezeichnung", entry.name);
        document.setRowField("Zusatzbez", entry.additionalName);
        document.setRowField("Schliessungsnummer", entry.lockNumber);
        document.setRowField("Typ", entry.type);
        document.setRowField("Position", entry.position);
        document.setRowField("Laenge", entry.length);
        document.setRowField("Faerbung", entry.color);
        document.setRowField("Lieferant", entry.supplier);
        document.setRowField("Artikelnr", entry.articleNumber);
        document.setRowField("Bemerkungen", entry.remarks);
        document.commitRow();
      }

      // restoreRows runs once after the loop, and exportTo follows it under the name
      // ZylinderListe.
      document.restoreRows();
      document.exportTo("ZylinderListe");
    }
  }

/**
 * Creates every component, wires each button and table to its handler, and builds the layout: the
 * list, filter and tabs go in mainPanel at CENTER, the tool bar and edit form in eastPanel at
 * EAST.
 */
private void initComponents()
{

   mainPanel = new JPanel();
   tabbedPane = new JTabbedPane();
   doorsPanel = new JPanel();
   doorsScroll = new JScrollPane();
   doorsTable = new JXTable();
   doorsLabel = new JLabel();
   doorsToolBar = new JToolBar();
   assignDoorsButton = new JButton();
   goToDoorButton = new JButton();
   keysPanel = new JPanel();
   keysScroll = new JScrollPane();
   keysTable = new JXTable();
   keysLabel = new JLabel();
   keysToolBar = new JToolBar();
   assignKeysButton = new JButton();
   protocolButton = new JButton();
   goToKeyButton = new JButton();
   groupsPanel = new JPanel();
   groupsScroll = new JScrollPane();
   groupsTable = new JXTable();
   groupsLabel = new JLabel();
   groupsToolBar = new JToolBar();
   assignGroupsButton = new JButton();
   goToGroupButton = new JButton();
   listScroll = new JScrollPane();
   cylinderTable = new JXTable();
   filterSystemCombo = new JComboBox();
   systemFilterLabel = new JLabel();
   searchLabel = new JLabel();
   searchField = new JTextField();
   listLabel = new JLabel();
   eastPanel = new JPanel();
   editToolBar = new Tools.widgets.ToolBar();
   newButton = new JButton();
   saveButton = new JButton();
   deleteButton = new JButton();
   printButton = new JButton();
   editPanel = new JPanel();
   formPanel = new JPanel();
   nameLabel = new JLabel();
   nameField = new JTextField();
   additionalNameLabel = new JLabel();
   additionalNameField = new JTextField();
   systemLabel = new JLabel();
   systemCombo = new JComboBox();
   typeLabel = new JLabel();
   typeField = new JTextField();
   positionLabel = new JLabel();
   positionField = new JTextField();
   lengthLabel = new JLabel();
   lengthField = new JTextField();
   colorLabel = new JLabel();
   colorField = new JTextField();
   lockNumberLabel = new JLabel();
   lockNumberField = new JTextField();
   supplierLabel = new JLabel();
   supplierField = new JTextField();
   articleNoLabel = new JLabel();
   articleNoField = new JTextField();
   remarksScroll = new JScrollPane();
   remarksArea = new JTextArea();
   remarksLabel = new JLabel();

   // BorderLayout on the panel itself; mainPanel and eastPanel are added to it at the end of this
   // method.
   setLayout(new BorderLayout());

   mainPanel.setBorder(BorderFactory.createEtchedBorder());

   tabbedPane.setFont(new Font("Tahoma", 1, 11)); // NOI18N

   // Starts empty; rows and columns come from the DbTableView bound in initPanel.
   doorsTable.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {

      }
   ));
   // Every click is forwarded; doorTableListener acts only on double clicks.
   doorsTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
         doorTableListener(evt);
      }
   });
   doorsScroll.setViewportView(doorsTable);

   doorsLabel.setText("Türen in die dieser Zylinder eingebaut ist");

   doorsToolBar.setFloatable(false);
   doorsToolBar.setRollover(true);

   // The three assign buttons share this icon, and the go-to buttons share another, so each action
   // type looks the same on every tab.
   assignDoorsButton.setIcon(new ImageIcon(getClass().getResource("/smp1/auswahlliste.png"))); // NOI18N
   assignDoorsButton.setText("Türen zuweisen");
   assignDoorsButton.setToolTipText("festlegen in welche Türen dieser Zylinder eingebaut ist");
   assignDoorsButton.setFocusable(false);
   assignDoorsButton.setHorizontalTextPosition(SwingConstants.CENTER);
   assignDoorsButton.setVerticalAlignment(SwingConstants.BOTTOM);
   assignDoorsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   assignDoorsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         assignDoorsListener();
      }
   });
   doorsToolBar.add(assignDoorsButton);

   goToDoorButton.setIcon(new ImageIcon(getClass().getResource("/smp1/aktualisieren.png"))); // NOI18N
   goToDoorButton.setText("Zur Tür");
   goToDoorButton.setToolTipText("zur markierten Tür wechseln");
   goToDoorButton.setFocusable(false);
   goToDoorButton.setHorizontalTextPosition(SwingConstants.CENTER);
   goToDoorButton.setVerticalAlignment(SwingConstants.BOTTOM);
   goToDoorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   goToDoorButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         goToDoorListener();
      }
   });
   doorsToolBar.add(goToDoorButton);

   GroupLayout doorsLayout = new GroupLayout(doorsPanel);
   doorsPanel.setLayout(doorsLayout);
   doorsLayout.setHorizontalGroup(
      doorsLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(Alignment.TRAILING, doorsLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(doorsLayout.createParallelGroup(Alignment.TRAILING)
               .addComponent(doorsScroll, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
               .addComponent(doorsLabel, Alignment.LEADING)
               .addComponent(doorsToolBar, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE))
            .addContainerGap())
   );
   doorsLayout.setVerticalGroup(
      doorsLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(doorsLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(doorsLabel)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(doorsScroll, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(doorsToolBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
   );

   // Tab order: doors, keys, cylinder groups.
   tabbedPane.addTab("Türen", doorsPanel);

   keysTable.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {

      }
   ));
   // Forwards every click; keyTableListener ignores all but double clicks.
   keysTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
         keyTableListener(evt);
      }
   });
   keysScroll.setViewportView(keysTable);

   keysLabel.setText("Schlüssel die diesen Zylinder schließen");

   keysToolBar.setFloatable(false);
   keysToolBar.setRollover(true);

   assignKeysButton.setIcon(new ImageIcon(getClass().getResource("/smp1/auswahlliste.png"))); // NOI18N
   assignKeysButton.setText("Schlüssel zuweisen");
   assignKeysButton.setToolTipText("festlegen welche Schlüssel diesen Zylinder schließen");
   assignKeysButton.setFocusable(false);
   assignKeysButton.setHorizontalTextPosition(SwingConstants.CENTER);
   assignKeysButton.setVerticalAlignment(SwingConstants.BOTTOM);
   assignKeysButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   assignKeysButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         assignKeysListener();
      }
   });
   keysToolBar.add(assignKeysButton);

   protocolButton.setIcon(new ImageIcon(getClass().getResource("/smp1/oeffnenDatei.png"))); // NOI18N
   protocolButton.setText("Zum Protokoll");
   protocolButton.setToolTipText("Protokoll des markierten Schlüssels anzeigen");
   protocolButton.setFocusable(false);
   protocolButton.setHorizontalTextPosition(SwingConstants.CENTER);
   protocolButton.setVerticalAlignment(SwingConstants.BOTTOM);
   protocolButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   protocolButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         protocolListener();
      }
   });
   keysToolBar.add(protocolButton);

   goToKeyButton.setIcon(new ImageIcon(getClass().getResource("/smp1/aktualisieren.png"))); // NOI18N
   goToKeyButton.setText("Zum Schlüssel");
   goToKeyButton.setToolTipText("zum markierten Schlüssel wechseln");
   goToKeyButton.setFocusable(false);
   goToKeyButton.setHorizontalTextPosition(SwingConstants.CENTER);
   goToKeyButton.setVerticalAlignment(SwingConstants.BOTTOM);
   goToKeyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   goToKeyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         goToKeyListener();
      }
   });
   keysToolBar.add(goToKeyButton);

   GroupLayout keysLayout = new GroupLayout(keysPanel);
   keysPanel.setLayout(keysLayout);
   keysLayout.setHorizontalGroup(
      keysLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(Alignment.TRAILING, keysLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(keysLayout.createParallelGroup(Alignment.TRAILING)
               .addComponent(keysScroll, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
               .addComponent(keysLabel, Alignment.LEADING)
               .addComponent(keysToolBar, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE))
            .addContainerGap())
   );
   keysLayout.setVerticalGroup(
      keysLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(keysLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(keysLabel)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(keysScroll, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(keysToolBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
   );

   tabbedPane.addTab("Schlüssel", keysPanel);

   groupsTable.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {

      }
   ));
   // Forwards every click; groupTableListener resolves the row to a group only on a double click.
   groupsTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
         groupTableListener(evt);
      }
   });
   groupsScroll.setViewportView(groupsTable);

   groupsLabel.setText("Zylindergruppen zu denen dieser Zylinder gehört");

   groupsToolBar.setFloatable(false);
   groupsToolBar.setRollover(true);

   assignGroupsButton.setIcon(new ImageIcon(getClass().getResource("/smp1/auswahlliste.png"))); // NOI18N
   assignGroupsButton.setText("Zylindergruppen zuweisen");
   assignGroupsButton.setToolTipText("festlegen zu welchen Zylindergruppen dieser Zylinder gehört");
   assignGroupsButton.setFocusable(false);
   assignGroupsButton.setHorizontalTextPosition(SwingConstants.CENTER);
   assignGroupsButton.setVerticalAlignment(SwingConstants.BOTTOM);
   assignGroupsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   assignGroupsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         assignGroupsListener();
      }
   });
   groupsToolBar.add(assignGroupsButton);

   goToGroupButton.setIcon(new ImageIcon(getClass().getResource("/smp1/aktualisieren.png"))); // NOI18N
   goToGroupButton.setText("Zur Zylindergruppe");
   goToGroupButton.setToolTipText("zur markierten Zylindergruppe wechseln");
   goToGroupButton.setFocusable(false);
   goToGroupButton.setHorizontalTextPosition(SwingConstants.CENTER);
   goToGroupButton.setVerticalAlignment(SwingConstants.BOTTOM);
   goToGroupButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   goToGroupButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         goToGroupListener();
      }
   });
   groupsToolBar.add(goToGroupButton);

   GroupLayout groupsLayout = new GroupLayout(groupsPanel);
   groupsPanel.setLayout(groupsLayout);
   groupsLayout.setHorizontalGroup(
      groupsLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(Alignment.TRAILING, groupsLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(groupsLayout.createParallelGroup(Alignment.TRAILING)
               .addComponent(groupsScroll, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
               .addComponent(groupsLabel, Alignment.LEADING)
               .addComponent(groupsToolBar, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE))
            .addContainerGap())
   );
   groupsLayout.setVerticalGroup(
      groupsLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(groupsLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(groupsLabel)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(groupsScroll, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(groupsToolBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
   );

   tabbedPane.addTab("Zylindergruppen", groupsPanel);

   cylinderTable.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {

      }
   ));
   listScroll.setViewportView(cylinderTable);

   filterSystemCombo.setToolTipText("gibt an zu welcher Schließanlage der gesuchte Zylinder gehört");
   filterSystemCombo.setDoubleBuffered(true);
   // Each selection change in the filter combo reloads the main list.
   filterSystemCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         filterSystemListener();
      }
   });

   systemFilterLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   systemFilterLabel.setText("Schließanlage");

   searchLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   searchLabel.setText("Suche");

   searchField.setToolTipText("Bezeichnung des gesuchten Zylinders");
   // A key listener on release, so the field text already includes the typed character when the
   // search runs.
   searchField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
         searchFieldKeyReleased(evt);
      }
   });

   listLabel.setText("Liste der Zylinder");

   // The search row sits above the system filter row; both labels are 80 wide with a 10 gap before
   // the input, and the list grows vertically from 288 while the tab pane keeps its preferred
   // height.
   GroupLayout mainLayout = new GroupLayout(mainPanel);
   mainPanel.setLayout(mainLayout);
   mainLayout.setHorizontalGroup(
      mainLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(Alignment.TRAILING, mainLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(mainLayout.createParallelGroup(Alignment.TRAILING)
               .addComponent(listScroll, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
               .addComponent(tabbedPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
               .addGroup(Alignment.LEADING, mainLayout.createSequentialGroup()
                  .addComponent(systemFilterLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                  .addGap(10, 10, 10)
                  .addComponent(filterSystemCombo, 0, 285, Short.MAX_VALUE))
               .addGroup(Alignment.LEADING, mainLayout.createSequentialGroup()
                  .addComponent(searchLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                  .addGap(10, 10, 10)
                  .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE))
               .addComponent(listLabel, GroupLayout.Alignment.LEADING))
            .addContainerGap())
   );
   mainLayout.setVerticalGroup(
      mainLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(Alignment.TRAILING, mainLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(mainLayout.createParallelGroup(Alignment.LEADING)
               .addComponent(searchLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
               .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(mainLayout.createParallelGroup(Alignment.LEADING)
               .addComponent(systemFilterLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
               .addComponent(filterSystemCombo, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(ComponentPlacement.UNRELATED)
            .addComponent(listLabel)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(listScroll, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(tabbedPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
   );

   // The list side takes the centre, so it receives any extra width.
   add(mainPanel, BorderLayout.CENTER);

   editToolBar.setRollover(true);

   newButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
   newButton.setText("Neu");
   newButton.setToolTipText("einen neuen Zylinder eingeben");
   newButton.setFocusable(false);
   newButton.setHorizontalTextPosition(SwingConstants.CENTER);
   newButton.setVerticalAlignment(SwingConstants.BOTTOM);
   newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   newButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         newListener();
      }
   });
   editToolBar.add(newButton);

   saveButton.setIcon(new ImageIcon(getClass().getResource("/smp1/speichern.png"))); // NOI18N
   saveButton.setText("Speichern");
   saveButton.setToolTipText("Änderungen speichern");
   saveButton.setFocusable(false);
   saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
   saveButton.setVerticalAlignment(SwingConstants.BOTTOM);
   saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         saveListener();
      }
   });
   editToolBar.add(saveButton);

   deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N
   deleteButton.setText("Löschen");
   deleteButton.setToolTipText("den markierten Zylinder löschen");
   deleteButton.setFocusable(false);
   deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
   deleteButton.setVerticalAlignment(SwingConstants.BOTTOM);
   deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         deleteListener();
      }
   });
   editToolBar.add(deleteButton);

   printButton.setIcon(new ImageIcon(getClass().getResource("/smp1/drucken.png"))); // NOI18N
   printButton.setText("Drucken");
   printButton.setToolTipText("Zylinderliste drucken");
   printButton.setFocusable(false);
   printButton.setHorizontalTextPosition(SwingConstants.CENTER);
   printButton.setVerticalAlignment(SwingConstants.BOTTOM);
   printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
   printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
         printListener();
      }
   });
   editToolBar.add(printButton);

   editPanel.setBorder(BorderFactory.createTitledBorder("Zylinder bearbeiten"));

   // Label column width 130; the remarks label below is also fixed at 130 so it lines up with the
   // labels inside formPanel.
   FormularLayout formLayout = new FormularLayout();
   formLayout.setLabelWidth(130);
   formPanel.setLayout(formLayout);

   nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   nameLabel.setText("Zylinderbezeichnung");
   formPanel.add(nameLabel);

   nameField.setToolTipText("Bezeichnung des Zylinders");
   formPanel.add(nameField);

   additionalNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   additionalNameLabel.setText("Zusatzbezeichnung");
   formPanel.add(additionalNameLabel);

   additionalNameField.setToolTipText("Zusatzbezeichnung des Zylinders");
   formPanel.add(additionalNameField);

   systemLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   systemLabel.setText("Schließanlage");
   formPanel.add(systemLabel);

   systemCombo.setToolTipText("gibt an zu welcher Schließanlage dieser Zylinder gehört");
   formPanel.add(systemCombo);

   typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   typeLabel.setText("Typ");
   formPanel.add(typeLabel);

   typeField.setToolTipText("Typ des Zylinders");
   formPanel.add(typeField);

   positionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   positionLabel.setText("Position im Schließplan");
   formPanel.add(positionLabel);

   positionField.setToolTipText("Position des Zylinders im Schließplan");
   formPanel.add(positionField);

   lengthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   lengthLabel.setText("Länge");
   formPanel.add(lengthLabel);

   lengthField.setToolTipText("Zylinderlänge");
   formPanel.add(lengthField);

   colorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   colorLabel.setText("Färbung");
   formPanel.add(colorLabel);

   colorField.setToolTipText("Färbung des Zylinders");
   formPanel.add(colorField);

   lockNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   lockNumberLabel.setText("Schließungsnummer");
   formPanel.add(lockNumberLabel);

   lockNumberField.setToolTipText("Schließungsnummer des Zylinders");
   formPanel.add(lockNumberField);

   supplierLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   supplierLabel.setText("Lieferant");
   formPanel.add(supplierLabel);

   supplierField.setToolTipText("Lieferant des Zylinders");
   formPanel.add(supplierField);

   articleNoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   articleNoLabel.setText("Artikelnummer");
   formPanel.add(articleNoLabel);

   articleNoField.setToolTipText("Artikelnummer des Zylinders");
   formPanel.add(articleNoField);

   // Word wrap with 5 rows and 20 columns; the scroll pane around it is fixed at a height of 144
   // in editLayout.
   remarksArea.setColumns(20);
   remarksArea.setLineWrap(true);
   remarksArea.setRows(5);
   remarksArea.setToolTipText("Bemerkungen zu diesem Zylinder");
   remarksArea.setWrapStyleWord(true);
   remarksScroll.setViewportView(remarksArea);

   remarksLabel.setHorizontalAlignment(SwingConstants.RIGHT);
   remarksLabel.setText("Bemerkung");

   // formPanel has a fixed height of 320 and sits above a row holding the remarks label and scroll
   // pane, which is outside the FormularLayout.
   GroupLayout editLayout = new GroupLayout(editPanel);
   editPanel.setLayout(editLayout);
   editLayout.setHorizontalGroup(
      editLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(editLayout.createSequentialGroup()
            .addGap(16, 16, 16)
            .addComponent(remarksLabel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(remarksScroll, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
            .addContainerGap())
         .addComponent(formPanel, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE)
   );
   editLayout.setVerticalGroup(
      editLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(editLayout.createSequentialGroup()
            .addComponent(formPanel, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(editLayout.createParallelGroup(Alignment.LEADING)
               .addComponent(remarksScroll, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
               .addComponent(remarksLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(36, Short.MAX_VALUE))
   );

   // The tool bar keeps a fixed height of 67 above the edit panel, which takes the remaining
   // height.
   GroupLayout eastLayout = new GroupLayout(eastPanel);
   eastPanel.setLayout(eastLayout);
   eastLayout.setHorizontalGroup(
      eastLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(eastLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(eastLayout.createParallelGroup(Alignment.LEADING)
               .addComponent(editToolBar, GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
               .addComponent(editPanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)))
   );
   eastLayout.setVerticalGroup(
      eastLayout.createParallelGroup(Alignment.LEADING)
         .addGroup(eastLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(editToolBar, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(editPanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
   );

   // The edit side is added last, at EAST of the BorderLayout.
   add(eastPanel, BorderLayout.EAST);
}

   }
