/*
 * Lets the user pick, add, save and delete entries of a database lookup table that backs a combo
 * box, and offers static helpers that turn row IDs into stored text and back. The panel shows the
 * rows in a table with a hidden ID column, beside an input field and New, Save, Delete and OK
 * buttons. showDialog loads the rows and shows the panel in an undecorated modal dialog. Save and
 * Delete write to the table and reload it, and OK refills the combo box before disposing the
 * dialog. Every query goes through one static DbQuery copied from the main connection, so each
 * call replaces the SQL and cursor of the one before it.
 */
package app.dbselect;

import Control.Main;
import Control.LookAndFeelSettings;
import Control.ui.PanelConfigurer;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.Classic.TableHelper;
import Tools.DialogTitles;
import Tools.QueryBuilder;
import Tools.validation.FieldValidator;
import Tools.swing.AppHelper;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXTable;
import javax.swing.SwingConstants;

public final class LookupPanel extends JPanel
{
   /**
    * One query object is shared by all instances and by the static helpers. It holds the current
    * SQL and result cursor, so a result must be read fully before the next setSql or executeQuery
    * call replaces it.
    */
   static DbQuery database;
   TableHelper tableHelper;
   String tableName;
   String valueColumn;
   /**
    * Filter appended to the list queries in reloadTable, populateComboBox and getSelectedId. It
    * stays empty unless a non-empty comboName is given.
    */
   private String whereClause;
   /**
    * Appended after whereClause in the same list queries. The constructor sets it to an empty
    * string and the shown code never changes it.
    */
   private String extraClause;
   /**
    * Written to the COMBONAME column on save and used in the duplicate check, so one table can
    * hold the entries of several combo boxes.
    */
   String comboName;
   /**
    * Passed as the second argument of getLocalizedString whenever the value column is read, and to
    * TableHelper.setKeyColumn after each reload.
    */
   String defaultValue;
   JDialog dialog;
   private JComboBox comboBox;
   private boolean addNoneItem;
   FieldValidator inputValidator;
   private JButton deleteButton;
   private JButton newButton;
   JButton saveButton;
   JTextField inputField;
   private JButton okButton;
   private JLabel inputLabel;
   private JPanel buttonPanel;
   private JScrollPane scrollPane;
   JXTable table;

   /**
    * Runs once when the class is first loaded, so Main.getConnection() must already return a
    * connection by then.
    */
   static
   {
      LookupPanel.database = Main.getConnection().copy();
   }

   public LookupPanel(final JComboBox comboBox, final String tableName,
         final String defaultValue, final String valueColumn, final String comboName)
   {
      // The clauses are set to empty strings before the comboName test because concatenating a
      // null field would put the text "null" into every query built later.
      this.whereClause = "";
      this.extraClause = "";
      this.comboName = "";
      this.addNoneItem = false;
      this.comboName = comboName;
      if (comboName != null && !comboName.equals(""))
      {
         // Single quotes are doubled, so the name a'b becomes the SQL literal 'a''b'. Because the
         // test is LIKE, a % or _ inside the name acts as a wildcard.
         this.whereClause = " WHERE comboname LIKE '" + comboName.replace("'", "''") + "' ";
      }
      this.scrollPane = new JScrollPane();
      this.table = new JXTable();
      this.buttonPanel = new JPanel();
      this.inputLabel = new JLabel();
      this.inputField = new JTextField();
      this.newButton = new JButton();
      this.saveButton = new JButton();
      this.deleteButton = new JButton();
      this.okButton = new JButton();
      this.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 3));
      // Column 0 holds the row ID and column 1 the display text. populateComboBox reads the text
      // from column 1, so this order must stay.
      this.table.setModel(new DefaultTableModel(new Object[0][], new String[]
      { "ID", "Bezeichnung" }));
      this.scrollPane.setViewportView(this.table);
      final ResourceBundle bundle = ResourceBundle.getBundle("Tools/GlobalLanguageStrings");
      this.inputLabel.setText(bundle.getString("INPUT"));
      this.inputField.setBorder(BorderFactory.createEtchedBorder(0));
      this.inputField.addActionListener(new InputEnterListener(this));
      this.newButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/neu.png")));
      this.newButton.setText(bundle.getString("NEW"));
      this.newButton.setHorizontalAlignment(SwingConstants.LEADING);
      this.newButton.setMargin(new Insets(2, 16, 2, 16));
      this.newButton.setPreferredSize(new Dimension(145, 30));
      this.newButton.addActionListener(new NewEntryListener(this));
      this.saveButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/speichern.png")));
      this.saveButton.setText(bundle.getString("SAVE"));
      this.saveButton.setHorizontalAlignment(SwingConstants.LEADING);
      this.saveButton.setMargin(new Insets(2, 16, 2, 16));
      this.saveButton.setPreferredSize(new Dimension(145, 30));
      this.saveButton.addActionListener(new SaveEntryListener(this));
      this.deleteButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/loeschen.png")));
      this.deleteButton.setText(bundle.getString("DELETE"));
      this.deleteButton.setHorizontalAlignment(SwingConstants.LEADING);
      this.deleteButton.setMargin(new Insets(2, 16, 2, 16));
      this.deleteButton.setPreferredSize(new Dimension(145, 30));
      this.deleteButton.addActionListener(new DeleteEntryListener(this));
      this.okButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/ok.png")));
      this.okButton.setText(bundle.getString("OK"));
      this.okButton.setHorizontalAlignment(SwingConstants.LEADING);
      this.okButton.setMargin(new Insets(2, 16, 2, 16));
      this.okButton.addActionListener(new OkListener(this));
      final GroupLayout groupLayout = new GroupLayout(this.buttonPanel);
      this.buttonPanel.setLayout(groupLayout);
      groupLayout
            .setHorizontalGroup(groupLayout
                  .createParallelGroup(1)
                  .add(groupLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(groupLayout
                              .createParallelGroup(1)
                              .add(this.inputLabel, -2, 66, -2)
                              .add(this.inputField, -2, 150, -2)
                              .add(this.newButton, -2, 150, -2)
                              .add(this.saveButton, -2, 150, -2)
                              .add(this.deleteButton, -2, 150, -2)
                              .add(this.okButton, -2, 150, -2))
                        .addContainerGap(-1, 32767)));
      groupLayout.setVerticalGroup(groupLayout
            .createParallelGroup(1)
            .add(groupLayout
                  .createSequentialGroup()
                  .add(this.inputLabel, -2, 20, -2)
                  .addPreferredGap(0)
                  .add(this.inputField, -2, 18, -2)
                  .addPreferredGap(0)
                  .add(this.newButton, -2, 30, -2)
                  .addPreferredGap(0)
                  .add(this.saveButton, -2, 30, -2)
                  .addPreferredGap(0)
                  .add(this.deleteButton, -2, 30, -2)
                  .addPreferredGap(0)
                  .add(this.okButton, -2, 30, -2)));
      // Puts the NOTNULL marker on the field before the FieldValidator for this field is created
      // at the end of the constructor.
      this.inputField.getAccessibleContext().setAccessibleDescription("NOTNULL");
      final GroupLayout groupLayout2 = new GroupLayout(this);
      this.setLayout(groupLayout2);
      groupLayout2.setHorizontalGroup(groupLayout2.createParallelGroup(1)
            .add(groupLayout2.createSequentialGroup().addContainerGap()
                  .add(this.scrollPane, -1, 186, 32767).addPreferredGap(0)
                  .add(this.buttonPanel, -2, -1, -2).addContainerGap()));
      groupLayout2.setVerticalGroup(groupLayout2.createParallelGroup(1).add(
            groupLayout2
                  .createSequentialGroup()
                  .addContainerGap()
                  .add(groupLayout2.createParallelGroup(1)
                        .add(this.scrollPane, -1, 252, 32767)
                        .add(this.buttonPanel, -2, -1, -2)).addContainerGap()));
      // Runs after both layouts are set, so the configurer sees the finished component tree.
      final PanelConfigurer panelConfigurer = new PanelConfigurer();
      panelConfigurer.configure(this);
      // A minimum and maximum width of 0 hide the ID column from view while its values stay in the
      // model.
      this.table.getColumnModel().getColumn(0).setMinWidth(0);
      this.table.getColumnModel().getColumn(0).setMaxWidth(0);
      this.table.getColumnModel().getColumn(1).setHeaderValue(DialogTitles.COLUMN_NAME);
      this.table.setRolloverEnabled(true);
      // These fields are assigned only here, after the layout code and before populateComboBox,
      // which needs all of them to build its query.
      this.tableName = tableName;
      this.defaultValue = defaultValue;
      this.valueColumn = valueColumn;
      this.comboBox = comboBox;
      this.tableHelper = new TableHelper(this.table);
      final TableSelectionListener selectionListener = new TableSelectionListener(this);
      LookAndFeelSettings.applyTableHighlighting(this.table);
      this.tableHelper.addSelectionListener(selectionListener);
      this.inputValidator = new FieldValidator(this.inputField);
      // The table is still empty at this point, so getSelectedRow returns -1 and no combo item is
      // preselected.
      this.populateComboBox();
   }

   /**
    * Reloads the rows first so the dialog opens on current data, then creates a new modal dialog
    * on every call. setVisible blocks until the dialog is disposed by OK. setLocationRelativeTo
    * places the dialog relative to the combo box, or centres it on screen when comboBox is null.
    */
   public final void showDialog()
   {
      this.reloadTable();
      (this.dialog = new JDialog(Main.getAppContext(), DialogTitles.INPUT_TITLE, true))
            .setBounds(300, 300, 400, 300);
      this.dialog.setResizable(false);
      this.dialog.setUndecorated(true);
      this.dialog.setLocationRelativeTo(this.comboBox);
      this.dialog.add(this);
      this.dialog.setVisible(true);
   }

   /**
    * Builds "SELECT ID,<valueColumn> FROM <table> <where> <extra> ORDER BY VAL ASC". For example,
    * a table colors with value column name gives SELECT ID,name FROM colors … ORDER BY VAL ASC.
    * The result is handed to TableHelper, followed by setKeyColumn and selectRow(-1).
    */
   public final void reloadTable()
   {
      final String sql = " FROM " + this.tableName + " " + this.whereClause + " "
            + this.extraClause;
      this.tableHelper.load("SELECT ID," + this.valueColumn + sql + " ORDER BY VAL ASC");
      this.tableHelper.setKeyColumn(this.defaultValue);
      this.tableHelper.selectRow(-1);
   }

   /**
    * Reads the value column of every row matching the filters and replaces the combo model with
    * the sorted strings. Does nothing when the panel was built without a combo box. If a table row
    * is selected, the text in its column 1 becomes the combo selection.
    */
   public final void populateComboBox()
   {
      if (this.comboBox == null)
      {
         return;
      }
      final LinkedList<String> list = new LinkedList<String>();
      LookupPanel.database.setSql("SELECT " + this.valueColumn + " FROM " + this.tableName + " "
            + this.whereClause + " " + this.extraClause);
      LookupPanel.database.execSql();
      while (LookupPanel.database.next())
      {
         list.add(LookupPanel.database.getLocalizedString(this.valueColumn, this.defaultValue));
      }
      // Collections.sort uses String.compareTo, so the order is case-sensitive: "Zebra" sorts
      // before "apple".
      Collections.sort(list);
      this.comboBox.setModel(new DefaultComboBoxModel(list.toArray()));
      if (this.addNoneItem)
      {
         this.comboBox.insertItemAt(ResourceBundle.getBundle("Control/DBAccess/LanguageStrings").getString("NONE"), 0);
         this.addNoneItem = true;
      }
      // This keeps the entry last picked in the dialog chosen after OK refills the combo box.
      final int selectedIndex;
      if ((selectedIndex = this.table.getSelectedRow()) != -1)
      {
         final String s = (String) this.table.getValueAt(selectedIndex, 1);
         this.comboBox.setSelectedItem(s);
      }
   }

   /**
    * Returns the localized value of one column for the row with the given id, or null when no row
    * matches. No whereClause is applied, so the lookup is by id alone.
    */
   public static String getValueById(final String tableName, final String fieldName, final int i,
         final String defaultValue)
   {
      String string = null;
      LookupPanel.database.setSql("SELECT " + fieldName + " FROM " + tableName + " WHERE id=" + i);
      LookupPanel.database.execSql();
      if (LookupPanel.database.next())
      {
         string = LookupPanel.database.getLocalizedString(fieldName, defaultValue);
      }
      return string;
   }

   /**
    * Calls findId and inserts a new row only when it returns 0 or less. The result is then
    * whatever RecordWriter.execute returns. comboname is written whenever comboName is non-null,
    * while findId ignores an empty name. An empty string is therefore stored, but it never narrows
    * a lookup.
    */
   public static int findOrInsertId(final String tableName, final String columnName,
         final String value, final String comboName)
   {
      int n;
      if ((n = findId(tableName, columnName, value, comboName)) <= 0)
      {
         final RecordWriter writer = new RecordWriter(0, tableName);
         writer.setValue(columnName, value);
         if (comboName != null)
         {
            writer.setValue("comboname", comboName);
         }
         n = writer.execute();
      }
      return n;
   }

   /**
    * Returns the ID of the first row whose column equals value, narrowed by COMBONAME when a
    * non-empty name is given, or 0 when no row matches. Callers treat any result above 0 as found.
    * Unlike whereClause, which uses LIKE, the combo name is compared here with =.
    */
   static int findId(final String tableName, final String columnName, final String value, final String comboName)
   {
      final QueryBuilder query = new QueryBuilder(tableName);
      query.addCondition(columnName, "=", value);
      if (comboName != null && !comboName.isEmpty())
      {
         query.addCondition("COMBONAME", "=", comboName);
      }
      LookupPanel.database.executeQuery(query.buildSelect("ID"));
      if (LookupPanel.database.next())
      {
         return LookupPanel.database.getIntByName("ID");
      }
      return 0;
   }

   /**
    * A missing row gives null when b is true and "" when false. A null defaultValue reads the raw
    * column through getString instead of the localized text.
    */
   public static String getValue(final String tableName, final int i, final boolean b,
         final String columnName, final String defaultValue)
   {
      LookupPanel.database.setSql("SELECT " + columnName + " FROM " + tableName + " WHERE id=" + i);
      LookupPanel.database.execSql();
      String localizedString;
      if (LookupPanel.database.next())
      {
         if (defaultValue == null)
         {
            localizedString = LookupPanel.database.getString(columnName);
         }
         else
         {
            localizedString = LookupPanel.database.getLocalizedString(columnName, defaultValue);
         }
      }
      else if (b)
      {
         localizedString = null;
      }
      else
      {
         localizedString = "";
      }
      return localizedString;
   }

   /**
    * Reads the raw column, because getValue is passed a null defaultValue, and strips one leading
    * underscore. "_Intern" becomes "Intern" and "__x" becomes "_x". A null from a missing row,
    * when b is true, is returned unchanged.
    */
   public static String getDisplayValue(final String tableName, final int id, final boolean b,
         final String columnName)
   {
      final String value = getValue(tableName, id, b, columnName, null);
      if (value != null && value.startsWith("_"))
      {
         return value.substring(1);
      }
      return value;
   }

   /**
    * Looks up the text of the row with id n, without the combo-name filter, and selects it in the
    * combo. When no row has that id, setSelectedItem(null) clears the combo selection.
    */
   public final void selectById(final int n)
   {
      final JComboBox comboBox = this.comboBox;
      final int n2 = n;
      String localizedString = null;
      LookupPanel.database.setSql("SELECT " + this.valueColumn + " FROM " + this.tableName + " WHERE id=" + n2);
      LookupPanel.database.execSql();
      if (LookupPanel.database.next())
      {
         localizedString = LookupPanel.database.getLocalizedString(this.valueColumn, this.defaultValue);
      }
      comboBox.setSelectedItem(localizedString);
   }

   /**
    * Maps the selected combo text back to an ID by scanning the rows in value order and returning
    * the first whose localized text equals it exactly. If two rows share a text, the one sorted
    * first wins. Returns -1 when nothing is selected, the text is empty, or no row matches.
    */
   public final int getSelectedId()
   {
      final String s3;
      String localizedString;
      if ((s3 = (String) this.comboBox.getSelectedItem()) != null && !s3.equals(""))
      {
         LookupPanel.database.setSql("SELECT ID," + this.valueColumn + " FROM " + this.tableName + " " + this.whereClause
               + " " + this.extraClause + " ORDER BY " + this.valueColumn + " ASC");
         LookupPanel.database.execSql();
         while (LookupPanel.database.next())
         {
            if ((localizedString = LookupPanel.database.getLocalizedString(this.valueColumn, this.defaultValue)) != null
                  && localizedString.equals(s3))
            {
               return LookupPanel.database.getIntByName("id");
            }
         }
      }
      return -1;
   }

   // Enter in the input field acts like the save button
   void inputFieldActionPerformed(final ActionEvent event)
   {
      this.saveButton.doClick();
   }

   /**
    * Clears the table selection as well as the field, so the next entry starts blank and is not
    * shown against an old row. Focus then moves to the field for typing.
    */
   void newButtonActionPerformed(final ActionEvent event)
   {
      this.table.clearSelection();
      this.inputField.setText("");
      this.inputField.requestFocus();
   }

   /**
    * Runs only when the validator accepts the field. Text that already exists for this table and
    * combo name is refused with an error dialog before anything is written. Saving a selected row
    * with its text unchanged is refused the same way. Otherwise the value, plus COMBONAME when
    * set, is saved under the selected row ID, and the table is reloaded.
    */
   void saveButtonActionPerformed(final ActionEvent event)
   {
      final String text = this.inputField.getText();
      if (this.inputValidator.checkFields((Container) this.inputField))
      {
         if (findId(this.tableName, this.valueColumn, text, this.comboName) > 0)
         {
            JOptionPane.showMessageDialog(this, DialogTitles.ENTRY_EXISTS, "ERROR", 0);
            return;
         }
         final Control.database.QueryBuilder update = new Control.database.QueryBuilder();
         update.beginSave(this.tableName, AppHelper.getSelectedRowId(this.table));
         update.addUpdateString(this.valueColumn, text);
         if (this.comboName != null && !this.comboName.equals(""))
         {
            update.addUpdateString("COMBONAME", this.comboName);
         }
         update.save();
         LookupPanel.database.executeRecord(update);
         this.reloadTable();
         this.inputField.setText("");
      }
   }

   void deleteButtonActionPerformed(final ActionEvent event)
   {
      // Reload and field reset happen only when deleteSelectedRecords reports success. Otherwise the
      // input text is kept.
      if (AppHelper.deleteSelectedRecords(this.table, this.tableHelper, this.tableName, null))
      {
         this.reloadTable();
         this.inputField.setText("");
      }
   }

   /**
    * Refills the combo box before closing, so entries added or deleted in the dialog appear in it.
    * dialog is null when the panel is shown without showDialog, and only then is the dispose step
    * skipped.
    */
   void okButtonActionPerformed(final ActionEvent event)
   {
      this.populateComboBox();
      if (this.dialog != null)
      {
         this.dialog.dispose();
      }
   }
}
