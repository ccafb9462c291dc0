/*
 * Builds the stock window: a table of animals bound to TIER_HAUPT through SqlResultTable, a
 * toolbar whose buttons and print menu items send numbered codes through listener objects back
 * into runAction and print, and a name search with an inactive filter that both lead to runSearch.
 * loadContent has to run before runSearch, because it creates animalList and sets up its columns.
 * The static LookupRefresh.pending flag, set here and cleared in runSearch, decides whether breed
 * and colour choices are read again from TIER_COMBOS before the table reloads.
 */
package app.animal.gui;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTable;

import Tools.QueryBuilder;
import Tools.dialog.ConfirmDialog;
import Tools.fileutil.FileUtils;
import Tools.gui.view.ViewOpener;
import Tools.messages.Dialogs;
import Tools.table.columns.SqlResultTable;
import Tools.widgets.ToolBar;
import app.animal.Animal;
import app.animals.AnimalManager;
import app.animals.BreedingDocuments;
import app.main.ModuleFrame;
import app.model.ComboItem;

/**
 * Modul "Bestand": die Tiere der Tierart mit Anlegen, Bearbeiten, Löschen, Aktivieren,
 * CSV-Export und Druck der Bestandsliste und der Tier-Dokumente.
 */
public class AnimalModule extends ModuleFrame
{
	/**
	 * The visible table; animalList, created in loadContent, fills it and tracks its selection.
	 */
	JXTable animalTable;
	SqlResultTable animalList;
	JTextField searchField;
	JCheckBox inactiveCheck;
	JPopupMenu printMenu;
	private JButton newButton;
	private JButton deleteButton;
	private JButton activateButton;
	private JButton deactivateButton;
	private JButton exportButton;
	private JButton printButton;
	private JButton navigateButton;

	public AnimalModule()
	{
		animalTable = new JXTable();
		animalTable.addMouseListener(new StockTableMouseListener(this));
		searchField = new JTextField(15);
		searchField.addKeyListener(new StockSearchListener(this));
		inactiveCheck = new JCheckBox("inaktive Tiere anzeigen");
		inactiveCheck.addActionListener(new StockReloadListener(this));
		// The codes 1 to 7 given to StockActionListener are the action numbers that runAction
		// branches on.
		newButton = addButton("Neu", "/smp1/neu.png", new StockActionListener(this, 1));
		deleteButton = addButton("Löschen", "/smp1/loeschen.png", new StockActionListener(this, 2));
		activateButton = addButton("Aktivieren", "/smp1/neu.png", new StockActionListener(this, 3));
		deactivateButton = addButton("Deaktivieren", "/smp1/loeschen.png", new StockActionListener(this, 4));
		exportButton = addButton("Export", "/smp1/export.png", new StockActionListener(this, 5));
		printButton = addButton("Drucken", "/smp1/drucken.png", new StockActionListener(this, 6));
		navigateButton = addButton("Wechseln zu", "/smp1/suchen.png", new StockActionListener(this, 7));
		printMenu = new JPopupMenu();
		// The second argument is the document type passed to print; 0 is the stock list, and the
		// others print for one selected animal.
		addPrintItem("Bestandsliste", 0);
		addPrintItem("Datenblatt", 1);
		addPrintItem("Ahnentafel", 3);
		addPrintItem("Herkunftsnachweis", 5);
		addPrintItem("Kaufvertrag", 4);
		ToolBar toolBar = new ToolBar();
		toolBar.add(newButton);
		toolBar.add(deleteButton);
		toolBar.add(activateButton);
		toolBar.add(deactivateButton);
		toolBar.add(exportButton);
		toolBar.add(printButton);
		toolBar.add(navigateButton);
		toolBar.addSeparator();
		toolBar.add(new JLabel("Suche: "));
		toolBar.add(searchField);
		toolBar.add(inactiveCheck);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(animalTable), BorderLayout.CENTER);
		pack();
	}

	private JButton addButton(String text, String icon, StockActionListener listener)
	{
		JButton button = new JButton(text, new ImageIcon(getClass().getResource(icon)));
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setFocusable(false);
		button.addActionListener(listener);
		return button;
	}

	private void addPrintItem(String text, int type)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(new StockPrintListener(this, type));
		printMenu.add(item);
	}

	@Override
	protected String getModuleTitle()
	{
		return "Tierbestand";
	}

	/**
	 * Richtet die Tabelle für die Tierart ein und bietet die einmaligen Hinweise an.
	 */
	@Override
	protected void loadContent()
	{
		animalList = new SqlResultTable("Tierbestand");
		animalList.setTableName("TIER_HAUPT", "TIER_HAUPT");
		animalList.setTable(animalTable);
		animalList.addColumnWithCaption("NAME", "Name", true);
		// Captions follow the species: for birds the RUFNAME column is labelled as ring number.
		animalList.addColumnWithCaption("RUFNAME", AnimalManager.isBird() ? "Ring-Nr." : "Rufname", true);
		animalList.addColumnWithCaption("NR", "ZB-Nr.", true);
		animalList.addColumnWithCaption("CHIPNR", "Chip-Nr.", true);
		animalList.addColumnWithCaption("GESCHLECHT", "Geschlecht", true);
		animalList.addColumnWithCaption("RASSE", "Rasse", true);
		animalList.addColumnWithCaption("FARBE", "Farbe", true);
		// Only mammals get the configured birth date label; every other species shows the column
		// as hatched.
		animalList.addColumnWithCaption("GEBOREN", AnimalManager.isMammal() ? AnimalManager.getBirthDateLabel() : "Geschlüpft", true);
		animalList.addColumnWithCaption("GESTORBEN", "Gestorben", false);
		// Sex codes are shown through the choice list instead of as raw values.
		animalList.setColumnValues("GESCHLECHT", AnimalManager.getSexChoices());
		// Forces the next runSearch to load the breed and colour choices, which this method does
		// not set itself.
		LookupRefresh.pending = true;
		AnimalManager.runChipNrWizard();
		AnimalManager.showProPopup();
	}

	@Override
	protected void refreshContent()
	{
		runSearch();
	}

	/**
	 * Anlegen, Löschen und Aktivieren nur mit Schreibrecht.
	 */
	@Override
	protected void onActivate(boolean enabled)
	{
		// Export, print and navigate stay usable without write access; only these four buttons
		// follow the flag.
		newButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		activateButton.setEnabled(enabled);
		deactivateButton.setEnabled(enabled);
	}

	/**
	 * Lädt die Tiere nach Suchtext und Aktiv-Filter neu.
	 */
	final void runSearch()
	{
		// Breed and colour names are read again after they were edited.
		if (LookupRefresh.pending)
		{
			animalList.setColumnValues("RASSE", ComboItem.queryItems("TIER_COMBOS", AnimalManager.getBreedTable(), null));
			animalList.setColumnValues("FARBE", ComboItem.queryItems("TIER_COMBOS", AnimalManager.getColorTable(), null));
			LookupRefresh.pending = false;
		}
		QueryBuilder query = new QueryBuilder();
		// Only animals of the current species are listed, and inactive ones only while the box is
		// ticked.
		query.addCondition("TIERART", "=", AnimalManager.species);
		if (!inactiveCheck.isSelected())
			query.addCondition("AKTIV", "=", 1);
		query.addWordSearch("NAME", searchField.getText(), "AND", " ");
		animalList.setWhereClause(query.build());
		animalList.reload();
	}

	/**
	 * Führt eine Aktion der Werkzeugleiste aus: 1 Neu, 2 Löschen, 3 Aktivieren, 4 Deaktivieren,
	 * 5 Export, 6 Druckmenü, 7 Eltern, Wurfgeschwister und Nachkommen des markierten Tieres.
	 */
	final void runAction(int action)
	{
		if (action == 1)
		{
			Animal animal = new Animal();
			animal.fixedName = true;
			animal.fixedOwner = true;
			// Saved first like every new animal; cancelling the editor deletes it again.
			AnimalManager.saveAnimal(animal);
			ViewOpener.open(this, AnimalFormPanel.class, animal, true, AnimalMainDataPanel.class);
		}
		else if (action == 2)
		{
			animalList.deleteSelected();
		}
		else if (action == 3 || action == 4)
		{
			// Activation and deactivation need at least one selected animal; otherwise a message
			// is shown and the table is not reloaded.
			if (animalList.getSelectedIds().isEmpty())
			{
				Dialogs.showMessage("Es sind keine Tiere ausgewählt.");
				return;
			}
			String reason = null;
			if (action == 4)
			{
				reason = Dialogs.askInput(this, "Grund (optional):", "");
				// A null answer from the input dialog aborts the deactivation.
				if (reason == null)
					return;
			}
			// Code 3 activates and code 4 deactivates; an empty reason is passed as null, and
			// activation never passes a reason.
			AnimalManager.setAnimalsActive(animalList.getSelectedIds(), action == 3, reason == null || reason.isEmpty() ? null : reason);
		}
		else if (action == 5)
		{
			// Export returns without reloading the table.
			AnimalManager.exportAnimals(animalList.getSelectedOrAllIds());
			return;
		}
		else if (action == 6)
		{
			printMenu.show(printButton, 0, printButton.getHeight());
			return;
		}
		else if (action == 7)
		{
			// Requires exactly one selected animal; its context menu opens below the navigate
			// button.
			Animal animal = AnimalManager.findById(animalList.getSingleSelectedId(false, true));
			if (animal != null)
				animal.contextMenu().show(navigateButton, 0, navigateButton.getHeight());
			return;
		}
		// Only actions 1 to 4 reach this reload, since 5, 6 and 7 return early, as do 3 and 4
		// without a selection.
		runSearch();
	}

	/**
	 * Öffnet das markierte Tier im Editor.
	 */
	final void editSelected()
	{
		Animal animal = AnimalManager.findById(animalList.getSelectedId());
		// The list is reloaded only when open returns true.
		if (animal != null && ViewOpener.open(this, AnimalFormPanel.class, animal, false, null))
			runSearch();
	}

	/**
	 * Druckt die Bestandsliste (0) oder ein Dokument des markierten Tieres (1 Datenblatt,
	 * 3 Ahnentafel, 4 Kaufvertrag, 5 Herkunftsnachweis).
	 */
	final void print(int type)
	{
		if (type == 0)
		{
			// A template file is chosen on each print; cancelling the file dialog prints nothing.
			File file = FileUtils.openFileDialogForKey("Vorlage für die Bestandsliste wählen", false, "TierVorlagen");
			if (file != null)
				BreedingDocuments.printAnimalList(animalList.getSelectedOrAllIds(), file);
			return;
		}
		Animal animal = AnimalManager.findById(animalList.getSingleSelectedId(false, true));
		if (animal == null)
			return;
		if (type == 4)
		{
			// Purchase contracts are offered only for dogs, cats, horses and birds.
			if (!AnimalManager.isDog() && !AnimalManager.isCat() && !AnimalManager.isHorse() && !AnimalManager.isBird())
			{
				Dialogs.showMessage("Für diese Tierart gibt es keine Kaufvertrag-Vorlage.");
				return;
			}
			SalesData sales = new SalesData(animal);
			// The contract data are entered in a confirm dialog; only a confirmed dialog exports
			// the document and reloads the list.
			if (ConfirmDialog.showDialog(sales))
			{
				BreedingDocuments.exportDocument(4, null, animal, sales);
				runSearch();
			}
			return;
		}
		// Data sheet, pedigree and origin certificate share this path: a template is chosen and
		// the document is exported for the animal.
		File file = FileUtils.openFileDialogForKey("Vorlage wählen", false, "TierVorlagen");
		if (file != null)
			BreedingDocuments.exportDocument(type, file, animal, null);
	}
}
