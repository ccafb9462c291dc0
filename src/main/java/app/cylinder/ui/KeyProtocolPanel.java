/*
 * Shows the keys on the left and, on the right, the issue protocol of the selected key, with
 * buttons to issue, take back and print. initPanel sets up both table views, and loadData reloads
 * the keys and then the protocol. A key selection reaches loadProtocol through
 * KeyProtocolListener, and the buttons reach runAction the same way. Issuing and returning create
 * or update a KeyIssue, save it, reload the protocol and reselect that issue. disableActions locks
 * the issue and return buttons but leaves the receipt button usable.
 */
package app.cylinder.ui;

import Control.Main;

import Layouts.FormularLayout;

import Tools.fileutil.NumberParser;
import Tools.gui.panels.BasePanel;
import Tools.messages.Dialogs;
import Tools.swing.AppHelper;
import Tools.swing.DbTableView;

import app.cylinder.entity.Key;
import app.cylinder.entity.KeyIssue;
import app.cylinder.entity.KeyType;
import app.main.Notifier;
import app.model.ComboItem;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTable;

/**
 * Ausgabe und Rueckgabe der Schluessel: links die Schluessel, rechts das Protokoll des markierten
 * Schluessels mit den Schaltflaechen fuer Ausgabe, Rueckgabe und Quittung.
 */
public class KeyProtocolPanel extends BasePanel
{
  private final DbTableView keyList=new DbTableView();
  private final DbTableView issueList=new DbTableView();
  private final JXTable keyTable=new JXTable();
  private final JXTable issueTable=new JXTable();
  /**
   * toolBar and listener are declared before the button fields because field initializers run in
   * textual order and addButton uses both.
   */
  private final Tools.widgets.ToolBar toolBar=new Tools.widgets.ToolBar();
  private final KeyProtocolListener listener=new KeyProtocolListener(this);
  /**
   * The issue and return buttons are kept as fields so disableActions can lock them.
   */
  private final JButton issueButton=addButton("Ausgabe", "/smp1/neu.png", "ausgabe");
  private final JButton returnButton=addButton("Rückgabe", "/smp1/speichern.png", "rueckgabe");

  public KeyProtocolPanel()
  {
  JPanel protocolPanel=new JPanel(new BorderLayout());
  JSplitPane splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(keyTable), protocolPanel);

    // The receipt button is added after the two field buttons, so it comes third in the tool bar.
    addButton("Quittung", "/smp1/drucken.png", "quittung");
    protocolPanel.add(toolBar, BorderLayout.NORTH);
    protocolPanel.add(new JScrollPane(issueTable), BorderLayout.CENTER);
    // 0.4 gives the key list 40 percent of any extra width when the window is resized.
    splitPane.setResizeWeight(0.4);
    setLayout(new BorderLayout());
    add(splitPane, BorderLayout.CENTER);
  }

  private JButton addButton(String text, String icon, String command)
  {
  // The icon path is resolved on the class path and must exist there.
  JButton button=new JButton(text, new ImageIcon(getClass().getResource(icon)));

    button.setActionCommand(command);
    button.setFocusable(false);
    button.setHorizontalTextPosition(SwingConstants.CENTER);
    button.setVerticalTextPosition(SwingConstants.BOTTOM);
    button.addActionListener(listener);
    toolBar.add(button);
    return button;
  }

  @Override
  protected String getTitle()
  {
    return "Ausgabe und Rückgabe";
  }

  @Override
  protected void initPanel()
  {
  ArrayList<ComboItem> keyTypes=new ArrayList<ComboItem>();
  ArrayList<ComboItem> states=new ArrayList<ComboItem>();

    for (KeyType keyType : KeyType.getAll())
      keyTypes.add(new ComboItem(keyType.id, keyType.getName()));

    keyList.setTable(keyTable);
    keyList.setTableName("SV_SCHLUESSEL");
    keyList.addCodedColumn("SCHLUESSELTYP", "Typ", true, keyTypes);
    keyList.addColumnWithHeader("BEZEICHNUNG", "Schlüsselbezeichnung", true);
    keyList.addColumnWithHeader("ZUSATZBEZEICHNUNG", "Zusatzbezeichnung", true);
    keyList.configure();
    keyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    keyList.addSelectionListener(listener);

    // 1 is the value KeyIssue reads as returned, so the status column shows issued or returned.
    states.add(new ComboItem(0, "ausgegeben"));
    states.add(new ComboItem(1, "zurückgegeben"));
    issueList.setTable(issueTable);
    issueList.setTableName("SV_SCHLUESSEL_AUSGABE");
    issueList.addColumnWithHeader("PERSON", "Person", true);
    issueList.addColumnWithHeader("ANZAHL", "Anzahl", true);
    issueList.addColumnWithHeader("AUSGABE", "Ausgabe", true);
    issueList.addColumnWithHeader("RUECKGABE", "Frist / Rückgabe", true);
    issueList.addCodedColumn("ZURUECKGEGEBEN", "Status", true, states);
    issueList.addColumnWithHeader("BEARBEITER", "Bearbeiter", true);
    issueList.addColumnWithHeader("BEMERKUNGEN", "Bemerkungen", true);
    // Newest issues come first.
    issueList.setOrderBy("AUSGABE DESC");
    issueList.configure();
    issueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  @Override
  protected void loadData()
  {
    keyList.reload();
    loadProtocol();
  }

  @Override
  protected void disableActions()
  {
    issueButton.setEnabled(false);
    returnButton.setEnabled(false);
  }

  /** markiert den Schluessel und zeigt sein Protokoll */
  public void showKey(Key key)
  {
    keyList.reload();
    // When the selection changes, this fires KeyProtocolListener, which loads the key's protocol.
    keyList.selectRowId(key.id);
  }

  /** zeigt die Ausgaben des markierten Schluessels */
  final void loadProtocol()
  {
  int keyId=keyList.getSelectedRowId();

    // Only a positive key id filters the protocol; otherwise the issue table is reset.
    if (keyId>0)
    {
      // The id is an int, so concatenating it into the where clause yields only digits.
      issueList.setWhereClause("ID_SCHLUESSEL="+keyId);
      issueList.reload();
    }
    else
    {
      issueList.reset();
    }
  }

  final void runAction(String command)
  {
    // Any command other than ausgabe and rueckgabe prints a receipt, which covers quittung.
    if (command.equals("ausgabe"))
      issueKey();
    else if (command.equals("rueckgabe"))
      returnKey();
    else
      printReceipt();
  }

  /** gibt den markierten Schluessel an eine Person aus */
  private void issueKey()
  {
  int keyId=keyList.getSelectedRowId();
  JPanel form=new JPanel(new FormularLayout());
  JTextField personField=new JTextField(20);
  JTextField countField=new JTextField("1");
  JTextField dueField=new JTextField();
  JTextField remarksField=new JTextField();

    // Checked before the dialog so the user is not asked for details when no key is marked.
    if (keyId<=0)
    {
      Notifier.show("kein Schlüssel markiert", keyTable);
      return;
    }
    form.add(new JLabel("Person"));
    form.add(personField);
    form.add(new JLabel("Anzahl"));
    form.add(countField);
    form.add(new JLabel("Rückgabe bis"));
    form.add(dueField);
    form.add(new JLabel("Bemerkungen"));
    form.add(remarksField);

    if (JOptionPane.showConfirmDialog(this, form, "Schlüssel ausgeben", JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE)!=JOptionPane.OK_OPTION) return;

    if (personField.getText().trim().isEmpty())
    {
      Dialogs.showMessage("Bitte geben Sie an, wer den Schlüssel erhält.");
      return;
    }

  KeyIssue issue=new KeyIssue();

    issue.keyId=keyId;
    issue.personName=personField.getText();
    // Parse results below 1 become 1: "0" or "-2" issue one key, and "3" issues three.
    issue.count=Math.max(NumberParser.parseInt(countField.getText()), 1);
    // The typed date is the return deadline until the key comes back.
    issue.returnDate=AppHelper.parseDate(dueField.getText());
    issue.remarks=remarksField.getText();
    issue.issueDate=Calendar.getInstance();
    issue.processor=AppHelper.getUserAppellation(Main.getSessionId());
    issue.save();
    loadProtocol();
    // Reselecting the new id keeps the just-saved issue marked, ready for printing its receipt.
    issueList.selectRowId(issue.id);
  }

  /** traegt die Rueckgabe der markierten Ausgabe ein */
  private void returnKey()
  {
  // Reading the issue again gives its current returned flag and the key label for the
  // confirmation.
  KeyIssue issue=KeyIssue.findById(issueList.getSelectedRowId());

    if (issue==null)
    {
      Notifier.show("keine Ausgabe markiert", issueTable);
      return;
    }
    if (issue.returned)
    {
      Dialogs.showMessage("Dieser Schlüssel wurde bereits zurückgegeben.");
      return;
    }
    if (!Dialogs.confirm("Rückgabe von "+issue.count+" x "+issue.keyLabel+" durch "+issue.personName+" eintragen?")) return;

    issue.returned=true;
    // The deadline is overwritten with the actual return time, and the processor becomes the
    // current user.
    issue.returnDate=Calendar.getInstance();
    issue.processor=AppHelper.getUserAppellation(Main.getSessionId());
    issue.save();
    loadProtocol();
    issueList.selectRowId(issue.id);
  }

  /** druckt die Quittung der markierten Ausgabe bzw. Rueckgabe */
  private void printReceipt()
  {
  KeyIssue issue=KeyIssue.findById(issueList.getSelectedRowId());

    // The returned flag decides between the return receipt and the issue receipt.
    if (issue==null)
      Notifier.show("keine Ausgabe markiert", issueTable);
    else if (issue.returned)
      AppHelper.printKeyReturnReceipt(issue);
    else
      AppHelper.printKeyReceipt(issue);
  }
}
