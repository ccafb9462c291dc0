/*
 * Builds a Swing module window for a collection of items. The top of a vertical split holds tabs
 * with the general fields, the per-collection detail attributes, properties, ratings, an image
 * gallery, file storage and a search form. The bottom holds a table of items filtered by the
 * current collection and the search criteria. The constructor builds, lays out and wires the
 * widgets, handing the frame to each listener object. loadContent then creates the collection
 * lookup, the table columns, the gallery, the views and the file manager, so it must run before
 * refreshContent or any handler that touches them. The static on… methods take the frame
 * explicitly and carry out each user action, mostly ending in applySearchFilter (rebuilds the
 * table's where clause) and showItem or refreshAttributeView (copy an item into the editor).
 */
package collector.gui;

import app.main.MainFrame;
import app.main.ModuleFrame;
import app.main.SplashWindow;
import app.dbselect.LookupPanel;
import app.model.ComboItem;
import Control.AppPaths;
import Control.EditionManager;
import Control.Main;
import Control.LookAndFeelSettings;
import Control.database.DbQuery;
import Control.database.Settings;
import modules.collector.logic.AmazonSearch;
import modules.collector.logic.CollectionContext;
import modules.collector.model.CollectionItem;
import modules.collector.model.CollectionField;
import app.export.CsvExporter;
import Tools.fileutil.NumberParser;
import Tools.QueryBuilder;
import Tools.calendar.CalendarView;
import Tools.archive.gui.ArchivedFile;
import Tools.archive.gui.FileArchivePanel;
import Tools.components.attributes.AttributeCategory;
import Tools.components.attributes.RecordView;
import Tools.table.images.RateLookup;
import Tools.gui.images.ImageGallery;
import Tools.table.columns.SqlResultTable;
import Tools.dialog.ConfirmDialog;
import Tools.dialog.ChoiceDialog;
import Tools.dialog.SelectionDialog;
import Tools.messages.AutoCompleter;
import Tools.messages.Dialogs;
import Tools.Messages.ReorderableListPanel;
import Tools.gui.date.DatePicker;
import Tools.swing.FormattedCellRenderer;
import Tools.template.TemplatePanel;
import Tools.fileutil.CommandButtonFactory;
import Tools.fileutil.NumberParser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXImageView;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.pushingpixels.flamingo.api.common.JCommandButton;

public class CollectorFrame extends ModuleFrame {

	private JScrollPane remarksScroll;
	private JScrollPane descriptionScroll;
	private JXTitledPanel generalPanel;
	private JButton copyButton;
	private JButton attributeButton;
	private JButton editCollectionButton;
	JButton amazonSearchButton;
	private JButton cancelButton;
	private JButton clearSearchButton;
	private JButton deleteButton;
	JButton exportButton;
	private JButton newButton;
	private JButton okButton;
	private JButton refreshButton;
	private JButton saveButton;
	JButton loanButton;
	private JComboBox collectionCombo;
	JCheckBox productionDateCheck;
	JCheckBox purchaseDateCheck;
	private JScrollPane tableScroll;
	JTabbedPane tabs;
	JXTable table;
	private JPanel fileManagementPanel;
	private JScrollPane fileScroll;
	JTextField articleNumberField;
	JTextArea remarksArea;
	JTextArea descriptionArea;
	JTextField nameField;
	JTextField manufacturerField;
	JTextField productionDateField;
	JTextField purchaseDateField;
	JTextField priceField;
	JTextField collectorValueField;
	JTextField quantityField;
	JTextField searchFixedField;
	JTextField searchVariableField;
	private JPanel generalTabPanel;
	private JPanel imageGalleryPanel;
	private JLabel hintLabel;
	private JLabel attributeFilterLabel;
	private JLabel articleNumberLabel;
	private JLabel manufacturerLabel;
	private JLabel productionDateLabel;
	private JLabel purchaseDateLabel;
	private JLabel priceLabel;
	private JLabel nameLabel;
	private JLabel collectorValueLabel;
	private JLabel quantityLabel;
	private JLabel searchFixedLabel;
	private JLabel searchVariableLabel;
	private JLabel dialogTitleLabel;
	private JLabel spacerLabel;
	private JMenuItem exportExcelItem;
	private JMenuItem adjustLayoutItem;
	private JMenuItem exportOpenOfficeItem;
	private JMenuItem newFieldItem;
	private JPanel detailsPanel;
	private JPanel propertiesPanel;
	private JPanel ratingsPanel;
	private JPanel productionDatePanel;
	private JPanel purchaseDatePanel;
	private JPopupMenu articleNumberPopup;
	private JPopupMenu manufacturerPopup;
	private JPopupMenu quantityPopup;
	JPopupMenu exportPopup;
	private JPopupMenu attributePopup;
	JDialog sortDialog;
	JPanel sortListPanel;
	private JScrollPane sortScroll;
	private JPanel sortDialogPanel;
	private JMenuItem sortFieldsItem;
	private JScrollPane attributeScroll;
	private JSplitPane mainSplit;
	private JPanel searchPanel;
	private DatePicker productionDateRange;
	private DatePicker purchaseDateRange;
	private JToolBar toolBar;
	JPanel attributeValuesPanel;   // das Panel für die Variablen Felder ( "Details" )
	JXImageView imageView;	  // hat das Bild
	LookupPanel collectionModel; // Bestimmt das Sammelgebiet (Bereich)
	ImageGallery imageGallery;
	/**
	 * Two record views built with different constructor arguments; each is refreshed with the
	 * current collection and item ids in showItem and refreshAttributeView, reloaded when its tab
	 * is shown, and saved with the item's id in onSave.
	 */
	RecordView ratingsView = new RecordView(2);
	RecordView propertiesView = new RecordView(1);
	private FileArchivePanel fileManager;
	/**
	 * Table row currently under the mouse for the hover popup, or -1 when none. onTableMouseMoved
	 * compares against it so the popup's record is fetched only when the pointer enters a
	 * different row, not on every pixel of movement.
	 */
	int hoveredRow = -1;
	/**
	 * Bundle used by the static handlers and the CollectionContext calls for field names; the
	 * constructor separately loads a local bundle for the widget texts.
	 */
	ResourceBundle strings = ResourceBundle.getBundle("Modules.Collector.GUI.CollectorStrings");
	/**
	 * Wraps the JXTable; it gets its table, view name, columns and selection listener only in
	 * loadContent, so until then it has no table bound.
	 */
	SqlResultTable itemTable = new SqlResultTable("CollectorBestand");
	/**
	 * Created in loadContent, so it is null until then; the mouse handlers call it without a null
	 * check.
	 */
	HoverPopup hoverPopup;
	/**
	 * Attribute categories chosen as a search filter, cast to AttributeCategory in
	 * applySearchFilter. Null or empty means no attribute filter; onChooseAttributes replaces it
	 * and onClearSearch sets it back to null.
	 */
	ArrayList selectedAttributes;
	/**
	 * Last divider position that was stored in the settings. It starts at 0, is loaded in
	 * loadContent and is compared in onDividerChanged so an unchanged position is not written
	 * again.
	 */
	int dividerLocation = 0;

	/**
	 * Creates every component first and only then configures them, because the layouts and popups
	 * below refer to components across the form. Nothing here touches the database; data loading
	 * is left to loadContent.
	 */
	public CollectorFrame() {
		attributePopup = new JPopupMenu();
		newFieldItem = new JMenuItem();
		sortFieldsItem = new JMenuItem();
		adjustLayoutItem = new JMenuItem();
		sortDialog = new JDialog();
		sortDialogPanel = new JPanel();
		dialogTitleLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		sortScroll = new JScrollPane();
		sortListPanel = new JPanel();
		manufacturerPopup = new JPopupMenu();
		articleNumberPopup = new JPopupMenu();
		exportPopup = new JPopupMenu();
		exportOpenOfficeItem = new JMenuItem();
		exportExcelItem = new JMenuItem();
		quantityPopup = new JPopupMenu();
		toolBar = new JToolBar();
		amazonSearchButton = new JButton();
		newButton = new JButton();
		copyButton = new JButton();
		loanButton = new JButton();
		saveButton = new JButton();
		deleteButton = new JButton();
		exportButton = new JButton();
		spacerLabel = new JLabel();
		collectionCombo = new JComboBox();
		editCollectionButton = new JButton();
		mainSplit = new JSplitPane();
		tabs = new JTabbedPane();
		generalTabPanel = new JPanel();
		generalPanel = new JXTitledPanel();
		nameLabel = new JLabel();
		articleNumberLabel = new JLabel();
		manufacturerLabel = new JLabel();
		nameField = new JTextField();
		articleNumberField = new JTextField();
		manufacturerField = new JTextField();
		collectorValueField = new JTextField();
		priceField = new JTextField();
		quantityField = new JTextField();
		productionDateField = new JTextField();
		purchaseDateField = new JTextField();
		collectorValueLabel = new JLabel();
		descriptionScroll = new JScrollPane();
		descriptionArea = new JTextArea();
		quantityLabel = new JLabel();
		remarksScroll = new JScrollPane();
		remarksArea = new JTextArea();
		priceLabel = new JLabel();
		productionDateLabel = new JLabel();
		purchaseDateLabel = new JLabel();
		imageView = new JXImageView();
		detailsPanel = new JPanel();
		attributeScroll = new JScrollPane();
		attributeValuesPanel = new JPanel();
		hintLabel = new JLabel();
		propertiesPanel = new JPanel();
		ratingsPanel = new JPanel();
		imageGalleryPanel = new JPanel();
		fileScroll = new JScrollPane();
		fileManagementPanel = new JPanel();
		searchPanel = new JPanel();
		searchVariableField = new JTextField();
		searchFixedField = new JTextField();
		searchFixedLabel = new JLabel();
		searchVariableLabel = new JLabel();
		clearSearchButton = new JButton();
		purchaseDateCheck = new JCheckBox();
		purchaseDatePanel = new JPanel();
		purchaseDateRange = new DatePicker();
		productionDatePanel = new JPanel();
		productionDateRange = new DatePicker();
		refreshButton = new JButton();
		productionDateCheck = new JCheckBox();
		attributeButton = new JButton();
		attributeFilterLabel = new JLabel();
		tableScroll = new JScrollPane();
		table = new JXTable();

		// Right-click menu of the detail panel (attached further down to attributeValuesPanel). It
		// offers three actions: new field, sort fields and adjust the space layout.
		attributePopup.setBorder(BorderFactory.createEtchedBorder());

		newFieldItem.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
		// Widget texts come from this bundle, looked up by key, while several texts further down
		// are literal German strings not taken from any bundle.
		ResourceBundle bundle = ResourceBundle.getBundle("Modules/Collector/GUI/CollectorStrings"); // NOI18N
		newFieldItem.setText(bundle.getString("Neues_Feld")); // NOI18N
		newFieldItem.addActionListener(new DocumentRegistry(this));
		attributePopup.add(newFieldItem);

		sortFieldsItem.setIcon(new ImageIcon(getClass().getResource("/smp1/reihenfolge.png"))); // NOI18N
		sortFieldsItem.setText(bundle.getString("Felder sortieren")); // NOI18N
		sortFieldsItem.addActionListener(new SortFieldsListener(this));
		attributePopup.add(sortFieldsItem);

		adjustLayoutItem.setIcon(new ImageIcon(getClass().getResource("/smp1/kalender.png"))); // NOI18N
		adjustLayoutItem.setText("Platzaufteilung anpassen");
		adjustLayoutItem.addActionListener(new AdjustLayoutListener(this));
		attributePopup.add(adjustLayoutItem);

		// Modal, so setVisible(true) in onSortFields blocks until onSortOk or onSortCancel hides
		// the dialog. Undecorated, so the thick black line border on its panel is the only visible
		// frame around it.
		sortDialog.setModal(true);
		sortDialog.setUndecorated(true);

		sortDialogPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 3));

		dialogTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		dialogTitleLabel.setText(bundle.getString("Felder sortieren")); // NOI18N

		okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png"))); // NOI18N
		okButton.setText(bundle.getString("OK")); // NOI18N
		okButton.addActionListener(new SortOkListener(this));

		cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png"))); // NOI18N
		cancelButton.setText(bundle.getString("Abbrechen")); // NOI18N
		cancelButton.addActionListener(new SortCancelListener(this));

		// The sort list is filled into this BorderLayout panel by CollectionContext.fillSortPanel
		// each time the dialog opens, inside a scroll pane so long field lists stay usable.
		sortListPanel.setLayout(new BorderLayout());
		sortScroll.setViewportView(sortListPanel);

		// Title on top, the scrollable list (at least 240 wide and 324 high by default) in the
		// middle, OK and Cancel at the bottom pushed to opposite edges by a stretchable gap.
		GroupLayout sortDialogPanelLayout = new GroupLayout(sortDialogPanel);
		sortDialogPanel.setLayout(sortDialogPanelLayout);
		sortDialogPanelLayout.setHorizontalGroup(
			sortDialogPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, sortDialogPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(sortDialogPanelLayout.createParallelGroup(GroupLayout.TRAILING)
					.add(GroupLayout.LEADING, sortScroll, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
					.add(GroupLayout.LEADING, dialogTitleLabel)
					.add(GroupLayout.LEADING, sortDialogPanelLayout.createSequentialGroup()
						.add(okButton)
						.addPreferredGap(LayoutStyle.RELATED, 54, Short.MAX_VALUE)
						.add(cancelButton)))
				.addContainerGap())
		);

		// Gives OK and Cancel the same width; the vertical link further down gives them the same
		// height.
		sortDialogPanelLayout.linkSize(new Component[] {cancelButton, okButton}, GroupLayout.HORIZONTAL);

		sortDialogPanelLayout.setVerticalGroup(
			sortDialogPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(sortDialogPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(dialogTitleLabel)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(sortScroll, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(sortDialogPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(okButton)
					.add(cancelButton))
				.addContainerGap())
		);

		sortDialogPanelLayout.linkSize(new Component[] {cancelButton, okButton}, GroupLayout.VERTICAL);

		sortDialog.getContentPane().add(sortDialogPanel, BorderLayout.CENTER);

		manufacturerPopup.setBorder(BorderFactory.createEtchedBorder());

		articleNumberPopup.setBorder(BorderFactory.createEtchedBorder());

		// The two export entries differ only in the delimiter they pass to CsvExporter: comma for
		// the first, semicolon for the second.
		exportOpenOfficeItem.setText("für OpenOffice (Komma-getrennt)");
		exportOpenOfficeItem.addActionListener(new ExportOpenOfficeListener(this));
		exportPopup.add(exportOpenOfficeItem);

		exportExcelItem.setText("für Excel (Semikolon-getrennt)");
		exportExcelItem.addActionListener(new ExportExcelListener(this));
		exportPopup.add(exportExcelItem);

		// Closing disposes only this module window rather than exiting the application.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(bundle.getString("Title.Sammlung")); // NOI18N
		toolBar.setFloatable(false);
		// The toolbar buttons get fixed minimum and maximum sizes so the toolbar lays them out
		// evenly; most put the text under the icon with no margin.
		amazonSearchButton.setIcon(new ImageIcon(getClass().getResource("/globalicons/amazonsearch.png"))); // NOI18N
		amazonSearchButton.setToolTipText(bundle.getString("Tooltip.Ama")); // NOI18N
		amazonSearchButton.setIconTextGap(0);
		amazonSearchButton.setMargin(new Insets(0, 0, 0, 0));
		amazonSearchButton.setMaximumSize(new Dimension(65, 33));
		amazonSearchButton.setMinimumSize(new Dimension(65, 33));
		amazonSearchButton.setName(bundle.getString("Tooltip.Ama")); // NOI18N
		amazonSearchButton.setPreferredSize(new Dimension(61, 33));
		amazonSearchButton.addActionListener(new ResultSelectorPanel(this));
		toolBar.add(amazonSearchButton);

		newButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
		newButton.setText(bundle.getString("Neu_btn")); // NOI18N
		newButton.setToolTipText(bundle.getString("Tooltip.neu")); // NOI18N
		newButton.setHorizontalTextPosition(SwingConstants.CENTER);
		newButton.setIconTextGap(0);
		newButton.setMargin(new Insets(0, 0, 0, 0));
		newButton.setMaximumSize(new Dimension(70, 46));
		newButton.setMinimumSize(new Dimension(70, 46));
		newButton.setName("");
		newButton.setPreferredSize(new java.awt.Dimension(80, 33));
		newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		newButton.addActionListener(new NewItemListener(this));
		toolBar.add(newButton);

		copyButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
		copyButton.setText("Kopieren");
		copyButton.setToolTipText("Kopiert das ausgewählt Objekt (Allgemein und Details)");
		copyButton.setFocusable(false);
		copyButton.setHorizontalTextPosition(SwingConstants.CENTER);
		copyButton.setIconTextGap(0);
		copyButton.setMargin(new Insets(0, 0, 0, 0));
		copyButton.setMaximumSize(new Dimension(70, 46));
		copyButton.setMinimumSize(new Dimension(70, 46));
		copyButton.setName("");
		copyButton.setPreferredSize(new java.awt.Dimension(80, 33));
		copyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		copyButton.addActionListener(new CopyItemListener(this));
		toolBar.add(copyButton);

		loanButton.setIcon(new ImageIcon(getClass().getResource("/smp1/aktualisieren.png"))); // NOI18N
		loanButton.setText(bundle.getString("btnVerleihen")); // NOI18N
		loanButton.setToolTipText(bundle.getString("Tooltip.Verleih")); // NOI18N
		// Starts disabled; onSelectionChanged enables it only while exactly one table row is
		// selected.
		loanButton.setEnabled(false);
		loanButton.setHorizontalTextPosition(SwingConstants.CENTER);
		loanButton.setIconTextGap(0);
		loanButton.setMargin(new Insets(0, 0, 0, 0));
		loanButton.setMaximumSize(new Dimension(70, 46));
		loanButton.setMinimumSize(new Dimension(70, 46));
		loanButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		loanButton.addActionListener(new LoanListener(this));
		toolBar.add(loanButton);

		saveButton.setIcon(new ImageIcon(getClass().getResource("/smp1/speichern.png"))); // NOI18N
		saveButton.setText(bundle.getString("Speichern")); // NOI18N
		saveButton.setToolTipText(bundle.getString("Tooltip.Save")); // NOI18N
		saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
		saveButton.setIconTextGap(0);
		saveButton.setMargin(new Insets(0, 0, 0, 0));
		saveButton.setMaximumSize(new Dimension(70, 46));
		saveButton.setMinimumSize(new Dimension(70, 46));
		saveButton.setName(bundle.getString("Hilfe_Savebtn")); // NOI18N
		saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		saveButton.addActionListener(new SaveListener(this));
		toolBar.add(saveButton);

		deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N
		deleteButton.setText(bundle.getString("Loeschen")); // NOI18N
		deleteButton.setToolTipText(bundle.getString("Tooltip.delete")); // NOI18N
		deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
		deleteButton.setIconTextGap(0);
		deleteButton.setMargin(new Insets(0, 0, 0, 0));
		deleteButton.setMaximumSize(new Dimension(70, 46));
		deleteButton.setMinimumSize(new Dimension(70, 46));
		deleteButton.setName(""); // NOI18N
		deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		deleteButton.addActionListener(new DeleteListener(this));
		toolBar.add(deleteButton);

		exportButton.setIcon(new ImageIcon(getClass().getResource("/smp1/export.png"))); // NOI18N
		exportButton.setText("Export");
		exportButton.setToolTipText("Daten im CSV-Format exportieren (alle Felder)");
		exportButton.setFocusable(false);
		exportButton.setHorizontalTextPosition(SwingConstants.CENTER);
		exportButton.setIconTextGap(0);
		exportButton.setMargin(new Insets(0, 0, 0, 0));
		exportButton.setMaximumSize(new Dimension(70, 46));
		exportButton.setMinimumSize(new Dimension(70, 46));
		exportButton.setName(bundle.getString("Hilfe_Savebtn")); // NOI18N
		exportButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		exportButton.addActionListener(new ExportListener(this));
		toolBar.add(exportButton);

		// A label of blank text used as a fixed gap between the action buttons and the collection
		// chooser.
		spacerLabel.setText("    ");
		toolBar.add(spacerLabel);

		collectionCombo.setFont(new java.awt.Font("Tahoma", 1, 12));
		collectionCombo.setToolTipText("Die aktuelle Sammlung auswählen...");
		collectionCombo.setAutoscrolls(true);
		// The combo carries a small right-aligned titled border instead of a separate label, and
		// is not focusable so keyboard focus stays in the form fields.
		collectionCombo.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Sammlung", javax.swing.border.TitledBorder.RIGHT, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 9)));
		collectionCombo.setFocusable(false);
		collectionCombo.setMaximumSize(new Dimension(135, 46));
		collectionCombo.setMinimumSize(new Dimension(135, 46));
		collectionCombo.setName(bundle.getString("Hilfe.SammlungsCombo")); // NOI18N
		collectionCombo.setOpaque(false);
		collectionCombo.setPreferredSize(new java.awt.Dimension(130, 25));
		// Switching the collection here drives onCollectionChanged-style updates: labels, detail
		// fields, table filter and the blank form all depend on the selected collection id.
		collectionCombo.addItemListener(new CollectionChangeListener(this));
		toolBar.add(collectionCombo);

		editCollectionButton.setIcon(new ImageIcon(getClass().getResource("/smp1/umbenennen.png"))); // NOI18N
		editCollectionButton.setText("Bearbeiten");
		editCollectionButton.setToolTipText("Die verfügbaren Sammlungen bearbeiten...");
		editCollectionButton.setHorizontalTextPosition(SwingConstants.CENTER);
		editCollectionButton.setIconTextGap(0);
		editCollectionButton.setMargin(new Insets(0, 0, 0, 0));
		editCollectionButton.setMaximumSize(new Dimension(70, 46));
		editCollectionButton.setMinimumSize(new Dimension(70, 46));
		editCollectionButton.setName(bundle.getString("Hilfe.AddCollection")); // NOI18N
		editCollectionButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		editCollectionButton.addActionListener(new EditCollectionListener(this));
		toolBar.add(editCollectionButton);

		// 450 pixels is only the default; loadContent overrides it with the stored position when
		// that is greater than 0.
		mainSplit.setDividerLocation(450);
		mainSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// A property listener on JSplitPane sees every bound property change, so onDividerChanged
		// filters on the property name before persisting.
		mainSplit.addPropertyChangeListener(new DividerListener(this));
		tabs.setFont(new Font("Tahoma", 1, 12));

		// Shown events on this tab reload the picture of the selected item into imageView.
		generalTabPanel.addComponentListener(new GeneralTabListener(this));

		generalPanel.setTitle(bundle.getString("Allgemeines")); // NOI18N
		generalPanel.setName(bundle.getString("Hilfe.fest")); // NOI18N

		nameLabel.setText(bundle.getString("Bezeichnung")); // NOI18N

		articleNumberLabel.setIcon(new ImageIcon(getClass().getResource("/globalicons/cat_open.png"))); // NOI18N
		articleNumberLabel.setText(bundle.getString("Artikelnummer")); // NOI18N
		articleNumberLabel.setComponentPopupMenu(articleNumberPopup);
		articleNumberLabel.setName(bundle.getString("Hilfe.Herst.Artnr")); // NOI18N

		manufacturerLabel.setIcon(new ImageIcon(getClass().getResource("/globalicons/cat_open.png"))); // NOI18N
		manufacturerLabel.setText(bundle.getString("Hersteller")); // NOI18N
		manufacturerLabel.setComponentPopupMenu(manufacturerPopup);
		manufacturerLabel.setName(bundle.getString("Hilfe.Herst.Artnr")); // NOI18N

		nameField.setBorder(BorderFactory.createEtchedBorder());

		articleNumberField.setBorder(BorderFactory.createEtchedBorder());

		manufacturerField.setBorder(BorderFactory.createEtchedBorder());

		collectorValueField.setBorder(BorderFactory.createEtchedBorder());

		priceField.setBorder(BorderFactory.createEtchedBorder());

		quantityField.setBorder(BorderFactory.createEtchedBorder());

		productionDateField.setBorder(BorderFactory.createEtchedBorder());
		productionDateField.setName(bundle.getString("Hilfe.Herst.Datum")); // NOI18N

		purchaseDateField.setBorder(BorderFactory.createEtchedBorder());

		collectorValueLabel.setText(bundle.getString("Sammlerwert")); // NOI18N

		descriptionArea.setColumns(20);
		descriptionArea.setLineWrap(true);
		descriptionArea.setRows(1);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setBorder(BorderFactory.createTitledBorder(bundle.getString("Beschreibung"))); // NOI18N
		descriptionScroll.setViewportView(descriptionArea);

		quantityLabel.setIcon(new ImageIcon(getClass().getResource("/globalicons/cat_open.png"))); // NOI18N
		quantityLabel.setText("Anzahl");
		quantityLabel.setComponentPopupMenu(quantityPopup);

		remarksArea.setColumns(20);
		remarksArea.setLineWrap(true);
		remarksArea.setRows(1);
		remarksArea.setWrapStyleWord(true);
		remarksArea.setBorder(BorderFactory.createTitledBorder(bundle.getString("Bemerkungen"))); // NOI18N
		remarksScroll.setViewportView(remarksArea);

		priceLabel.setText(bundle.getString("Kaufpreis")); // NOI18N

		productionDateLabel.setText(bundle.getString("Herstellungsdatum")); // NOI18N
		productionDateLabel.setName(bundle.getString("Hilfe.Herst.Datum")); // NOI18N

		purchaseDateLabel.setText(bundle.getString("Kaufdatum")); // NOI18N

		imageView.setBorder(BorderFactory.createEtchedBorder());

		// A GroupLayout with one empty 0-to-221 horizontal and 0-to-368 vertical group gives the
		// image view its default size while letting it grow.
		GroupLayout imageViewLayout = new GroupLayout(imageView);
		imageView.setLayout(imageViewLayout);
		imageViewLayout.setHorizontalGroup(
			imageViewLayout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 221, Short.MAX_VALUE)
		);
		imageViewLayout.setVerticalGroup(
			imageViewLayout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 368, Short.MAX_VALUE)
		);

		// Two label/field column pairs side by side with the image on the right. Left labels are
		// price, name, production date and manufacturer; right labels are article number,
		// quantity, collector value and purchase date. Labels align on their trailing edge, and
		// description and remarks span the full width beneath.
		GroupLayout generalLayout = new GroupLayout(generalPanel.getContentContainer());
		generalPanel.getContentContainer().setLayout(generalLayout);
		generalLayout.setHorizontalGroup(
			generalLayout.createParallelGroup(GroupLayout.LEADING)
			.add(generalLayout.createSequentialGroup()
				.addContainerGap()
				.add(generalLayout.createParallelGroup(GroupLayout.LEADING)
					.add(remarksScroll, GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
					.add(descriptionScroll, GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
					.add(generalLayout.createSequentialGroup()
						.add(generalLayout.createParallelGroup(GroupLayout.TRAILING)
							.add(priceLabel)
							.add(nameLabel)
							.add(productionDateLabel)
							.add(manufacturerLabel))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(generalLayout.createParallelGroup(GroupLayout.TRAILING)
							.add(GroupLayout.LEADING, productionDateField, GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE)
							.add(GroupLayout.LEADING, nameField, GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE)
							.add(GroupLayout.LEADING, manufacturerField, GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE)
							.add(GroupLayout.LEADING, priceField, GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(generalLayout.createParallelGroup(GroupLayout.TRAILING)
							.add(articleNumberLabel)
							.add(quantityLabel)
							.add(collectorValueLabel)
							.add(purchaseDateLabel))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(generalLayout.createParallelGroup(GroupLayout.LEADING)
							.add(collectorValueField, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
							.add(quantityField, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
							.add(articleNumberField, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
							.add(purchaseDateField, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE))))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(imageView, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
		// Four baseline-aligned rows pair left and right fields (name/article number,
		// manufacturer/quantity, price/collector value, production/purchase date). Description and
		// remarks each start at 133 pixels high and share the remaining height. The image spans
		// all rows in parallel.
		generalLayout.setVerticalGroup(
			generalLayout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, generalLayout.createSequentialGroup()
				.addContainerGap()
				.add(generalLayout.createParallelGroup(GroupLayout.TRAILING)
					.add(GroupLayout.LEADING, imageView, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(generalLayout.createSequentialGroup()
						.add(generalLayout.createParallelGroup(GroupLayout.BASELINE)
							.add(nameLabel)
							.add(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.add(articleNumberLabel)
							.add(articleNumberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(generalLayout.createParallelGroup(GroupLayout.BASELINE)
							.add(manufacturerLabel)
							.add(manufacturerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.add(quantityLabel)
							.add(quantityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.add(10, 10, 10)
						.add(generalLayout.createParallelGroup(GroupLayout.BASELINE)
							.add(priceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.add(priceLabel)
							.add(collectorValueLabel)
							.add(collectorValueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(generalLayout.createParallelGroup(GroupLayout.BASELINE)
							.add(productionDateLabel)
							.add(productionDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.add(purchaseDateLabel)
							.add(purchaseDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(descriptionScroll, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(remarksScroll, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)))
				.addContainerGap())
		);

		// The general tab panel only wraps the titled panel so it fills the whole tab in both
		// directions.
		GroupLayout generalTabLayout = new GroupLayout(generalTabPanel);
		generalTabPanel.setLayout(generalTabLayout);
		generalTabLayout.setHorizontalGroup(
			generalTabLayout.createParallelGroup(GroupLayout.LEADING)
			.add(generalPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		generalTabLayout.setVerticalGroup(
			generalTabLayout.createParallelGroup(GroupLayout.LEADING)
			.add(generalPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);

		tabs.addTab(bundle.getString("Allgemeines"), generalTabPanel); // NOI18N

		// Detail tab: hint line at the top and the scrollable attribute panel in the centre.
		detailsPanel.setLayout(new BorderLayout());

		attributeScroll.setBorder(null);

		attributeValuesPanel.setComponentPopupMenu(attributePopup);
		attributeValuesPanel.setName(bundle.getString("Hilfe.Vari")); // NOI18N
		// GridLayout(1, 0) means one row with as many columns as components added, so the layout
		// of the detail fields is decided by whatever CollectionItem.fillPanel adds.
		attributeValuesPanel.setLayout(new GridLayout(1, 0));
		attributeScroll.setViewportView(attributeValuesPanel);

		detailsPanel.add(attributeScroll, BorderLayout.CENTER);

		hintLabel.setFont(new java.awt.Font("Tahoma", 2, 11));
		hintLabel.setText("Rechtsklick zum Anlegen / Bearbeiten der Felder");
		// Tells the user that the detail fields are created and edited through the right-click
		// menu attached above.
		detailsPanel.add(hintLabel, BorderLayout.PAGE_START);

		tabs.addTab("Details", detailsPanel);

		// Properties, ratings and gallery tabs each get a component listener so their content is
		// reloaded when the tab becomes visible instead of on every selection change.
		propertiesPanel.addComponentListener(new PropertiesTabListener(this));
		propertiesPanel.setLayout(new BorderLayout());
		tabs.addTab("Eigenschaften", propertiesPanel);

		ratingsPanel.addComponentListener(new RatingsTabListener(this));

		ratingsPanel.setLayout(new BorderLayout());
		tabs.addTab("Bewertungen", ratingsPanel);

		imageGalleryPanel.addComponentListener(new GalleryTabListener(this));
		imageGalleryPanel.setLayout(new BorderLayout());

		tabs.addTab("Bilder-Galerie", imageGalleryPanel);

		// The file tab is wrapped in a scroll pane; the FileArchivePanel itself is added later in
		// loadContent.
		fileManagementPanel.setLayout(new BorderLayout());
		fileScroll.setViewportView(fileManagementPanel);

		tabs.addTab(bundle.getString("Dateimanagement"), fileScroll); // NOI18N

		searchVariableField.setBorder(BorderFactory.createEtchedBorder());
		// Both search fields react on key release, which with onSearchKeyReleased filters either
		// on every key or only on Enter.
		searchVariableField.addKeyListener(new SearchVariableKeyListener(this));

		searchFixedField.setBorder(BorderFactory.createEtchedBorder());
		searchFixedField.addKeyListener(new SearchFixedKeyListener(this));

		searchFixedLabel.setText(bundle.getString("suchetab_fest")); // NOI18N

		searchVariableLabel.setText(bundle.getString("suchetab_var")); // NOI18N

		clearSearchButton.setIcon(new ImageIcon(getClass().getResource("/smp1/leeren.png"))); // NOI18N
		clearSearchButton.setText(bundle.getString("btnClear")); // NOI18N
		clearSearchButton.addActionListener(new ClearSearchListener(this));

		// Each date range takes effect only while its check box is ticked; toggling the box
		// re-runs the filter.
		purchaseDateCheck.setText(bundle.getString("suchetab_chb_kaufdatum")); // NOI18N
		purchaseDateCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		purchaseDateCheck.setMargin(new Insets(0, 0, 0, 0));
		purchaseDateCheck.addActionListener(new PurchaseDateCheckListener(this));

		purchaseDatePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString("KAUFDATUM"), javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION)); // NOI18N

		GroupLayout purchaseDatePanelLayout = new GroupLayout(purchaseDatePanel);
		purchaseDatePanel.setLayout(purchaseDatePanelLayout);
		purchaseDatePanelLayout.setHorizontalGroup(
			purchaseDatePanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(purchaseDatePanelLayout.createSequentialGroup()
				.add(purchaseDateRange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		purchaseDatePanelLayout.setVerticalGroup(
			purchaseDatePanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, purchaseDatePanelLayout.createSequentialGroup()
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(purchaseDateRange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);

		productionDatePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString("HERSTELLUNGSDATUM"), javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION)); // NOI18N

		GroupLayout productionDatePanelLayout = new GroupLayout(productionDatePanel);
		productionDatePanel.setLayout(productionDatePanelLayout);
		productionDatePanelLayout.setHorizontalGroup(
			productionDatePanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(productionDatePanelLayout.createSequentialGroup()
				.add(productionDateRange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		productionDatePanelLayout.setVerticalGroup(
			productionDatePanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, productionDatePanelLayout.createSequentialGroup()
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(productionDateRange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
		refreshButton.setIcon(new ImageIcon(getClass().getResource("/smp1/aktualisieren.png"))); // NOI18N
		refreshButton.setText(bundle.getString("suchetab_btnRefresh")); // NOI18N
		refreshButton.addActionListener(new ImportRowPanel(this));

		productionDateCheck.setText(bundle.getString("suchetab_chb_herstellungsdatum"));
		productionDateCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		productionDateCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
		productionDateCheck.addActionListener(new ProductionDateCheckListener(this));

		attributeButton.setText("wählen");
		attributeButton.addActionListener(new AttributeButtonListener(this));

		attributeFilterLabel.setText("Eigenschaften-Filter");

		// Search tab: the two text fields with refresh and clear buttons to their right, below
		// them the purchase and production date panels each with its check box, and the attribute
		// filter button last.
		GroupLayout searchPanelLayout = new GroupLayout(searchPanel);
		searchPanel.setLayout(searchPanelLayout);
		searchPanelLayout.setHorizontalGroup(
			searchPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(searchPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(searchPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(searchPanelLayout.createSequentialGroup()
						.add(searchPanelLayout.createParallelGroup(GroupLayout.TRAILING)
							.add(searchVariableLabel)
							.add(searchFixedLabel))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(searchPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
							.add(searchVariableField)
							.add(searchFixedField, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE))
							.add(71, 71, 71)
							.add(searchPanelLayout.createParallelGroup(GroupLayout.LEADING)
								.add(refreshButton)
								.add(clearSearchButton)))
								.add(searchPanelLayout.createSequentialGroup()
									.add(10, 10, 10)
									.add(searchPanelLayout.createParallelGroup(GroupLayout.LEADING)
										.add(searchPanelLayout.createSequentialGroup()
											.add(searchPanelLayout.createParallelGroup(GroupLayout.LEADING)
												.add(purchaseDatePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.add(purchaseDateCheck))
											.addPreferredGap(LayoutStyle.RELATED)
											.add(searchPanelLayout.createParallelGroup(GroupLayout.LEADING)
												.add(productionDateCheck)
												.add(productionDatePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
												.add(searchPanelLayout.createSequentialGroup()
													.add(attributeFilterLabel)
													.addPreferredGap(LayoutStyle.RELATED)
													.add(attributeButton, GroupLayout.PREFERRED_SIZE, 249, GroupLayout.PREFERRED_SIZE)))))
													.addContainerGap(253, Short.MAX_VALUE))
		);

		// Refresh and clear are linked in width here and in height further down so they line up as
		// a pair.
		searchPanelLayout.linkSize(new Component[] {clearSearchButton, refreshButton}, GroupLayout.HORIZONTAL);

		searchPanelLayout.setVerticalGroup(
			searchPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(searchPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(searchPanelLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(searchFixedLabel)
					.add(searchFixedField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(clearSearchButton))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(searchPanelLayout.createParallelGroup(GroupLayout.LEADING)
						.add(searchPanelLayout.createParallelGroup(GroupLayout.BASELINE)
							.add(searchVariableLabel)
							.add(searchVariableField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.add(refreshButton))
							.add(30, 30, 30)
							.add(searchPanelLayout.createParallelGroup(GroupLayout.LEADING)
								.add(searchPanelLayout.createSequentialGroup()
									.add(purchaseDatePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(LayoutStyle.RELATED)
									.add(purchaseDateCheck))
									.add(searchPanelLayout.createSequentialGroup()
										.add(productionDatePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(productionDateCheck)))
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(searchPanelLayout.createParallelGroup(GroupLayout.CENTER)
											.add(attributeButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
											.add(attributeFilterLabel))
											.addContainerGap(125, Short.MAX_VALUE))
		);

		searchPanelLayout.linkSize(new Component[] {clearSearchButton, refreshButton}, GroupLayout.VERTICAL);

		tabs.addTab(bundle.getString("Tab.suche"), searchPanel); // NOI18N
		mainSplit.setLeftComponent(tabs);

		tabs.getAccessibleContext().setAccessibleName(bundle.getString("Allgemeines")); // NOI18N

		// An empty model with no columns; real columns are defined on itemTable in loadContent.
		table.setModel(new DefaultTableModel(
			new Object [][] {

			},
			new String [] {

			}
		));
		// Mouse press, exit and movement over the table drive the hover popup (see
		// onTableMousePressed, onTableMouseExited and onTableMouseMoved).
		table.addMouseListener(new DocumentEditor(this));
		table.addMouseMotionListener(new TableMouseMotionListener(this));
		tableScroll.setViewportView(table);

		mainSplit.setRightComponent(tableScroll);

		// Toolbar at the top with a 10-pixel left indent, the split pane filling the rest (at
		// least 673 high by default).
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(mainSplit)
			.add(layout.createSequentialGroup()
				.add(10, 10, 10)
				.add(toolBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(toolBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(mainSplit, GroupLayout.DEFAULT_SIZE, 673, Short.MAX_VALUE))
		);
		// Sizes the window from the preferred sizes set up above before it is first shown.
		pack();
	}

	@Override
	protected final String getModuleTitle() {
		return "Sammlung verwalten";
	}

	@Override
	protected final void loadContent() {
		int startId = 0;
		// In this edition there is no collection choice: the combo and its edit button are hidden
		// and one collection id is kept in the global setting "Sammelgebiet".
		if (EditionManager.isEdition(1)) {
			editCollectionButton.setVisible(false); // Option ausblenden...
			collectionCombo.setVisible(false);
			// NumberParser.parseInt turns a missing or unparsable setting into a value that takes
			// the <= 0 branch below, which asks the user.
			startId = NumberParser.parseInt(Settings.getGlobalString("Sammelgebiet", true));
			if (startId <= 0) { // Das Sammelgebiet wird bestimmt:
				ArrayList items = ComboItem.queryItems("c_typen","TYP", "Modules.Collector.GUI.CollectorStrings");
				SelectionDialog chooser = new SelectionDialog("Gewünschtes Sammelgebiet wählen", items);
				ComboItem selected = (ComboItem) chooser.showDialog();
				// Cancelling the choice ends the whole JVM, since the module cannot work without a
				// collection in this edition.
				if (selected == null) System.exit(0);
				else {
					startId = selected.id;
					// The choice is stored so the dialog appears only on the first start; later
					// starts read the id back above.
					Settings.persist("Sammelgebiet", startId);
				}
			}
		}
		// The print command button is built from templates in the collector sub directory and
		// inserted at the combo's current index, which places it directly left of the collection
		// chooser.
		File collectorDir = new File(AppPaths.getSubDirPath("collector"));
		TemplatePanel template = new TemplatePanel(collectorDir, "Liste", "Liste");
		JCommandButton button = CommandButtonFactory.createCommandButton("Drucken", "Liste",
			"/smp1/drucken.png", null, template, true);
		button.addActionListener(new ResultModel(this, this, template));
		int index = toolBar.getComponentIndex(collectionCombo);
		toolBar.add(button, index);
		attributeScroll.getVerticalScrollBar().setUnitIncrement(10);
		AutoCompleter.install(this);
		// The table is bound to itemTable before columns are added. The view name is used for
		// reading rows, and the second name is passed alongside it.
		itemTable.setTable(table);
		// Columns added with true are shown by default, those with false start hidden; the
		// quantity column uses a FormattedCellRenderer built with 3 and has its own title.
		itemTable.setTableName("COLL_ITEMS_VIEW", "C_ITEMS");
		itemTable.addColumnWithVisibility("BEZEICHNUNG", true);
		itemTable.addColumnWithVisibility("HERSTELLER", true);
		itemTable.addVisibleColumn("HERSTELLUNGSDATUM_VIEW", "Herstellungsdatum");
		itemTable.addColumnWithVisibility("ARTIKELNUMMER", false);
		itemTable.addColumn("STUECKZAHL", "Anzahl", false, new FormattedCellRenderer(3), null);
		itemTable.addColumnWithVisibility("KAUFDATUM", false);
		itemTable.addColumnWithVisibility("KAUFPREIS", false);
		itemTable.addColumnWithVisibility("SAMMLERWERT", false);
		itemTable.addColumnWithVisibility("BESCHREIBUNG", false);
		itemTable.addColumnWithVisibility("BEMERKUNGEN", false);
		// From now on every change of the table selection goes through onSelectionChanged, which
		// fills the form and toggles the loan button.
		RowSelectionListener selectionListener = new RowSelectionListener(this);
		itemTable.addSelectionListener(selectionListener);
		purchaseDateRange.addActionListeners(new PurchaseDateListener(this));
		productionDateRange.addActionListeners(new ProductionDateListener(this));
		// The hover popup is fixed at 560 by 280 pixels; onTableMouseMoved only positions it
		// relative to the tabs.
		hoverPopup = new HoverPopup();
		hoverPopup.setSize(560, 280);
		// Restores the last divider position; 0 or below (never stored, or unparsable) keeps the
		// default of 450.
		dividerLocation = NumberParser.parseInt(Settings.getGlobalString("CollectorDividerLocation", true));
		if (dividerLocation > 0) mainSplit.setDividerLocation(dividerLocation);
		// Gallery, ratings, properties and file manager are created here rather than in the
		// constructor and added into the tab panels prepared there.
		imageGallery = new ImageGallery("Collector", false, true);
		imageGalleryPanel.add(imageGallery);
		ratingsPanel.add(ratingsView);
		propertiesPanel.add(propertiesView);
		fileManager = new FileArchivePanel("Collector");
		fileManagementPanel.add(fileManager);
		// Binds the combo to the c_typen lookup, so from here on getSelectedId gives the current
		// collection id used by every filter, new item and field label.
		collectionModel = new LookupPanel(collectionCombo, "c_typen", "Modules.Collector.GUI.CollectorStrings", "val", "TYP");
		// Each of the three relabelable fields gets its label and popup bound to the collection so
		// its caption can vary per collection.
		CollectionContext.bindField("Hersteller", manufacturerLabel, manufacturerPopup, strings, collectionModel, itemTable);
		CollectionContext.bindField("Artikelnummer", articleNumberLabel, articleNumberPopup, strings, collectionModel, itemTable);
		CollectionContext.bindField("Anzahl", quantityLabel, quantityPopup, strings, collectionModel, itemTable);
		// The detail panel and the three captions are set up for whatever collection the combo
		// shows right after it was filled.
		int typeId = collectionModel.getSelectedId();
		refreshAttributeView();
		setFieldLabels(typeId); // Übernimmt Änderungen der Attribute
		// Only the edition branch sets startId above 0; it then fixes the current collection in
		// CollectionContext and selects it in the hidden combo.
		if (startId > 0) {
			CollectionContext.setCurrent(startId); // Ab jetzt gibt es keine Sammlungswahl mehr...
			collectionModel.selectById(startId);
		}
	}

	@Override
	protected final void refreshContent() {
		if (collectionCombo.isVisible()) collectionModel.populateComboBox();
		applySearchFilter();
		refreshAttributeView();
	}

	/**
	 * Rebuilds the detail fields for the selected item, or for a blank item of the current
	 * collection when nothing loads, so the field set is visible even for an empty collection.
	 */
	final void refreshAttributeView() {
		int typeId = collectionModel.getSelectedId();
		// Without a selected collection the detail panel is emptied and ratings and properties are
		// left as they were.
		if (typeId <= 0) {
			attributeValuesPanel.removeAll();
			return;
		}
		int itemId = itemTable.getSelectedId();
		CollectionItem item = CollectionItem.load(itemId);
		if (item == null) item = new CollectionItem(typeId); // Anzeigen der Attribut-Felder-Leiste auch ohne Objekte!
		item.fillPanel(attributeValuesPanel);
		// Both views are refreshed with true here, whereas showItem passes true only when the
		// view's tab is the one selected.
		ratingsView.refresh(1, typeId, itemId, true);
		propertiesView.refresh(1, typeId, itemId, true);
	}

	/**
	 * The three captions set here are read back by applySearchFilter as table column titles and by
	 * getExportHeaders as CSV headers, so changing them changes both.
	 */
	private void setFieldLabels(int typeId) { // Setzt die Begriffe "Hersteller", "Artikelnummer" anhand der Sammlung...
		CollectionContext.updateField(typeId, strings, "Hersteller", manufacturerLabel, manufacturerPopup);
		CollectionContext.updateField(typeId, strings, "Artikelnummer", articleNumberLabel, articleNumberPopup);
		CollectionContext.updateField(typeId, strings, "Anzahl", quantityLabel, quantityPopup);
	}

	/**
	 * Returns ten headers in a fixed order: name, article number, manufacturer, quantity, price,
	 * collector value, production date, purchase date, description and remarks. The last two come
	 * from the titled borders set in the constructor, so the casts rely on those borders staying
	 * TitledBorder instances.
	 */
	final ArrayList getExportHeaders() {
		ArrayList setup = new ArrayList();
		setup.add(nameLabel.getText());
		setup.add(articleNumberLabel.getText());
		setup.add(manufacturerLabel.getText());
		setup.add(quantityLabel.getText());
		setup.add(priceLabel.getText());
		setup.add(collectorValueLabel.getText());
		setup.add(productionDateLabel.getText());
		setup.add(purchaseDateLabel.getText());
		setup.add(((TitledBorder) descriptionArea.getBorder()).getTitle());
		setup.add(((TitledBorder) remarksArea.getBorder()).getTitle());
		return setup;
	}

	/**
	 * Copies one item into every part of the editor under a wait cursor. A null item becomes a
	 * blank item of the current collection, which is how the form is cleared.
	 */
	private void showItem(CollectionItem item) {
		MainFrame.applyWaitCursor(this, true);
		if (item == null) item = new CollectionItem(collectionModel.getSelectedId());
		articleNumberField.setText(item.articleNumber);
		remarksArea.setText(item.remarks);
		descriptionArea.setText(item.description);
		nameField.setText(item.name);
		manufacturerField.setText(item.manufacturer);
		// count is an int and is concatenated into text; price and collector value are shown with
		// two decimals, e.g. 12.5 becomes 12,50 or 12.50 depending on NumberParser's format.
		quantityField.setText(item.count+"");
		priceField.setText(NumberParser.formatDecimal(item.purchasePrice, 2));
		collectorValueField.setText(NumberParser.formatDecimal(item.collectorValue, 2));
		productionDateField.setText(CollectionContext.formatProductionDate(item));
		purchaseDateField.setText(CalendarView.formatDate(item.purchaseDate));
		item.fillPanel(attributeValuesPanel);
		imageView.setImage(item.getImage());
		// Moves both text areas' carets back to the start so a long text is shown from its first
		// line rather than scrolled to where the previous item ended.
		descriptionArea.setCaretPosition(0);
		remarksArea.setCaretPosition(0);
		// Images are always loaded for the new item, but the gallery is only redrawn while its tab
		// is showing; onGalleryTabShown redraws it later otherwise.
		imageGallery.loadImages(item.collectionId, false);
		if (tabs.getSelectedComponent() == imageGalleryPanel)
			imageGallery.refresh();
		setFileManagerId(item.collectionId);
		// The last argument tells each view whether its tab is showing; the tab listeners call
		// reload when a hidden tab becomes visible.
		ratingsView.refresh(1, item.getTypeId(), item.collectionId, tabs.getSelectedComponent() == ratingsPanel);
		propertiesView.refresh(1, item.getTypeId(), item.collectionId, tabs.getSelectedComponent() == propertiesPanel);
		MainFrame.applyWaitCursor(this, false);
	}

	/**
	 * Builds the table's where clause from scratch on every call, so any criteria removed in the
	 * form disappear from the next reload.
	 */
	public final void applySearchFilter() { // Übergibt alle Suchfelder zur Wirkung in table
		int typeId = collectionModel.getSelectedId();
		String searchFixed = searchFixedField.getText();
		String searchVariable = searchVariableField.getText();
		QueryBuilder builder = new QueryBuilder();
		// The fixed-field search text is matched with LIKE against name, manufacturer and article
		// number together.
		builder.addLike("BEZEICHNUNG, HERSTELLER, ARTIKELNUMMER", searchFixed);
		// Rows are always limited to the selected collection id.
		builder.addCondition("id_typ", "=", typeId);
		// The date ranges count only while their check boxes are ticked; each adds a lower and an
		// upper bound, both inclusive.
		if (purchaseDateCheck.isSelected()) {
			builder.addCondition("kaufdatum", ">=", purchaseDateRange.getFrom());
			builder.addCondition("kaufdatum", "<=", purchaseDateRange.getTo());
		}
		if (productionDateCheck.isSelected()) {
			builder.addCondition("herstellungsdatum", ">=", productionDateRange.getFrom());
			builder.addCondition("herstellungsdatum", "<=", productionDateRange.getTo());
		}
		// A non-empty variable search is turned into an item id by CollectionContext.parseId and
		// matched exactly against ID.
		if (!searchVariable.isEmpty()) {
			builder.addCondition("ID", "=", CollectionContext.parseId(searchVariable));
		}
		// The subselect returns the ids of objects with a value above 0 in any of the chosen
		// categories. Example: collection 4 with categories 7 and 9 chosen adds SUBIDENT=4 OR
		// SUBIDENT IS NULL and ID_KATEGORIE in 7 and 9. It selects AW.ID_OBJEKT, and the outer
		// filter keeps only rows whose ID is in that result.
		if (selectedAttributes != null && !selectedAttributes.isEmpty()) {
			// Nur Bestand-IDs auswählen, wenn ein Attributwert der gesuchten Attribut-Menge (bei ident = 1 == Sammlerstück)
			// für das Objekt gefunden wurde:
			String range = ">0"; // Attribut muss gefüllt sein...
			QueryBuilder attributeBuilder = new QueryBuilder("ATTRIBUT_WERTE AW, ATTRIBUT_KATEGORIEN AK");
			attributeBuilder.addCondition("TYP", "=", 1);
			attributeBuilder.addCondition("IDENT", "=", 1);
			if (typeId > 0) attributeBuilder.addClause("SUBIDENT="+typeId+" OR SUBIDENT IS NULL", true);
			attributeBuilder.addClause("AK.ID=AW.ID_KATEGORIE",false);
			attributeBuilder.addClause("WERT"+range, true);
			ArrayList ids = new ArrayList();
			for (AttributeCategory category : (ArrayList<AttributeCategory>) selectedAttributes) {
				ids.add(category.id);
			}
			attributeBuilder.addInList("ID_KATEGORIE", ids, true);
			String attributeSelect = attributeBuilder.buildSelect("AW.ID_OBJEKT");
			builder.addClause("ID IN ("+attributeSelect+")", false);
			// The button shows how many categories are active, e.g. three chosen gives "3
			// ausgewählt"; with none it reverts to "wählen".
			attributeButton.setText(selectedAttributes.size()+" ausgewählt");
		}
		else attributeButton.setText("wählen");
		// Column titles follow the per-collection captions so the table matches the form labels.
		itemTable.setColumnTitle("ARTIKELNUMMER", articleNumberLabel.getText());
		itemTable.setColumnTitle("HERSTELLER", manufacturerLabel.getText());
		itemTable.setColumnTitle("STUECKZAHL", quantityLabel.getText());
		itemTable.setWhereClause(builder.build());
		itemTable.reload();
	}

	private void setFileManagerId(int id) {
		fileManager.setOwnerId(id);
	}

	/**
	 * Ignores null. Otherwise it brings the window to the front, switches to the item's collection
	 * and then selects its row; the row can only be found if the filter for that collection
	 * includes it.
	 */
	public final void selectItem(CollectionItem item) { // Externe Selektion einer Auswahl...
		if (item == null) return;
		toFront();
		collectionModel.selectById(item.getTypeId());
		itemTable.selectRowById(item.collectionId);
	}

	@Override
	public final void onActivate(boolean active) {
		saveButton.setEnabled(active);
		deleteButton.setEnabled(active);
		editCollectionButton.setEnabled(active);
		newFieldItem.setEnabled(active);
		sortFieldsItem.setEnabled(active);
		amazonSearchButton.setEnabled(active);
	}

	/**
	 * Asks for a field name; cancelling returns null and nothing is created. The field is created
	 * for the current collection, and the detail panel is rebuilt to show it.
	 */
	static void onNewField(CollectorFrame frame, ActionEvent event) {
		String fieldName = Dialogs.askInput(frame, frame.strings.getString("Neuen Feldnamen eingeben"), null);
		if (fieldName != null) {
			CollectionField.createField(-1, frame.collectionModel.getSelectedId(), fieldName);
			frame.refreshAttributeView();
		}
	}

	/**
	 * Fills the sort list for the current collection, packs the dialog around it and centres it on
	 * the menu item that was clicked. Since the dialog is modal, setVisible(true) returns only
	 * after OK or Cancel.
	 */
	static void onSortFields(CollectorFrame frame, ActionEvent event) {
		int typeId = frame.collectionModel.getSelectedId();
		new ReorderableListPanel(new Vector());
		CollectionContext.fillSortPanel(frame.sortListPanel, typeId);
		frame.sortDialog.pack();
		frame.sortDialog.setLocationRelativeTo((Component) event.getSource());
		frame.sortDialog.setVisible(true);
	}

	/**
	 * Redraws the detail fields only when CollectionContext.adjustLayout reports a change.
	 */
	static void onAdjustLayout(CollectorFrame frame, ActionEvent event) {
		if (CollectionContext.adjustLayout()) {
			frame.refreshAttributeView();
		}
	}

	/**
	 * The order is applied before the dialog is hidden and the fields rebuilt, so the detail panel
	 * shows the new order at once.
	 */
	static void onSortOk(CollectorFrame frame, ActionEvent event) {
		CollectionContext.applySortOrder(frame.sortListPanel);
		frame.sortDialog.setVisible(false);
		frame.refreshAttributeView();
	}

	/**
	 * Hides the dialog without applying anything; the list is refilled from the stored order the
	 * next time it opens.
	 */
	static void onSortCancel(CollectorFrame frame, ActionEvent event) {
		frame.sortDialog.setVisible(false);
	}

	static void onExportOpenOffice(CollectorFrame frame, ActionEvent event) {
		// Exports every row id of the current filter, not only the selected rows, with comma
		// separators.
		CsvExporter.exportRecords(frame.itemTable.getAllIds(), frame.getExportHeaders(), ',');
	}

	static void onExportExcel(CollectorFrame frame, ActionEvent event) {
		// Same as the comma export but with semicolon separators.
		CsvExporter.exportRecords(frame.itemTable.getAllIds(), frame.getExportHeaders(), ';');
	}

	/**
	 * After the external search returns, the filter is re-run so items added through it show in
	 * the table.
	 */
	static void onAmazonSearch(CollectorFrame frame, ActionEvent event) {
		AmazonSearch.open(frame.collectionModel.getSelectedId());
		frame.applySearchFilter();
	}

	/**
	 * Clearing the selection is what makes a later save create a new item, since onSave falls back
	 * to a new item when no selected id loads.
	 */
	static void onNewItem(CollectorFrame frame, ActionEvent event) {
		frame.table.clearSelection();
		frame.showItem(null);
	}

	/**
	 * Copies only when exactly one row resolves to a loaded item. The detail fields are read
	 * before collectionId is reset to 0, so they still belong to the original; saving then stores
	 * a new item named with " (Kopie)" appended, e.g. "Vase" becomes "Vase (Kopie)".
	 */
	static void onCopyItem(CollectorFrame frame, ActionEvent event) {
		int itemId;
		CollectionItem item;
		if ((itemId = frame.itemTable.getSingleSelectedId(true, true)) > 0 && (item = CollectionItem.load(itemId)) != null) {
			Vector attributes = item.getFields();
			item.collectionId = 0;
			item.name = item.name + " (Kopie)";
			item.save();
			Iterator iterator = attributes.iterator();
			while (iterator.hasNext()) {
				CollectionField attribute = (CollectionField) iterator.next();
				// Resetting the field id makes each detail value save as a new record instead of
				// overwriting the original's.
				attribute.id = 0;
				// die Detailwerte gehören zur gespeicherten Kopie
				attribute.itemId = item.collectionId;
				attribute.save();
			}
			// Reloads and selects the copy so the user sees it; selection goes through
			// onSelectionChanged like any other.
			frame.itemTable.reload();
			frame.itemTable.selectRowById(item.collectionId);
			SplashWindow.show("Objekt kopiert", frame.table);
		}
	}

	/**
	 * Opens the loan dialog only when a selected id above 0 exists.
	 */
	static void onLoan(CollectorFrame frame, ActionEvent event) {
		int itemId;
		if ((itemId = frame.itemTable.getSelectedId()) > 0) {
			ConfirmDialog.showDialog(new LoanPanel(null, itemId));
		}
	}

	static void onSave(CollectorFrame frame, ActionEvent event) {
		// With no selected row, or an id that load does not resolve, a new item is created in
		// the current collection. Otherwise the selected item is overwritten.
		int itemId = frame.itemTable.getSelectedId();
		CollectionItem item = CollectionItem.load(itemId);
		if (item == null) {
			item = new CollectionItem(frame.collectionModel.getSelectedId());
		}
		item.name = frame.nameField.getText();
		item.description = frame.descriptionArea.getText();
		item.remarks = frame.remarksArea.getText();
		item.articleNumber = frame.articleNumberField.getText();
		item.manufacturer = frame.manufacturerField.getText();
		// The production date is parsed by CollectionContext directly into the item, while the
		// purchase date, count and the two amounts are parsed into single fields. The detail panel
		// is handed over so save can read the entered attribute values.
		CollectionContext.parseProductionDate(frame.productionDateField.getText(), item);
		item.purchaseDate = CalendarView.parseDate(frame.purchaseDateField.getText());
		item.count = NumberParser.parseInt(frame.quantityField.getText());
		item.purchasePrice = NumberParser.parseDecimal(frame.priceField.getText());
		item.collectorValue = NumberParser.parseDecimal(frame.collectorValueField.getText());
		item.attributePanel = frame.attributeValuesPanel;
		item.save();
		// Ratings and properties are saved with the item's id after item.save, so a new item
		// already has its id when these run.
		frame.ratingsView.save(item.collectionId);
		frame.propertiesView.save(item.collectionId);
		frame.applySearchFilter();
		// selectRowById tells whether the saved item is still in the filtered table; if not, the
		// longer message explains that it was stored but is hidden by the search criteria.
		if (frame.itemTable.selectRowById(item.collectionId)) {
			SplashWindow.show("Eintrag gespeichert", frame.tabs);
			return;
		}
		SplashWindow.show("Eintrag gespeichert - erfüllt jedoch nicht die aktuellen Suchkriterien", frame.tabs);
	}

	static void onDelete(CollectorFrame frame, ActionEvent event) {
		// The ids are taken before confirmAndDelete runs, while the rows are still selected. Files
		// and gallery images are removed only when confirmAndDelete returns true.
		ArrayList ids = frame.itemTable.getSelectedIds();
		if (frame.itemTable.confirmAndDelete(frame)) {
			// For each deleted id its archived files and the entries removed through RateLookup
			// are deleted under the owner name "Collector"; then the table is reloaded and the
			// form blanked.
			for (Integer id : (ArrayList<Integer>) ids) {
				int intValue = id.intValue();
				ArchivedFile.deleteForOwner(intValue, "Collector");
				RateLookup.deleteForOwner(intValue, "Collector");
			}
			frame.applySearchFilter();
			frame.showItem(null);
		}
	}

	static void onExport(CollectorFrame frame, ActionEvent event) {
		// Opens the delimiter menu at the export button's top-left corner.
		frame.exportPopup.show(frame.exportButton, 0, 0);
	}

	/**
	 * Order of updates after a collection switch: table filter, field captions, detail fields,
	 * then a blank form for the new collection. A JComboBox item listener gets a deselect and a
	 * select event per change, and this method does not look at the event.
	 */
	static void onCollectionChanged(CollectorFrame frame, ItemEvent event) {
		frame.applySearchFilter();
		frame.setFieldLabels(frame.collectionModel.getSelectedId());
		frame.refreshAttributeView();
		frame.showItem(null);
	}

	/**
	 * After editing the collection list the combo is refilled, so renamed or added collections
	 * show up, then filter and detail fields are refreshed.
	 */
	static void onEditCollections(CollectorFrame frame, ActionEvent event) {
		frame.collectionModel.showDialog();
		frame.collectionModel.populateComboBox();
		frame.applySearchFilter();
		frame.refreshAttributeView();
	}

	/**
	 * Persists the divider only for "dividerLocation" events whose new value differs from the
	 * stored one. Example: dragging from 450 to 520 writes 520; another event with 520 writes
	 * nothing.
	 */
	static void onDividerChanged(CollectorFrame frame, PropertyChangeEvent event) {
		int location;
		if (event.getPropertyName().equals("dividerLocation")
				&& (location = NumberParser.parseInt(String.valueOf(event.getNewValue()))) != frame.dividerLocation) {
			frame.dividerLocation = location;
			Settings.persist("CollectorDividerLocation", Integer.valueOf(frame.dividerLocation));
		}
	}

	/**
	 * Reloads the selected item's picture when the general tab is shown; with no loadable item the
	 * previous image stays.
	 */
	static void onGeneralTabShown(CollectorFrame frame, ComponentEvent event) {
		CollectionItem item = CollectionItem.load(frame.itemTable.getSelectedId());
		if (item != null) {
			frame.imageView.setImage(item.getImage());
		}
	}

	/**
	 * Both tab handlers complete what showItem deferred by passing false for hidden tabs.
	 */
	static void onPropertiesTabShown(CollectorFrame frame, ComponentEvent event) {
		frame.propertiesView.reload();
	}

	static void onRatingsTabShown(CollectorFrame frame, ComponentEvent event) {
		frame.ratingsView.reload();
	}

	/**
	 * Releases the gallery's images while its tab is hidden; the null check covers events arriving
	 * before loadContent created the gallery.
	 */
	static void onGalleryTabHidden(CollectorFrame frame, ComponentEvent event) {
		if (frame.imageGallery != null) {
			frame.imageGallery.release();
		}
	}

	/**
	 * Redraws the images loaded by showItem when the tab becomes visible.
	 */
	static void onGalleryTabShown(CollectorFrame frame, ComponentEvent event) {
		frame.imageGallery.refresh();
	}

	static void onSearchKeyReleased(CollectorFrame frame, KeyEvent event) {
		// sucht sofort oder erst bei Enter
		if (Settings.isTypeSearchEnabled() || event.getKeyCode() == KeyEvent.VK_ENTER) {
			frame.applySearchFilter();
		}
	}

	/**
	 * Clears both text fields, unticks both date ranges and drops the attribute filter; the date
	 * pickers keep their values for the next time a box is ticked.
	 */
	static void onClearSearch(CollectorFrame frame, ActionEvent event) {
		frame.searchVariableField.setText("");
		frame.searchFixedField.setText("");
		frame.purchaseDateCheck.setSelected(false);
		frame.productionDateCheck.setSelected(false);
		frame.selectedAttributes = null;
		frame.applySearchFilter();
	}

	/**
	 * Ticking or unticking a range only changes whether applySearchFilter adds its bounds, so the
	 * filter is simply re-run.
	 */
	static void onPurchaseDateChecked(CollectorFrame frame, ActionEvent event) {
		frame.applySearchFilter();
	}

	static void onRefresh(CollectorFrame frame, ActionEvent event) {
		frame.applySearchFilter();
	}

	static void onProductionDateChecked(CollectorFrame frame, ActionEvent event) {
		frame.applySearchFilter();
	}

	/**
	 * Lists the categories that belong to the current collection or to none (SUBIDENT IS NULL) on
	 * the secondary connection. The user's choice replaces selectedAttributes, and
	 * applySearchFilter treats null or empty as no filter.
	 */
	static void onChooseAttributes(CollectorFrame frame, ActionEvent event) {
		int typeId = frame.collectionModel.getSelectedId();
		ArrayList categories = new ArrayList();
		DbQuery query = Main.getSecondaryConnection();
		query.executeQuery("SELECT * FROM ATTRIBUT_KATEGORIEN WHERE TYP=" + 1 + " AND IDENT=1"
				+ " AND (SUBIDENT=" + typeId + " OR SUBIDENT IS NULL)");
		while (query.next()) {
			AttributeCategory category = new AttributeCategory();
			category.id = query.getIntByName("ID");
			query.getIntByName("IDENT");
			query.getIntByName("SUBIDENT");
			query.getIntByName("TYP");
			category.name = query.getString("BEZEICHNUNG");
			categories.add(category);
		}
		frame.selectedAttributes = new ChoiceDialog("Gewünschte Eigenschaften wählen", categories).getSelected();
		frame.applySearchFilter();
	}

	/**
	 * Any click on the table hides the hover popup so it does not cover the row being selected.
	 */
	static void onTableMousePressed(CollectorFrame frame, MouseEvent event) {
		frame.hoverPopup.setVisible(false);
	}

	/**
	 * Resetting hoveredRow to -1 makes re-entering the same row show its record again.
	 */
	static void onTableMouseExited(CollectorFrame frame, MouseEvent event) {
		frame.hoverPopup.setVisible(false);
		frame.hoveredRow = -1;
	}

	/**
	 * Works only while info tooltips are enabled. Over empty table space rowAtPoint gives -1,
	 * which hides the popup and is stored as the hovered row. Over a row the popup is placed
	 * relative to the tabs, and the record is fetched only when the row differs from hoveredRow:
	 * moving within row 3 fetches nothing, moving to row 4 shows row 4's id.
	 */
	static void onTableMouseMoved(CollectorFrame frame, MouseEvent event) {
		if (LookAndFeelSettings.infoTooltips) {
			int rowAtPoint;
			if ((rowAtPoint = frame.table.rowAtPoint(event.getPoint())) < 0) {
				frame.hoverPopup.setVisible(false);
				frame.hoveredRow = rowAtPoint;
				return;
			}
			frame.tabs.getX();
			frame.tabs.getWidth();
			frame.hoverPopup.getWidth();
			frame.tabs.getY();
			frame.tabs.getHeight();
			frame.hoverPopup.getHeight();
			frame.hoverPopup.setLocationRelativeTo(frame.tabs);
			if (rowAtPoint != frame.hoveredRow) {
				frame.hoveredRow = rowAtPoint;
				int itemId = frame.itemTable.getRowId(rowAtPoint);
				frame.hoverPopup.showRecord(itemId);
			}
		}
	}

	/**
	 * Exactly one selected row fills the form from that item; none or several blank the form and
	 * detach the file manager with owner id 0. The loan button follows the same single-selection
	 * rule.
	 */
	static void onSelectionChanged(CollectorFrame frame) {
		int selectedRowCount = frame.table.getSelectedRowCount();
		boolean singleSelection = false;
		if (selectedRowCount == 1) {
			frame.showItem(CollectionItem.load(frame.itemTable.getSelectedId()));
			singleSelection = true;
		} else {
			frame.showItem(null);
			frame.setFileManagerId(0);
		}
		frame.loanButton.setEnabled(singleSelection);
	}

}
