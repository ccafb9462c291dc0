/*
 * Shows a Swing panel that finds license registrations by name or e-mail, serial or program, and
 * lets the user reset how many times a serial has been activated. The constructor builds the
 * search fields, a toolbar and a result table. Pressing Enter in either text field, picking a
 * program, or pressing the refresh button all call search(). search() builds a WHERE clause with
 * QueryBuilder, loads LicenseRecord rows from register joined to serials, and installs a new
 * FileTableModel in the table. The unlock action reads the selected record from that same model
 * and writes usedtimes=0 back through MysqlConnectionProvider.
 */
package Update.GUI;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import Control.database.MysqlConnectionProvider;
import Tools.ClipboardTools;
import Tools.QueryBuilder;
import Tools.messages.Dialogs;
import Tools.gui.panels.BasePanel;
import Tools.archive.model.FileTableModel;
import Tools.widgets.ToolBar;
import Update.club.ClubMember;
import Update.club.LicenseRecord;
import app.main.MainFrame;

@SuppressWarnings("serial")
public final class RegisterSearchPanel extends BasePanel {

   private JButton refreshButton;
   private JButton unlockButton;
   private JButton loadButton;
   private JCheckBox onlyBlockedCheck;
   JComboBox programCombo;
   private JTextField serialField;
   private JTextField searchField;
   private JLabel hintLabel;
   private JScrollPane tableScroll;
   private JLabel countLabel;
   private JLabel foundLabel;
   private JLabel serialLabel;
   private JLabel nameLabel;
   private JLabel programLabel;
   private JPanel searchPanel;
   JTable resultTable;
   private ToolBar toolBar;
   private JPanel bottomPanel;

   /**
    * Holds the rows currently listed. search() replaces it with a new model before each query, and
    * the unlock handler takes the selected record from it, so it has to be the model installed in
    * resultTable for unlocking to act on the row the user sees.
    */
   FileTableModel resultModel = new FileTableModel(resultTable);
   private JButton deleteButton;

   public RegisterSearchPanel() {

	 searchPanel = new JPanel();
	 nameLabel = new JLabel();
	 searchField = new JTextField();
	 serialLabel = new JLabel();
	 serialField = new JTextField();
	 programLabel = new JLabel();
	 programCombo = new JComboBox();
	 loadButton = new JButton();
	 onlyBlockedCheck = new JCheckBox();
	 hintLabel = new JLabel();
	 foundLabel = new JLabel();
	 countLabel = new JLabel();
	 bottomPanel = new JPanel();
	 toolBar = new ToolBar();
	 refreshButton = new JButton();
	 unlockButton = new JButton();
	 deleteButton = new JButton();
	 tableScroll = new JScrollPane();
	 resultTable = new JTable();

	 searchPanel.setBorder(BorderFactory.createTitledBorder("Suche"));

	 nameLabel.setText("Name / e-Mail");

	 searchField.setToolTipText("Suchen nach Name oder e-Mail");
	 searchField.addActionListener(new ActionListener() {

	   public void actionPerformed(ActionEvent evt) {
		 search();
	   }
	 });

	 serialLabel.setText("Serial");

	 serialField.setToolTipText("Suche nach der Seriennummer");
	 serialField.addActionListener(new ActionListener() {

	   public void actionPerformed(ActionEvent evt) {
		 search();
	   }
	 });

	 programLabel.setText("Programm-Filter");

	 programCombo.setMaximumRowCount(20);
	 programCombo.setToolTipText("Suche nach Programmname");
	 // Every selection change runs a full search, so choosing a program in the combo queries the
	 // database right away without pressing refresh.
	 programCombo.addActionListener(new ActionListener() {

	   public void actionPerformed(ActionEvent evt) {
		 search();
	   }
	 });

	 loadButton.setText("< Einlesen");
	 loadButton.addActionListener(new ActionListener() {

	   public void actionPerformed(ActionEvent evt) {
		 // The program list stays empty until this button is pressed; each press rebuilds the
		 // whole model from ClubMember.loadProgramNames() instead of appending to the old one.
		 DefaultComboBoxModel model = new DefaultComboBoxModel();
		 ArrayList programs = ClubMember.loadProgramNames();
		 // "-" is the first entry and means no program filter; search() turns it back into an
		 // empty string before building the query.
		 model.addElement("-");
		 for (String program : (ArrayList < String >) programs) {
		   model.addElement(program);
		 }
		 programCombo.setModel(model);
	   }
	 });

	 // Selected by default, so searches show only blocked serials until the user unticks it. It
	 // has no listener of its own and only takes effect on the next search.
	 onlyBlockedCheck.setSelected(true);
	 onlyBlockedCheck.setText("nur gesperrte Serials anzeigen");

	 hintLabel.setFont(new Font("Tahoma", 2, 11));
	 hintLabel.setText("<html>Doppelklick auf ein Feld in der Tabelle kopiert den Inhalt<br>in die Zwischenablage</html>");

	 foundLabel.setText("Gefunden");

	 countLabel.setText("0");

	 GroupLayout searchPanelLayout = new GroupLayout(searchPanel);
	 searchPanel.setLayout(searchPanelLayout);
	 searchPanelLayout.setHorizontalGroup(
		 searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
		 searchPanelLayout.createSequentialGroup().addContainerGap().addGroup(
		 searchPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(
		 searchPanelLayout.createSequentialGroup().addComponent(foundLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
		 countLabel)).addComponent(nameLabel).addComponent(serialLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
		 searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
		 searchPanelLayout.createSequentialGroup().addComponent(onlyBlockedCheck).addGap(175, 175, 175).addComponent(hintLabel).addContainerGap()).
		 addGroup(
		 searchPanelLayout.createSequentialGroup().addGroup(
		 searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(searchField, GroupLayout.DEFAULT_SIZE, 272, Short.MAX_VALUE).
		 addComponent(serialField, GroupLayout.DEFAULT_SIZE, 272, Short.MAX_VALUE)).addGap(44, 44, 44).
		 addComponent(programLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(programCombo, 0, 185, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(loadButton).
		 addGap(66, 66, 66)))));
	 searchPanelLayout.setVerticalGroup(
		 searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
		 searchPanelLayout.createSequentialGroup().addGroup(
		 searchPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(
		 searchPanelLayout.createSequentialGroup().addComponent(nameLabel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
		 addComponent(serialLabel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)).addGroup(
		 searchPanelLayout.createSequentialGroup().addGroup(
		 searchPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
		 searchField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE).addComponent(programCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(programLabel).addComponent(loadButton)).
		 addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
		 serialField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 6, Short.MAX_VALUE).addGroup(
		 searchPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(onlyBlockedCheck).addComponent(hintLabel)).addGap(18, 18, 18).addGroup(
		 searchPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(foundLabel).addComponent(countLabel)).addContainerGap()));

	 toolBar.setRollover(true);

	 refreshButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
	 refreshButton.setText("Aktualisieren");
	 refreshButton.setToolTipText("Anzeige aktualisieren");
	 refreshButton.setFocusable(false);
	 refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
	 refreshButton.setVerticalAlignment(SwingConstants.BOTTOM);
	 refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	 refreshButton.addActionListener(new ActionListener() {

	   public void actionPerformed(ActionEvent evt) {
		 search();
	   }
	 });
	 toolBar.add(refreshButton);

	 unlockButton.setIcon(new ImageIcon(getClass().getResource("/smp1/leeren.png")));
	 unlockButton.setText("Freischalten");
	 unlockButton.setToolTipText("Seriennummer wieder freischalten");
	 unlockButton.setFocusable(false);
	 unlockButton.setHorizontalTextPosition(SwingConstants.CENTER);
	 unlockButton.setVerticalAlignment(SwingConstants.BOTTOM);
	 unlockButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	 unlockButton.addActionListener(new ActionListener() {

	   public void actionPerformed(ActionEvent evt) {
		 LicenseRecord record;
		 // Does nothing when no row is selected. The cast assumes every row in resultModel is a
		 // LicenseRecord, which holds because search() adds only LicenseRecord objects.
		 if ((record = (LicenseRecord) resultModel.getSelectedRecord()) != null) {
		   if (Dialogs.confirm(record.toString() + "\nVerbrauchte Freischaltungen wieder 0 zurücksetzen?")) {
			 // The serial is passed through quoteLiteral so that a quote inside it cannot end the
			 // SQL string literal early.
			 MysqlConnectionProvider.provide().executeQuery("UPDATE serials SET serials.usedtimes=0 WHERE serials.serial LIKE '" + quoteLiteral(record.serial) + "'");
			 // Updates the record in memory and fires a data change, so the table shows the reset
			 // count without running the search again.
			 record.usedTimes=0;
			 resultModel.fireTableDataChanged();
		   }
		}
	   }
	 });
	 toolBar.add(unlockButton);

	 deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
	 deleteButton.setText("Löschen");
	 deleteButton.setToolTipText("");
	 deleteButton.setFocusable(false);
	 deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
	 deleteButton.setVerticalAlignment(SwingConstants.BOTTOM);
	 deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	 deleteButton.addActionListener(new ActionListener() {

	   public void actionPerformed(ActionEvent evt) {
		 // Deleting is refused every time; the button only reports that serials cannot be removed
		 // from here.
		 Dialogs.showError( "Das Löschen von Serials ist über das Programm nicht möglich.");
	   }
	 });
	 toolBar.add(deleteButton);

	 GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
	 bottomPanel.setLayout(bottomPanelLayout);
	 bottomPanelLayout.setHorizontalGroup(
		 bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
		 addGap(0, 831, Short.MAX_VALUE).
		 addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(toolBar, GroupLayout.DEFAULT_SIZE, 831, Short.MAX_VALUE)));
	 bottomPanelLayout.setVerticalGroup(
		 bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
		 addGap(0, 55, Short.MAX_VALUE).
		 addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(toolBar, GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)));

	 // Rows can be sorted by clicking a column header. This changes only the view order, not the
	 // order of the rows in the model.
	 resultTable.setAutoCreateRowSorter(true);
	 resultTable.setFont(new Font("Tahoma", 0, 12));
	 // Starts with an empty model that has no columns; the real columns appear once search()
	 // installs a FileTableModel.
	 resultTable.setModel(new DefaultTableModel(new Object[][]{

	 }, new String[]{

	   }));
	 resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	 resultTable.addMouseListener(new MouseAdapter() {

	   public void mouseClicked(MouseEvent evt) {
		 if (evt.getClickCount() == 2) {
		   Object selection;
		   // getSelectedRow and getSelectedColumn return view indices, and JTable.getValueAt also
		   // takes view indices, so the copied value matches the clicked cell even after sorting.
		   // Null cells copy nothing.
		   if ((selection = resultTable.getValueAt(resultTable.getSelectedRow(), resultTable.getSelectedColumn())) != null) {
			 ClipboardTools.copy(String.valueOf(selection));
		   }
		 }
	   }
	 });
	 tableScroll.setViewportView(resultTable);

	 GroupLayout layout = new GroupLayout(this);
	 this.setLayout(layout);
	 layout.setHorizontalGroup(
		 layout.createParallelGroup(GroupLayout.Alignment.LEADING).
		 addComponent(searchPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
		 addComponent(bottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
		 addGroup(layout.createSequentialGroup().addContainerGap().addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 811, Short.MAX_VALUE).addContainerGap()));
	 layout.setVerticalGroup(
		 layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
		 layout.createSequentialGroup().addComponent(
		 searchPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
		 addComponent(bottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
		 addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE).addContainerGap()));
   }

   /**
    * Escapes a value for a single-quoted SQL literal by doubling backslashes first and then single
    * quotes, so AB'C becomes AB''C and A\B becomes A\\B. Backslashes must be doubled first, or the
    * backslashes added later would be doubled again. A null value becomes the text "null" through
    * String.valueOf.
    */
   private static String quoteLiteral(String value) {
	 return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
   }

   @Override
   protected final String getTitle() {
	 // The newlines split the title into one word per line.
	 return "Verbrauchte\nSerials\nwieder\nfreischalten";
   }

   @Override
   protected final void initPanel() {
   }

   @Override
   protected final void clear() {
   }

   final void search() {
	 // Starts with an empty model on every search, so results from an earlier search never mix
	 // with the new ones.
	 resultModel = new FileTableModel(resultTable);
	 String search = searchField.getText().trim();
	 // Writes the upper-cased serial back into the field, then removes hyphens for the query. For
	 // example, "ab-12-cd" is shown as "AB-12-CD" and searched as "AB12CD", so serials typed with
	 // or without hyphens match the stored form.
	 serialField.setText(serialField.getText().toUpperCase());
	 String serialSearch = serialField.getText().trim().replace("-", "");
	 String programSearch = "";
	 if (programCombo.getSelectedItem() != null) {
	   programSearch = programCombo.getSelectedItem().toString();
	 }
	 if (programSearch.equals("-")) {
	   programSearch = "";
	 }
	 // Needs at least one of name/e-mail, serial or program. If all are empty, the user is warned
	 // and the empty model is installed, which clears the table.
	 if (search.isEmpty() && serialSearch.isEmpty() && programSearch.isEmpty()) {
	   Dialogs.showWarning("Bitte geben Sie einen Suchbegriff ein.");
	   resultTable.setModel(resultModel);
	   return;
	 }
	 ArrayList<LicenseRecord> list;
	 // The wait cursor is turned off again at the reset below, before the null check, so both the
	 // normal path and the failed-load path restore it.
	 MainFrame.applyWaitCursor(RegisterSearchPanel.this, true);
	 final boolean includeBlocked = onlyBlockedCheck.isSelected();
	 final String _programSearch = programSearch;
	 final String _serialSearch = serialSearch;
	 final String _search = search;
	 QueryBuilder qb1, qb2;
	 (qb1 = new QueryBuilder()).addLike("r.SERIAL", _serialSearch);
	 // The serial pattern and the exact program match both go into qb1, the outer clause of the
	 // query.
	 qb1.addCondition("r.PROGRAM", "=", _programSearch);
	 if (includeBlocked) {
	   // a serial counts as blocked once it has been activated five times
	   qb1.addClause("s.USEDTIMES>=5", true);
	 }
	 (qb2 = new QueryBuilder()).setOperator("OR");
	 qb2.addWordSearch("NAME", _search, "AND", " ");
	 qb2.addWordSearch("MAIL", _search, "AND", " ");
	 qb1.addClause(qb2.build(), true);
	 // The LEFT JOIN keeps register rows that have no matching serials row, and for those
	 // USEDTIMES is null. GROUP BY r.serial collapses several registrations of the same serial
	 // into one row.
	 list = LicenseRecord.loadRecords("SELECT r.ID, r.NAME, r.MAIL, r.SERIAL, r.PROGRAM, s.USEDTIMES FROM register r LEFT JOIN serials s ON s.serial=r.serial WHERE " + qb1.build() + " GROUP BY r.serial");
	 MainFrame.applyWaitCursor(RegisterSearchPanel.this, false);
	 // When the load returns null, the method stops before installing resultModel, so the table
	 // still shows the previous model and count.
	 if (list == null) {
	   return;
	 }
	 for (LicenseRecord record : (ArrayList < LicenseRecord >) list) {
	   resultModel.addRow(record);
	 }
	 // The filled model is installed only after all rows have been added. The count is taken from
	 // the loaded list, before any filtering in the view.
	 resultTable.setModel(resultModel);
	 countLabel.setText(Integer.toString(list.size()));
   }
}
