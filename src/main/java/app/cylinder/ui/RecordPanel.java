/*
 * Builds a master-data tab with a DbTableView list on the left and a form with a toolbar on the
 * right. Subclasses fill the form through fillForm, saveForm and assign. One RecordPanelListener
 * serves every toolbar button and the list selection. It sends clicks into runAction by their
 * action command and settled selection changes into showSelected.
 */
package app.cylinder.ui;

import Layouts.FormularLayout;

import Tools.dialog.SelectionDialog;
import Tools.gui.panels.BasePanel;
import Tools.swing.DbTableView;

import app.cylinder.entity.SvTable;
import app.main.Notifier;
import app.model.ComboItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTable;

/**
 * Stammdatenreiter der Schluesselverwaltung: links die Liste einer SV-Tabelle, rechts das Formular
 * des markierten Eintrags mit Neu / Speichern / Loeschen und den Zuweisungen der Unterklasse.
 */
abstract class RecordPanel extends BasePanel
{
  final DbTableView list=new DbTableView();
  final JXTable table=new JXTable();
  private final JPanel formPanel=new JPanel();
  private final Tools.widgets.ToolBar toolBar=new Tools.widgets.ToolBar();
  /**
   * Every button made by addButton lands here, including a subclass's assignment buttons, so
   * disableActions locks all of them.
   */
  private final ArrayList<JButton> editButtons=new ArrayList<JButton>();
  private final RecordPanelListener listener=new RecordPanelListener(this);

  RecordPanel(String tableName)
  {
  FormularLayout formLayout=new FormularLayout();
  JPanel eastPanel=new JPanel(new BorderLayout());

    list.setTable(table);
    list.setTableName(tableName);
    formLayout.setLabelWidth(130);
    formPanel.setLayout(formLayout);
    // The width of 420 holds; the height of 0 has no effect because BorderLayout.EAST stretches
    // the panel to the full height.
    eastPanel.setPreferredSize(new Dimension(420, 0));
    eastPanel.add(toolBar, BorderLayout.NORTH);
    eastPanel.add(formPanel, BorderLayout.CENTER);
    setLayout(new BorderLayout());
    add(new JScrollPane(table), BorderLayout.CENTER);
    add(eastPanel, BorderLayout.EAST);
    // runAction matches these three command strings literally, and any other command a subclass
    // sets is passed to assign with the selected id.
    addButton("Neu", "/smp1/neu.png", "neu");
    addButton("Speichern", "/smp1/speichern.png", "speichern");
    addButton("Löschen", "/smp1/loeschen.png", "loeschen");
  }

  /** zeigt den Eintrag mit der ID im Formular; 0 leert es */
  abstract void fillForm(int id);

  /** speichert das Formular als Eintrag mit der ID (0 = neu); liefert dessen ID, 0 wenn nichts gespeichert wurde */
  abstract int saveForm(int id);

  /** Zuweisung command fuer den markierten Eintrag */
  void assign(String command, int id)
  {
  }

  /** fuegt eine Schaltflaeche hinzu, die ohne Schreibrecht gesperrt ist */
  final void addButton(String text, String icon, String command)
  {
  JButton button=new JButton(text, new ImageIcon(getClass().getResource(icon)));

    button.setActionCommand(command);
    button.setFocusable(false);
    button.setHorizontalTextPosition(SwingConstants.CENTER);
    button.setVerticalTextPosition(SwingConstants.BOTTOM);
    button.addActionListener(listener);
    toolBar.add(button);
    editButtons.add(button);
  }

  final <T extends JComponent> T addField(String label, T field)
  {
    formPanel.add(new JLabel(label));
    formPanel.add(field);
    return field;
  }

  @Override
  protected void initPanel()
  {
    list.configure();
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addSelectionListener(listener);
  }

  @Override
  protected void loadData()
  {
    list.reload();
    fillForm(0);
  }

  @Override
  protected final void disableActions()
  {
    for (JButton button : editButtons)
      button.setEnabled(false);
  }

  final void showSelected()
  {
    // A negative selected id, such as -1, becomes 0, which makes fillForm empty the form.
    fillForm(Math.max(list.getSelectedRowId(), 0));
  }

  final void runAction(String command)
  {
  // The id is read once before dispatch, and the save branch overwrites it with the id that
  // saveForm returns.
  int id=list.getSelectedRowId();

    if (command.equals("neu"))
    {
      table.clearSelection();
      // fillForm(0) is called directly so the form is emptied even if nothing was selected before.
      fillForm(0);
    }
    else if (command.equals("speichern"))
    {
      // With no selection the id becomes 0, so saveForm stores a new entry. A result of 0 means
      // nothing was saved and leaves the list and the selection unchanged.
      if ((id=saveForm(Math.max(id, 0)))>0)
      {
        // The list is reloaded before the row is selected so a newly inserted row already exists:
        // if saveForm returns 42, the list reloads and then row 42 is selected.
        list.reload();
        list.selectRowId(id);
      }
    }
    else if (command.equals("loeschen"))
    {
      // After a successful delete, loadData reloads the list and clears the form.
      if (list.deleteSelected()) loadData();
    }
    else if (id>0)
      assign(command, id);
    else
      Notifier.show("kein Eintrag markiert", table);
  }

  /**
   * laesst den Nutzer die Eintraege von otherTable waehlen, die ueber linkTable mit dem Eintrag id
   * verbunden sind, und legt die Verbindungen an bzw. loescht sie
   */
  final void assignLinks(String title, int id, String linkTable, String ownColumn, String otherTable, String otherColumn)
  {
  // Only the differences are written. For example, with linked [3,5] and 3 and 7 ticked, the loop
  // calls setLink for 5 with false and for 7 with true, and skips 3.
  ArrayList<Integer> linked=SvTable.getLinkedIds(linkTable, ownColumn, otherColumn, id);
  LinkedHashMap<ComboItem, Boolean> selection=new LinkedHashMap<ComboItem, Boolean>();

    // Each item of otherTable starts ticked exactly when it is already linked.
    for (ComboItem item : SvTable.getItems(otherTable))
      selection.put(item, Boolean.valueOf(linked.contains(item.id)));

    // The map is read again after the dialog, so the ticks the dialog stores in it decide which
    // links are written.
    new SelectionDialog(title, selection, true, null);

    for (ComboItem item : selection.keySet())
    {
    boolean selected=selection.get(item).booleanValue();

      if (selected!=linked.contains(item.id))
        SvTable.setLink(linkTable, ownColumn, otherColumn, id, item.id, selected);
    }
  }
}
