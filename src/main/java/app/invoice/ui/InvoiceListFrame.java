/*
 * Shows invoice-type documents from the database in a filterable, sortable table inside an
 * internal frame, with a detail panel for the selected rows and menus for import, print templates
 * and CSV export. The constructor only builds and wires the widgets. The real setup waits for the
 * first frame-opened event, which configures the SQL-backed table model, fills the combos and then
 * allows queries by setting the static loaded flag. After that, every filter widget, toolbar
 * action and dialog result goes through refreshIfLoaded, which calls applyFilters to rebuild one
 * WHERE clause, reload the table and recompute the totals line. Export actions read the ids of the
 * current table rows and load each document again for its fields.
 */
package app.invoice.ui;

import Control.AppPaths;
import Control.Main;
import Control.database.DbQuery;
import Control.database.Settings;

import Layouts.FormularLayout;
import Layouts.HorizontalLayout;
import Layouts.VerticalLayout;

import Tools.Classic.ClassicDateFormat;
import Tools.QueryBuilder;
import Tools.gui.date.DatePicker;
import Tools.dialog.ConfirmDialog;
import Tools.fileutil.CommandButtonFactory;
import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;
import Tools.calendar.CalendarView;
import Tools.template.TemplatePanel;
import Tools.swing.AppHelper;
import Tools.swing.FormattedCellRenderer;
import Tools.gui.view.ViewOpener;
import Tools.variablefields.VariableEntry;
import Tools.variablefields.VariableFieldStore;
import Tools.table.columns.SqlResultTable;

import app.contacts3.Address;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;
import app.contacts3.Person;
import app.contacts.ContactHelper;
import app.export.CsvExporter;
import app.invoice.DocumentExport;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import app.invoice.position.TaxLine;
import app.invoice.util.StatusColumn;

import messaging.ChangeSource;
import viewer.ObjectViewer;

import app.main.MainFrame;

import app.model.ComboItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.pushingpixels.flamingo.api.common.JCommandButton;

/**
 * Acts as both a ChangeSource and an ObjectViewer. receive and attach do nothing, and setEditable
 * only switches the create and delete buttons on or off.
 */
public class InvoiceListFrame extends JInternalFrame implements ChangeSource, ObjectViewer {
  private JButton cashStatusButton;
  private JButton optionsButton;
  private JButton deleteButton;
  private JButton createButton;
  JButton refreshButton;
  private JButton clearSearchButton;
  private JCheckBox hideCancelledCheck;
  JComboBox statusCombo;
  JComboBox typeCombo;
  private JComboBox stateCombo;
  JComboBox listCombo;
  DatePicker dateRange;
  DatePicker serviceDateRange;
  JTextField searchField;
  InvoiceInfoPanel detailPanel;
  JLabel totalsLabel;
  private JLabel searchLabel;
  private JLabel statusLabel;
  private JLabel typeLabel;
  private JLabel stateLabel;
  private JMenu printMenu;
  private JMenuItem exportCsvItem;
  private JMenuItem exportEasylogItem;
  JCheckBoxMenuItem includeVatItem;
  JCheckBoxMenuItem includePositionsItem;
  private JMenu advancedMenu;
  private JMenuItem matrixImportItem;
  private JMenuItem exportAllItem;
  private JMenuItem exportShippingItem;
  private JMenuItem exportShippingCsvItem;
  private JMenuItem subscriptionItem;
  private JMenuItem ebayImportItem;
  private JMenuItem placeholderHelpItem;
  private JMenuItem positionTextItem;
  private JMenuItem defaultTemplateItem;
  private JMenuItem templateFolderItem;
  private JMenuBar menuBar;
  private JMenu exportMenu;
  private JPanel filterPanel;
  private JPanel formPanel;
  private JPanel tablePanel;
  private JXTitledPanel detailTitledPanel;
  JXTable resultTable;
  private JPopupMenu.Separator menuSeparator;
  private JScrollPane tableScroll;
  private JPanel mainPanel;
  JToolBar toolBar;
  
  /**
   * The SQL-backed model that does the querying, column setup, selection lookup and deletion for
   * resultTable. Every reload goes through it, and every id read for the detail panel or an export
   * comes from it.
   */
  SqlResultTable tableModel = new SqlResultTable("Rechnungswesen");

  /**
   * Set to false after each refresh that runs. While it is true, activating the frame triggers a
   * refresh.
   */
  public static boolean updatePending = false;
  /**
   * Static, so it is shared by all instances. It stays false until the open handler has finished
   * its setup, and refreshIfLoaded does nothing while it is false. That keeps listener events
   * fired while combos are filled from running queries against an unconfigured model.
   */
  static boolean loaded = false;
  /**
   * Assigned only in the open handler, so getInstance returns null until a frame has been opened,
   * and afterwards returns the one opened most recently.
   */
  static InvoiceListFrame instance;

/** Erstellt ein neues InvoiceListFrame*/
public InvoiceListFrame() {
  // Creates every component up front. No database access happens here, because columns, combo
  // contents and the first query all wait for the frame-opened event.
  mainPanel     = new JPanel();
  filterPanel   = new JPanel();
  formPanel     = new JPanel();
  searchLabel   = new JLabel();
  searchField   = new JTextField();
  typeLabel     = new JLabel();
  typeCombo     = new JComboBox();
  statusLabel   = new JLabel();
  statusCombo   = new JComboBox();
  stateLabel    = new JLabel();
  stateCombo    = new JComboBox();
  dateRange     = new DatePicker();
  serviceDateRange = new DatePicker();
  hideCancelledCheck = new JCheckBox();
  detailTitledPanel = new JXTitledPanel();
  detailPanel   = new InvoiceInfoPanel();
  tablePanel    = new JPanel();
  tableScroll   = new JScrollPane();
  resultTable   = new JXTable();
  toolBar       = new JToolBar();
  listCombo     = new JComboBox();
  createButton  = new JButton();
  deleteButton  = new JButton();
  refreshButton = new JButton();
  clearSearchButton = new JButton();
  optionsButton = new JButton();
  cashStatusButton = new JButton();
  totalsLabel   = new JLabel();
  menuBar       = new JMenuBar();
  advancedMenu  = new JMenu();
  ebayImportItem = new JMenuItem();
  subscriptionItem = new JMenuItem();
  matrixImportItem = new JMenuItem();
  printMenu     = new JMenu();
  positionTextItem = new JMenuItem();
  templateFolderItem = new JMenuItem();
  defaultTemplateItem = new JMenuItem();
  placeholderHelpItem = new JMenuItem();
  exportMenu    = new JMenu();
  exportAllItem = new JMenuItem();
  includePositionsItem = new JCheckBoxMenuItem();
  includeVatItem = new JCheckBoxMenuItem();
  exportCsvItem = new JMenuItem();
  menuSeparator = new JPopupMenu.Separator();
  exportShippingItem = new JMenuItem();
  exportShippingCsvItem = new JMenuItem();
  exportEasylogItem = new JMenuItem();
  setTitle("Rechnungswesen");
  // Activation runs a deferred refresh when one is pending, and the first opening performs the
  // one-time data setup.
  this.addInternalFrameListener(new InternalFrameAdapter() {
    public void internalFrameActivated(InternalFrameEvent evt) {
      formInternalFrameActivated(evt);
    }
    public void internalFrameOpened(InternalFrameEvent evt) {
      formInternalFrameOpened(evt);
    }
  });

  mainPanel.setPreferredSize(new Dimension(180, 308));
  mainPanel.setLayout(new HorizontalLayout());

  filterPanel.setPreferredSize(new Dimension(220, 335));
  VerticalLayout filterLayout = new VerticalLayout();
  filterLayout.setGap(10);
  filterPanel.setLayout(filterLayout);

  formPanel.setPreferredSize(new Dimension(60, 150));
  FormularLayout formLayout = new FormularLayout();
  formLayout.setLabelWidth(65);
  formPanel.setLayout(formLayout);

  searchLabel.setHorizontalAlignment(SwingConstants.RIGHT);
  searchLabel.setText("Suche");
  formPanel.add(searchLabel);
  
  searchField.setToolTipText("Suche nach Name / Vorname, Nickname, Nr. und Kunden-Nr.");
  // A key release can run the query. Whether every key does so or only Enter is decided in
  // searchFieldKeyReleased.
  searchField.addKeyListener(new KeyAdapter() {
    public void keyReleased(KeyEvent evt) {
      searchFieldKeyReleased(evt);
    }
  });
  formPanel.add(searchField);

  typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
  typeLabel.setText("Typ");
  formPanel.add(typeLabel);

  typeCombo.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      typeComboActionPerformed(evt);
    }
  });
  formPanel.add(typeCombo);

  statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
  statusLabel.setText("Status");
  formPanel.add(statusLabel);

  statusCombo.setMaximumRowCount(12);
  // Status, state, the cancelled checkbox and the refresh button all route to refreshIfLoaded, so
  // changes made before setup or during clearSearch are ignored.
  statusCombo.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      refreshIfLoaded();
    }
  });
  formPanel.add(statusCombo);

  stateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
  stateLabel.setText("Zustand");
  formPanel.add(stateLabel);

  // The order of these entries is relied on by index in applyFilters. Index 0, "alle", adds no
  // condition, and each following index maps to one IS NULL / IS NOT NULL clause, so inserting or
  // reordering entries changes the filtering.
  stateCombo.setModel(new DefaultComboBoxModel(new String[] {"alle", "gedruckt", "nicht gedruckt", "gemailt", "nicht gemailt", "Ware versendet", "Ware nicht versendet"} ));
  stateCombo.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      refreshIfLoaded();
    }
  });
  formPanel.add(stateCombo);

  filterPanel.add(formPanel);

  dateRange.setCaption("Datum eingrenzen");
  filterPanel.add(dateRange);

  serviceDateRange.setCaption("Leistungs-Datum eingrenzen");
  filterPanel.add(serviceDateRange);

  // Starts checked, so the first query already excludes status 1.
  hideCancelledCheck.setSelected(true);
  hideCancelledCheck.setText("Stornierte Rechnungen ausblenden");
  hideCancelledCheck.setFocusable(false);
  hideCancelledCheck.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      refreshIfLoaded();
    }
  });
  filterPanel.add(hideCancelledCheck);

  mainPanel.add(filterPanel);

  detailTitledPanel.setTitle("Ausgewählter Datensatz");
  detailTitledPanel.setPreferredSize(new Dimension(600, 255));
  detailTitledPanel.getContentContainer().setLayout(new BorderLayout());
  detailTitledPanel.getContentContainer().add(detailPanel, BorderLayout.CENTER);

  mainPanel.add(detailTitledPanel);
  getContentPane().add(mainPanel, BorderLayout.PAGE_START);

  tablePanel.setLayout(new BorderLayout());

  // An empty placeholder model, used until setupColumns hands resultTable to tableModel.
  resultTable.setModel(new DefaultTableModel(
    new Object [][] {},
    new String [] {}
  ));
  resultTable.setEditable(false);
  // Only double clicks act, as tableMouseClicked checks the click count.
  resultTable.addMouseListener(new MouseAdapter() {
    public void mouseClicked(MouseEvent evt) {
      tableMouseClicked(evt);
    }
  });
  tableScroll.setViewportView(resultTable);

  tablePanel.add(tableScroll, BorderLayout.CENTER);

  toolBar.setFloatable(false);
  toolBar.setPreferredSize(new Dimension(530, 60));

  // The selected entry here gives the type id of a document created with the create button. Its
  // items are loaded in the open handler.
  listCombo.setMaximumSize(new Dimension(130, 30));
  toolBar.add(listCombo);

  createButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N

  createButton.setText("Erstellen");
  createButton.setFocusable(false);
  createButton.setHorizontalTextPosition(SwingConstants.CENTER);
  createButton.setMaximumSize(new Dimension(100, 50));
  createButton.setMinimumSize(new Dimension(100, 50));
  createButton.setPreferredSize(new Dimension(100, 50));
  createButton.setVerticalTextPosition(SwingConstants.BOTTOM);
  createButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      createButtonActionPerformed(evt);
    }
  });
  toolBar.add(createButton);

  deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N

  deleteButton.setText("Löschen");
  deleteButton.setFocusable(false);
  deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
  deleteButton.setMaximumSize(new Dimension(100, 50));
  deleteButton.setMinimumSize(new Dimension(100, 50));
  deleteButton.setPreferredSize(new Dimension(100, 50));
  deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
  deleteButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      deleteButtonActionPerformed(evt);
    }
  });
  toolBar.add(deleteButton);

  refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/suchen.png"))); // NOI18N

  refreshButton.setText("Aktualisieren");
  refreshButton.setFocusable(false);
  refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
  refreshButton.setMaximumSize(new Dimension(100, 50));
  refreshButton.setMinimumSize(new Dimension(100, 50));
  refreshButton.setPreferredSize(new Dimension(100, 50));
  refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
  // The open handler copies this button's action listeners onto both date pickers. Changing what
  // this listener does therefore also changes what a date change does.
  refreshButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      refreshIfLoaded();
    }
  });
  toolBar.add(refreshButton);

  clearSearchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/leeren.png"))); // NOI18N

  clearSearchButton.setText("Suche leeren");
  clearSearchButton.setFocusable(false);
  clearSearchButton.setHorizontalTextPosition(SwingConstants.CENTER);
  clearSearchButton.setMaximumSize(new Dimension(100, 50));
  clearSearchButton.setMinimumSize(new Dimension(100, 50));
  clearSearchButton.setPreferredSize(new Dimension(100, 50));
  clearSearchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
  clearSearchButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      clearSearchButtonActionPerformed(evt);
    }
  });
  toolBar.add(clearSearchButton);

  optionsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/einstellungen.png"))); // NOI18N

  optionsButton.setText("Optionen");
  optionsButton.setFocusable(false);
  optionsButton.setHorizontalTextPosition(SwingConstants.CENTER);
  optionsButton.setMaximumSize(new Dimension(100, 50));
  optionsButton.setMinimumSize(new Dimension(100, 50));
  optionsButton.setPreferredSize(new Dimension(100, 50));
  optionsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
  optionsButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      optionsButtonActionPerformed(evt);
    }
  });
  toolBar.add(optionsButton);

  cashStatusButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/ok.png"))); // NOI18N

  cashStatusButton.setText("Rechn.-Status");
  cashStatusButton.setToolTipText("Versand- oder Bezahlstatus für mehrere Rechnungen ändern");
  cashStatusButton.setFocusable(false);
  cashStatusButton.setHorizontalTextPosition(SwingConstants.CENTER);
  cashStatusButton.setMaximumSize(new Dimension(100, 50));
  cashStatusButton.setMinimumSize(new Dimension(100, 50));
  cashStatusButton.setPreferredSize(new Dimension(100, 50));
  cashStatusButton.setVerticalTextPosition(SwingConstants.BOTTOM);
  cashStatusButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      cashStatusButtonActionPerformed(evt);
    }
  });
  toolBar.add(cashStatusButton);

  tablePanel.add(toolBar, BorderLayout.PAGE_START);

  // Shows "-" until the first applyFilters run replaces it with the count and sums.
  totalsLabel.setText("-");
  tablePanel.add(totalsLabel, BorderLayout.PAGE_END);

  getContentPane().add(tablePanel, BorderLayout.CENTER);

  advancedMenu.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/reihenfolge.png"))); // NOI18N

  advancedMenu.setText("Erweiterte Funktionen");
  advancedMenu.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N

  ebayImportItem.setText("<html><b>ebay & amazon</b>-CSV-Datei importieren</html>");
  ebayImportItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      ebayImportItemActionPerformed(evt);
    }
  });
  advancedMenu.add(ebayImportItem);

  subscriptionItem.setText("<html><b>Abo-Rechnungen</b> verwalten</html>");
  subscriptionItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      subscriptionItemActionPerformed(evt);
    }
  });
  advancedMenu.add(subscriptionItem);

  matrixImportItem.setText("Matrix-Import");
  matrixImportItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      matrixImportItemActionPerformed(evt);
    }
  });
  advancedMenu.add(matrixImportItem);

  menuBar.add(advancedMenu);

  printMenu.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/drucken.png"))); // NOI18N

  printMenu.setText("Druckeinstellungen und -Vorlagen");
  printMenu.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N

  positionTextItem.setLabel("<html><b>Positions-Texte</b> festlegen</html>");
  positionTextItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      positionTextItemActionPerformed(evt);
    }
  });
  printMenu.add(positionTextItem);

  templateFolderItem.setText("<html>Faktura-<b>Druckvorlagen-Ordner</b> öffnen</html>");
  templateFolderItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      templateFolderItemActionPerformed(evt);
    }
  });
  printMenu.add(templateFolderItem);

  defaultTemplateItem.setText("<html><b>Standard-Druckvorlage</b> zur Bearbeitung öffnen</html>");
  defaultTemplateItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      defaultTemplateItemActionPerformed(evt);
    }
  });
  printMenu.add(defaultTemplateItem);

  placeholderHelpItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/hilfe.png"))); // NOI18N

  placeholderHelpItem.setText("Liste der möglichen Platzhalter für die Druckvorlagen anzeigen");
  placeholderHelpItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      placeholderHelpItemActionPerformed(evt);
    }
  });
  printMenu.add(placeholderHelpItem);

  menuBar.add(printMenu);

  exportMenu.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/kopieren.png"))); // NOI18N

  exportMenu.setText("Exportieren");
  exportMenu.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N

  exportAllItem.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N

  exportAllItem.setText("Alle Daten");
  exportAllItem.setToolTipText("Exportiert die Daten als CSV-Datei");
  // Disabled and without a listener, it serves only as a heading for the two option checkboxes and
  // the start item below it.
  exportAllItem.setEnabled(false);
  exportMenu.add(exportAllItem);

  includePositionsItem.setText("inkl. Positionen");
  exportMenu.add(includePositionsItem);

  includeVatItem.setText("inkl. MwSt.-Anteil");
  exportMenu.add(includeVatItem);

  exportCsvItem.setText("Export starten (CSV)");
  exportCsvItem.setToolTipText("Exportiert die Daten als CSV-Datei");
  exportCsvItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      exportCsvItemActionPerformed(evt);
    }
  });
  exportMenu.add(exportCsvItem);

  exportMenu.add(menuSeparator);

  exportShippingItem.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N

  exportShippingItem.setText("Versand-Daten");
  exportShippingItem.setToolTipText("Exportiert die Daten als CSV-Datei");
  // Disabled heading for the two shipping export items that follow.
  exportShippingItem.setEnabled(false);
  exportMenu.add(exportShippingItem);

  exportShippingCsvItem.setText("Export starten (CSV)");
  exportShippingCsvItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      exportShippingCsvItemActionPerformed(evt);
    }
  });
  exportMenu.add(exportShippingCsvItem);
  
  exportEasylogItem.setText("Export starten (Easylog-Format)");
  exportEasylogItem.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      exportEasylogItemActionPerformed(evt);
    }
  });
  exportMenu.add(exportEasylogItem);

  menuBar.add(exportMenu);

  setJMenuBar(menuBar);

  // Sizes the frame from the preferred sizes set above.
  pack();
}

/**
 * Called once from the open handler, before the first query. Columns must be registered here,
 * because the model builds its SELECT and the table columns from these calls.
 */
final void setupColumns() {
  tableModel.setTable(resultTable);
  // Passes both the view name and the document table name to the model.
  tableModel.setTableName("R_DOKUMENTE_VIEW", "R_DOKUMENTE");
  tableModel.addColumnWithVisibility("TYP", true);
  // TYP and STATUS get value lists from ContactHelper, so the model has labels for those id
  // columns.
  tableModel.setColumnValues("TYP", ContactHelper.getCarrierItems(false));
  tableModel.addColumnWithVisibility("STATUS", true);
  tableModel.setColumnValues("STATUS", ContactHelper.getOrderStatuses());
  
  SqlResultTable m = tableModel;
  m.addVisibleColumn("NR", "Nr.");
  m.addColumnWithCaption("DATUM", "Datum", true);
  m.addColumnWithCaption("LEISTUNG_VON", "Leistung", false);
  m.addColumnWithCaption("LEISTUNG_BIS", "Leistung bis", false);
  m.addColumn("KUNDENNR", "Kunden-Nr.", true, null, AppHelper.newComparator());
  m.addColumnWithCaption("NAME", "Empfänger", true);
  m.addColumnWithCaption("KONTAKTPERSON", "Kontaktperson", false);
  m.addColumnWithCaption("NICKNAME", "Nickname", false);
  m.addColumnWithCaption("ENDBETRAG", "Betrag", true);
  m.addColumnWithCaption("BETRAG_GEZAHLT", "Bezahlt", true);
  // A computed column whose SQL expression is the difference of the two amounts, with the option
  // "OFFEN" attached to it. A document with ENDBETRAG 119.00 and BETRAG_GEZAHLT 50.00 shows 69.00
  // here.
  m.addColumnWithCaption("ENDBETRAG - BETRAG_GEZAHLT", "Offen", false);
  m.setColumnOption("ENDBETRAG - BETRAG_GEZAHLT", "OFFEN");
  m.addColumnWithCaption("DATUM_GEZAHLT", "Bezahldatum", false);
  m.addColumnWithCaption("ZAHLUNGSZIEL", "Fällig", true);
  m.addColumnWithCaption("VERSAND_DATUM", "Versand", true);
  m.addColumnWithCaption("TRACKINGNR", "Tracking-Nr.", false);
  m.addColumnWithCaption("GEDRUCKT", "Gedruckt", true);
  m.addColumnWithCaption("MAILVERSAND", "Mailversand", false);
  tableModel.setDefaultRenderer((TableCellRenderer) new FormattedCellRenderer(5));
  // STATUS gets its own comparator instead of the default ordering.
  tableModel.setComparator("STATUS", new StatusColumn(true, tableModel));
}

/**
 * Returns null until some frame has been opened.
 */
public static InvoiceListFrame getInstance() {
  return instance;
}

@Override
public final void receive(String key, Object value) {
}

@Override
public final void setEditable(boolean enabled) {
  createButton.setEnabled(enabled);
  deleteButton.setEnabled(enabled);
}

/**
 * Reloads first and then selects the row, so the selection applies to the refreshed rows rather
 * than to data the reload would replace.
 */
public final void onRowSelected(int id) {
  refreshIfLoaded();
  tableModel.selectRowById(id);
}

@Override
public final void attach(ChangeSource source) {
}

/**
 * The single gate for refreshes. Skipping the query while not loaded also leaves updatePending
 * unchanged, so a pending refresh survives until setup is done.
 */
final void refreshIfLoaded() {
  if (!loaded) return;
  applyFilters();
  updatePending = false;
}

/**
 * Builds one QueryBuilder from all filter widgets, reloads the table with it and then reuses it,
 * with one extra condition, for the totals query.
 */
final void applyFilters() {
  QueryBuilder qb = new QueryBuilder();
  int typeId = ComboItem.getSelectedId(typeCombo);
  int statusId = ComboItem.getSelectedId(statusCombo);
  
  // A type id of 0 or less adds no TYP condition, and a status id below 0 adds no STATUS
  // condition. Status id 0 is therefore a real filter value.
  if (typeId > 0) qb.addCondition("TYP", "=", typeId);
  if (statusId >= 0) qb.addCondition("STATUS", "=", statusId);
  qb.addLike("NAME, NICKNAME, NR, KUNDENNR, KONTAKTPERSON", searchField.getText());
  qb.addCondition("DATUM", ">=", dateRange.getFrom());
  qb.addCondition("DATUM", "<=", dateRange.getTo());

  // The two OR groups together keep documents whose service period overlaps the chosen range. Take
  // a range of day 10 to day 20. A document running from day 5 to day 12 passes the first group
  // through LEISTUNG_BIS 12 >= 10 and the second through LEISTUNG_VON 5 <= 20. A document running
  // from day 1 to day 8 fails both parts of the first group and is dropped.
  QueryBuilder or = new QueryBuilder();
  or.addCondition("LEISTUNG_VON", ">=", serviceDateRange.getFrom());
  or.addCondition("LEISTUNG_BIS", ">=", serviceDateRange.getFrom());
  or.setOperator("OR");
  qb.addClause(or.build(), true);
  
  or = new QueryBuilder();
  or.addCondition("LEISTUNG_VON", "<=", serviceDateRange.getTo());
  or.addCondition("LEISTUNG_BIS", "<=", serviceDateRange.getTo());
  or.setOperator("OR");
  qb.addClause(or.build(), true);
  
  // status 1 = cancelled
  if (hideCancelledCheck.isSelected()) qb.addCondition("STATUS", "!=", 1);
  // Each index selects one null test on GEDRUCKT, MAILVERSAND or VERSAND_DATUM, matching the
  // entries set up for stateCombo in the constructor.
  int idx = stateCombo.getSelectedIndex();
  if (idx > 0) {
    if (idx == 1) qb.addClause("GEDRUCKT IS NOT NULL", false);
    else if (idx == 2) qb.addClause("GEDRUCKT IS NULL", false);
    else if (idx == 3) qb.addClause("MAILVERSAND IS NOT NULL", false);
    else if (idx == 4) qb.addClause("MAILVERSAND IS NULL", false);
    else if (idx == 5) qb.addClause("VERSAND_DATUM IS NOT NULL", false);
    else if (idx == 6) qb.addClause("VERSAND_DATUM IS NULL", false);
  }

  String WHERE = qb.build();
  
  tableModel.setWhereClause(WHERE);

  // When the setting is on, NR gets no comparator. When it is off, NR gets AppHelper's comparator,
  // which is the same one KUNDENNR uses.
  boolean alphaNumRechnungsNr = Settings.getBoolean(Settings.sortAlphaNumKey, false);
  if (alphaNumRechnungsNr) {
    tableModel.setComparator("NR", (Comparator) null);
  } else {
    tableModel.setComparator("NR", AppHelper.newComparator());
  }
  tableModel.reload();
  
  // The TYP = 1 condition is added only after the table reload, so it narrows the sums but not the
  // listed rows. "Anzahl" counts every row in the table, while the amounts cover only the TYP 1
  // rows among them, and only while the totals label is visible.
  if (totalsLabel.isVisible()) {
    qb.addCondition("TYP", "=", 1);
  }
  // The sums come from a separate aggregate query on the secondary connection. It uses the same
  // conditions, rendered as a WHERE clause by buildWhereClause.
  DbQuery query = Main.getSecondaryConnection();
  query.executeQuery("SELECT SUM(ENDBETRAG) AS SUMME, SUM(BETRAG_GEZAHLT) AS GEZ, SUM(ENDBETRAG)-SUM(BETRAG_GEZAHLT) AS OFFEN FROM R_DOKUMENTE_VIEW " + qb.buildWhereClause());
  int rows = tableModel.getRowCount();
  StringBuilder b = new StringBuilder("Anzahl: " + rows);

  // Each result row appends its three sums behind the count. If no row is returned, the label
  // shows only "Anzahl: n".
  while (query.next()) {
    BigDecimal sum = query.getBigDecimal("SUMME");
    BigDecimal paid = query.getBigDecimal("GEZ");
    BigDecimal open = query.getBigDecimal("OFFEN");
    
    String strich = "             |               ";
    
    b.append(strich + "Gesamtbetrag Rechnungen: " + NumberParser.formatDecimal(sum, 2));
    b.append(strich + "Gezahlt: " + NumberParser.formatDecimal(paid, 2));
    b.append(strich + "Offen: " + NumberParser.formatDecimal(open, 2));
  }
  totalsLabel.setText(b.toString());
}

/**
 * Passes the ids of all selected rows to the detail panel, with the wait cursor shown while it
 * updates.
 */
private void tableSelectionChanged() {
  MainFrame.applyWaitCursor(this, true);
  ArrayList ids = tableModel.getSelectedIds();
  detailPanel.setSelection(ids);
  MainFrame.applyWaitCursor(this, false);
}

/**
 * Fires on every activation, but refreshes only when something has set updatePending to true.
 */
private void formInternalFrameActivated(InternalFrameEvent evt) {
  if (updatePending) {
    refreshIfLoaded();
  }
}

/**
 * The order matters here. The table columns and the combo contents are set up while loaded is
 * still false, so the action events fired by filling the combos do not query. Only then is loaded
 * set to true and the first refresh run. The default date range runs from three months before
 * today to one year after it. serviceDateRange gets no range here.
 */
private void formInternalFrameOpened(InternalFrameEvent evt) {
  boolean showStatusBar = Settings.getBoolean("RechnungswesenStatusLeiste", true);
  totalsLabel.setVisible(showStatusBar);
  File folder = new File(AppPaths.getSubDirPath("Faktura"));
  TemplatePanel printTemplate = new TemplatePanel(folder, "Liste Rechnungswesen", null);
  // The print button's height is taken from the toolbar's height at the moment the frame opens.
  JCommandButton printButton = CommandButtonFactory.createCommandButton("Drucken", "Liste", "/smp1/drucken.png",
      new Dimension(150, toolBar.getHeight()), printTemplate, true);
  printButton.addActionListener(new PrintListListener(this, this, printTemplate));
  toolBar.add(printButton);
  Calendar now = Calendar.getInstance();
  Calendar from = CalendarView.addToField(now, -3, Calendar.MONTH);
  Calendar to = CalendarView.addToField(now, 1, Calendar.YEAR);
  dateRange.setRange(from, to);
  instance = this;
  detailPanel.createCommandButtons();
  // Date changes reuse the refresh button's listeners, so each change calls refreshIfLoaded.
  dateRange.addActionListeners(refreshButton.getActionListeners());
  serviceDateRange.addActionListeners(refreshButton.getActionListeners());
  setupColumns();
  ContactHelper.fillCombo(typeCombo, "alle", false);
  ContactHelper.fillStatusCombo(statusCombo, "alle");
  listCombo.setModel(new DefaultComboBoxModel(ContactHelper.getCarrierItems(true).toArray()));
  loaded = true;
  refreshIfLoaded();
  // Added after the first load, so later selection changes update the detail panel.
  resultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent evt) {
      tableSelectionChanged();
    }
  });
}

private void searchFieldKeyReleased(KeyEvent evt) {
  // With type-ahead search enabled, every key release reloads the table. Otherwise only Enter
  // does.
  if (Settings.isTypeSearchEnabled() || evt.getKeyCode() == KeyEvent.VK_ENTER) {
    refreshIfLoaded();
  }
}

private void typeComboActionPerformed(ActionEvent evt) {
  refreshIfLoaded();
}

/**
 * Relays of the forwarding listeners: an action reloads the list as the refresh button does, a
 * mouse release on the table is handled like a click on it.
 */
static void handleAction(InvoiceListFrame owner, ActionEvent evt) {
  owner.refreshIfLoaded();
}

/**
 * Lets a mouse release be handled by the same double-click test as a click, using the click count
 * of the release event.
 */
static void handleMouseReleased(InvoiceListFrame owner, MouseEvent evt) {
  owner.tableMouseClicked(evt);
}

private void tableMouseClicked(MouseEvent evt) {
  Document invoice;
  // The conditions short-circuit in order. The selected id must resolve to a document, and the
  // viewer must report success, before the list is refreshed and that document's row is selected
  // again.
  if (evt.getClickCount() == 2 && (invoice = Document.findById(tableModel.getSelectedId())) != null
      && ViewOpener.open(this, DocumentView.class, invoice, false, DocumentEditor.class)) {
    onRowSelected(invoice.documentId);
  }
}

private void createButtonActionPerformed(ActionEvent evt) {
  int typeId = ComboItem.getSelectedId(listCombo);
  // Builds a new document whose type is the id selected in listCombo. It is opened with the flag
  // for a new document set, and the list refreshes only if the viewer reports success.
  Document invoice = new Document(typeId, true, true);
  if (ViewOpener.open(this, DocumentView.class, invoice, true, DocumentEditor.class)) {
    refreshIfLoaded();
  }
}

private void deleteButtonActionPerformed(ActionEvent evt) {
  // Refreshes only when the model reports that a deletion was confirmed and done.
  if (tableModel.confirmAndDelete(this)) {
    refreshIfLoaded();
  }
}

private void clearSearchButtonActionPerformed(ActionEvent evt) {
  // Clearing loaded stops the combo resets from each starting a query, and one applyFilters runs
  // at the end. The state combo, the service date range and the cancelled checkbox are left as
  // they are.
  loaded = false;
  searchField.setText("");
  typeCombo.setSelectedIndex(0);
  statusCombo.setSelectedIndex(0);
  dateRange.reset();
  loaded = true;
  applyFilters();
}

private void optionsButtonActionPerformed(ActionEvent evt) {
  // The dialog result is ignored and the list is not refreshed.
  ConfirmDialog.showDialog(new InvoiceOptionsPanel());
}

private void cashStatusButtonActionPerformed(ActionEvent evt) {
  if (ConfirmDialog.showDialog(new BulkStatusPanel())) {
    refreshIfLoaded();
  }
}

private void ebayImportItemActionPerformed(ActionEvent evt) {
  if (ConfirmDialog.showDialog(new ImportPanel())) {
    refreshIfLoaded();
  }
}

private void subscriptionItemActionPerformed(ActionEvent evt) {
  // Due subscription invoices are processed and the list refreshed whatever the dialog returned.
  SubscriptionDialog dialog = new SubscriptionDialog();
  ConfirmDialog.showDialog(dialog);
  SubscriptionDialog.processDue();
  refreshIfLoaded();
}

private void matrixImportItemActionPerformed(ActionEvent evt) {
  File file = FileUtils.openFileDialog("Datei importieren...", null, false);
  if (file != null && file.isFile()) {
    MainFrame.setWaitCursor(true);
    String error = ContactHelper.importMatrixFile(file);
    // A non-empty error string counts as a failure. In both outcomes the table is reloaded
    // afterwards, and the wait cursor is reset.
    if (error != null && !error.isEmpty()) {
      AppHelper.showErrorMessage("Fehler beim Import", error);
    } else {
      refreshIfLoaded();
    }
    tableModel.reload();
    MainFrame.setWaitCursor(false);
  }
}

private void positionTextItemActionPerformed(ActionEvent evt) {
  app.invoice.Settings.editPositionTexts();
}

private void templateFolderItemActionPerformed(ActionEvent evt) {
  FileUtils.openFolder(AppPaths.getSubDirPath("Faktura"));
}

private void defaultTemplateItemActionPerformed(ActionEvent evt) {
  FileUtils.openFile(DocumentExport.getDefaultTemplate(null));
}

private void placeholderHelpItemActionPerformed(ActionEvent evt) {
  FileUtils.openFile(AppPaths.getHelpFile("Platzhalter Faktura.pdf"));
}

/**
 * Exports every row currently in the table, not only the selected ones, with one CSV row per
 * document that can still be loaded. Ids whose document is no longer found are skipped.
 */
private void exportCsvItemActionPerformed(ActionEvent evt) {
  File file = FileUtils.saveFileDialog("Export", null, "Export Rechnungswesen.csv");
  if (file != null) {
    MainFrame.applyWaitCursor(this, true);
    ArrayList ids = tableModel.getAllIds();
    boolean withPositions = includePositionsItem.isSelected();
    boolean withVat = includeVatItem.isSelected();
    CsvExporter csv = new CsvExporter();
    for (Integer id : (ArrayList<Integer>) ids) {
      int invoiceId = id.intValue();
      Document invoice = Document.findById(invoiceId);
      if (invoice != null) {
        csv.add("Typ", Document.typeLabelOf(invoice.type));
        csv.add("Status", ContactHelper.getOrderStatusName(invoice.getStatus()));
        csv.add("Nr.", invoice.number);
        csv.add("Datum", AppHelper.formatDate(invoice.date));
        csv.add("Kunden-Nr.", invoice.getCompanyName());
        csv.add("Empfänger", invoice.getContactName());
        Address address = Address.findById(invoice.addressId);
        // Address and contact columns are added only when the referenced record exists, so rows
        // can carry different sets of columns.
        if (address != null) {
          csv.add("Straße", address.street);
          csv.add("PLZ", address.postalCode);
          csv.add("Ort", address.city);
          csv.add("Land", address.country);
        }
        Contact contact = ContactHelper.getContactById(invoice.contactId);
        if (contact != null) {
          csv.add("Kontaktdaten", contact.getRelationsText());
        }
        csv.add("Datum Leistung", invoice.getServicePeriod());
        csv.add("Versand", invoice.getShippingMethodName());
        csv.add("Betrag Versand", NumberParser.formatDecimal(invoice.shippingGross, 2));
        csv.add("Summe", NumberParser.formatDecimal(invoice.totalAmount, 2));
        csv.add("Fällig", AppHelper.formatDate(invoice.dueDate));
        csv.add("Betrag gezahlt", NumberParser.formatDecimal(invoice.paidAmount, 2));
        csv.add("Datum gezahlt", AppHelper.formatDate(invoice.paidDate));
        csv.add("Zahlungsart", ContactHelper.getPaymentMethodName(invoice.paymentTypeId));
        csv.add("Betrag offen", NumberParser.formatDecimal(invoice.getOpenAmount(), 2));
        // Totals are recalculated before the net sum and tax lines are read. Only non-zero tax
        // rates get a column, named after the rate.
        if (withVat) {
          invoice.recalculate();
          csv.add("Netto", NumberParser.formatDecimal(invoice.sumNet, 2));
          for (TaxLine vat : (ArrayList<TaxLine>) invoice.getTaxLines()) {
            if (vat.taxRate.signum() != 0) {
              String amount = NumberParser.formatDecimal(vat.tax, 2);
              csv.add("MwSt. " + NumberParser.formatDecimal(vat.taxRate, -1), amount);
            }
          }
        }
        // Adds each filled variable field stored for this document type and id as an extra column
        // named by its key.
        for (VariableEntry value : (ArrayList<VariableEntry>) VariableFieldStore.loadFilledFields(Document.typeLabelOf(invoice.type), invoiceId)) {
          csv.add(value.key, value.value);
        }
        if (withPositions) {
          ArrayList positions = InvoiceItem.loadSortedByDocument(invoice.documentId, false, false);
          // Positions are numbered from 1 in the order they are loaded, giving "Pos. 1", "Pos. 2"
          // and so on. Each cell holds the quantity and the text on separate lines.
          int n = 1;
          for (InvoiceItem position : (ArrayList<InvoiceItem>) positions) {
            String text = position.formatQuantity() + "\n" + position.formatText();
            csv.add("Pos. " + n++, text);
          }
        }
        csv.finishRow();
      }
    }
    csv.writeCsv(file);
    MainFrame.applyWaitCursor(this, false);
  }
}

private void exportShippingCsvItemActionPerformed(ActionEvent evt) {
  // The wait cursor is set before the file dialog, so a cancelled dialog has to reset it before
  // returning.
  MainFrame.applyWaitCursor(this, true);
  File file = FileUtils.saveFileDialogForKey("Export", null, "Export Versanddaten.csv", "ExportVersand");
  if (file == null) {
    MainFrame.applyWaitCursor(this, false);
    return;
  }
  ArrayList ids = tableModel.getAllIds();
  includePositionsItem.isSelected();
  includeVatItem.isSelected();
  CsvExporter csv = new CsvExporter();
  for (Integer id : (ArrayList<Integer>) ids) {
    Document invoice = Document.findById(id.intValue());
    if (invoice != null) {
      csv.add("Nr.", invoice.number);
      // Stays 0 when the document has no contact, and then the phone lookup below runs with id 0.
      int contactId = 0;
      Contact contact = ContactHelper.getContactById(invoice.contactId);
      if (contact != null) {
        contactId = contact.id;
        csv.addValue("Name", contact.describeName(false, false), false);
      } else {
        csv.add("Name", null);
      }
      Person person = Person.findById(invoice.personId);
      if (person != null) {
        csv.addValue("Name 2", person.formatName(), false);
      } else {
        csv.addValue("Name 2", null, false);
      }
      Address address = Address.findById(invoice.addressId);
      if (address != null) {
        csv.addValue("Adresszusatz", address.suffix, false);
        csv.addValue("Straße", address.street, false);
        csv.addValue("PLZ", address.postalCode, false);
        csv.addValue("Ort", address.city, false);
        csv.addValue("Land", address.country, false);
        // The Ländercode column gets the value looked up with the country string as the key.
        // Nothing is added when the lookup has no entry for it.
        csv.addValue("Ländercode", (String) ClassicDateFormat.getStatusLabels().get(address.country), false);
      }
      try {
        csv.add("E-Mail", ((ContactEntry) ContactEntry.findByKontaktAndType(contact.id, 4).get(0)).value);
      } catch (Exception e) {
        // no contact or no e-mail address: column stays empty
      }
      // Uses the first entry of type 1 found for the contact as the Telefon column. The column is
      // left out when there is none.
      ArrayList phones = ContactEntry.findByKontaktAndType(contactId, 1);
      if (phones != null && !phones.isEmpty()) {
        csv.add("Telefon", ((ContactEntry) phones.get(0)).value);
      }
      csv.finishRow();
    }
  }
  csv.writeCsv(file);
  MainFrame.applyWaitCursor(this, false);
}

private void exportEasylogItemActionPerformed(ActionEvent evt) {
  MainFrame.applyWaitCursor(this, true);
  // Passes all ids in the table to ContactHelper's export, with the wait cursor shown while it
  // runs.
  ContactHelper.exportEasylogCsv(tableModel.getAllIds());
  MainFrame.applyWaitCursor(this, false);
}
}
