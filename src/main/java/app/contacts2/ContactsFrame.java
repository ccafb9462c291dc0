/*
 * Provides the contacts search window: the filter widgets at the top are turned into a
 * Tools.QueryBuilder where-clause by performSearch, which applies it to contactList, reloads the
 * bound resultTable and shows the hit count in the results title. The constructor only builds the
 * widgets; frameOpened must run before any search, because it binds contactList to the table,
 * defines its columns, fills the group, branch and type combos, and only then sets the static
 * loaded flag. The static flags loaded, searchPending and resetPending are shared by all
 * instances, and refreshAfter uses the two pending flags to catch up on a reset or a search when
 * the frame is activated or after an edit. Selected or listed contact ids from contactList feed
 * the preview, the row popup, the mail and label modules, clipboard copy and the CSV and e-mail
 * exports.
 */
package app.contacts2;

import Control.Main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.pushingpixels.flamingo.api.common.JCommandButton;

import app.contacts3.Address;
import app.contacts3.BankAccount;
import app.contacts3.Company;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;
import app.contacts3.ContactGroup;
import app.contacts3.Person;
import app.contacts.ContactHelper;
import app.export.CsvExporter;
import app.label.LabelManagerFrame;
import app.mail.model.MailAddress;
import app.newsletter.gui.NewsletterFrame;
import app.main.MainFrame;
import app.main.ModuleRegistry;
import app.model.ComboItem;

/**
 * Hauptfenster für Kontakte-Suche
 */
public class ContactsFrame extends JInternalFrame implements messaging.ChangeSource, viewer.ObjectViewer
{
	/**
	 * Listet alle Kontakte, modifizierbar durch Suchparameter
	 */
	Tools.table.columns.SqlResultTable contactList=new Tools.table.columns.SqlResultTable("Kontakte");

	/** Eine erneute Suche steht an */
	public static boolean searchPending = false;
	/** Das Löschen / Zurücksetzen der Filter-Optionen anstehen */
	public static boolean resetPending = false;

	/**
	 * Gibt an, ob die Filter-Einstellungen geladen sind; solange nicht,
	 * wird keine Suche ausgeführt
	 */
	static boolean loaded = false;

	/**
	 * Vorschau-Fenster, das beim Überfahren der Ergebnis-Liste angezeigt wird
	 */
	RowPopup rowPopup;

	/**
	 * Empty body: attaching a child change source has no effect on this frame.
	 */
	@Override
	public final void attach(messaging.ChangeSource child)
	{
	}

	/**
	 * Empty body: incoming change messages are ignored here; outside code instead sets the public
	 * static flags searchPending and resetPending, which refreshAfter reads the next time the
	 * frame is activated.
	 */
	@Override
	public final void receive(String name, Object value)
	{
	}

	/**
	 * Aktiviert / deaktiviert die Buttons zum Anlegen, Löschen und Einfügen
	 * @param enabled true zum Aktivieren
	 */
	@Override
	public final void setEditable(boolean enabled)
	{
		// Only these three toolbar buttons change state; copy, refresh, clear and all menu entries
		// stay usable whatever the argument.
		newContactButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		pasteButton.setEnabled(enabled);
	}

	/**
	 * Führt die Suche aus, sofern die Filter geladen sind, und setzt die
	 * anstehende Suche zurück.
	 */
	final void searchIfLoaded()
	{
		// loaded is false until frameOpened has set up the table and combos, and also while
		// resetFilterDefaults refills combos; returning early keeps combo events fired during
		// setup from reloading a table that is not configured yet.
		if (!loaded)
		{
			return;
		}
		performSearch();
		// The flag is cleared only after a real search, so a search requested before loading stays
		// pending and is run by a later refreshAfter.
		searchPending = false;
	}

	/**
	 * Führt die Suche gemäß den Filter-Einstellungen aus
	 */
	final void performSearch()
	{
		// "alle" bedeutet: Kein Filter
		Tools.QueryBuilder searchB=new Tools.QueryBuilder();

		// The customer-number text is passed on even when empty; how an empty text or several
		// space-separated words become conditions is decided inside QueryBuilder.addWordSearch.
		searchB.addWordSearch("NR", customerNrField.getText(),"AND"," ");
		// Freitext!
		String name = nameField.getText();
		// The free-text name matches a contact whose nickname or name matches, or any contact that
		// has a person row with a matching last or first name, so a firm is found through the name
		// of one of its people.
		if (!name.isEmpty())
		{
			Tools.QueryBuilder nameQuery = new Tools.QueryBuilder();
			nameQuery.setOperator("OR");
			nameQuery.addLike("NICKNAME", name);
			nameQuery.addLike("NAME", name);

			// Personennamen
			Tools.QueryBuilder personQuery = new Tools.QueryBuilder("KONTAKT_PERSON");
			personQuery.addLike("NAME", name);
			personQuery.addLike("VORNAME", name);
			personQuery.setOperator("OR");
			// The person query selects ID_KONTAKT so its result can be compared with the main
			// table's ID column inside the OR group built above.
			nameQuery.addSubquery("ID", personQuery.buildSelect("ID_KONTAKT"), true);
			// The OR group is added as one clause, so the name alternatives are combined as a unit
			// with the other filters instead of loosening them.
			searchB.addClause(nameQuery.build(), true);
		}
		String zipCity = zipCityField.getText();
		// One text is tested against both postal code and city of every stored address of a
		// contact; a contact with several addresses matches if any one of them fits.
		if (!zipCity.isEmpty())
		{
			Tools.QueryBuilder zipCityQuery = new Tools.QueryBuilder("KONTAKT_ADRESSEN");
			zipCityQuery.setOperator("OR");
			zipCityQuery.addLike("PLZ", zipCity);
			zipCityQuery.addLike("ORT", zipCity);
			searchB.addSubquery("ID", zipCityQuery.buildSelect("ID_KONTAKT"), false);
		}
		// Customers are the contacts that have a number, so this filter just requires NR to be
		// set.
		if (customersOnlyCheck.isSelected())
		{
			searchB.addClause("NR IS NOT NULL", true);
		}
		// Gruppe
		int groupId = ComboItem.getSelectedId(groupCombo);

		// Only a positive group id restricts the result; an id of zero or below leaves groups
		// unfiltered.
		if (groupId > 0)
		{
			// groupId is an int, so the concatenation can only put digits into the statement.
			String subQuery = "SELECT ID_KONTAKT FROM KONTAKT_GRUPPEN WHERE ID_GRUPPE=" + groupId;
			searchB.addSubquery("ID", subQuery, false);
		}
		// Eigenschaften
		searchB.addSubquery("ID", extraSearchFields.buildQuery(), true);
		// Kommunikations-Typ
		String value = valueField.getText();
		// The communication filter is used only when a value is typed; the type combo alone does
		// not filter anything.
		if (!value.isEmpty())
		{
			int type = ComboItem.getSelectedId(contactTypeCombo);
			Tools.QueryBuilder commQuery = new Tools.QueryBuilder("KONTAKT_KONTAKT");
			commQuery.addLike("WERT", value);
			// A positive type narrows the match to that kind of entry; with a type of zero or
			// below the value is searched in entries of every type.
			if (type > 0)
			{
				commQuery.addClause("TYP=" + type, true);
			}
			String subQuery = commQuery.buildSelect("ID_KONTAKT");
			searchB.addSubquery("ID", subQuery, false);
		}
		// Branche
		int selectedBranch = branchCombo.getSelectedIndex();
		// Index 0 is the "alle" entry placed first by resetFilterDefaults, and clearSearch sets
		// index -1; neither is above zero, so both leave branches unfiltered.
		if (selectedBranch > 0)
		{
			String branch = (String) branchCombo.getSelectedItem();
			// The branch text is placed between single quotes in the statement below, so embedded
			// quotes are escaped first.
			branch = Control.database.DbQuery.escapeQuotes(branch);
			String subQuery = "SELECT ID_KONTAKT FROM KONTAKT_FIRMA WHERE BRANCHE='" + branch + "'";
			searchB.addSubquery("ID", subQuery, false);
		}
		// Aufnahmedatum
		searchB.addCondition("aufnahmedatum", ">=", dateFilter.getFrom());
		searchB.addCondition("aufnahmedatum", "<=", dateFilter.getTo());
		searchB.addCondition("aufnahmedatum", ">=", dateFilter.getFrom());
		searchB.addCondition("aufnahmedatum", "<=", dateFilter.getTo());
		// The where-clause must be set before reload, and the row count for the title is read only
		// after reload, so it reflects the new result.
		contactList.setWhereClause(searchB.build());
		contactList.reload();

		// For example a reload returning 42 rows sets the title to "42 Kontakte".
		resultsPanel.setTitle(contactList.getRowCount() + " Kontakte");
	}

	/**
	 * Befüllt die Kombinationslisten für Gruppen und Branchen neu.
	 */
	final void resetFilterDefaults()
	{
		// loaded is saved and forced to false so selection changes fired while the combos are
		// refilled run no search through searchIfLoaded; the saved value is restored at the end.
		boolean temp = loaded;
		loaded = false;
		String all = "alle";
		// Kontaktgruppen
		ContactGroup.fillCombo(groupCombo, all);
		// Branchen
		Company.fillCombo(all, branchCombo);
		// Clearing resetPending here makes a reset requested from outside run once per request.
		resetPending = false;
		// During frameOpened the saved value is false, so loaded stays false until frameOpened
		// sets it after this call.
		loaded = temp;
	}

	/**
	 * Führt gezielte Aktualisierungen mit der angegebenen ID durch
	 * @param id ID des auszuwählenden Kontaktes (0 = keiner)
	 */
	private void refreshAfter(int id)
	{
		// zunächst Reset und Suche, falls diese anstehen:
		if (resetPending)
		{
			// The reset runs before the search so a pending search already sees the refilled group
			// and branch lists.
			resetFilterDefaults();
		}
		if (searchPending)
		{
			// searchIfLoaded leaves searchPending set when the frame is not loaded yet, so the
			// request survives until the next activation.
			searchIfLoaded();
		}
		// dann den einen Eintrag auswählen
		if (id > 0)
		{
			// Selecting after the search means a contact just created or edited is highlighted in
			// the fresh result, provided it matches the current filters.
			contactList.selectRowById(id);
		}
	}

	/**
	 * Fügt zu jedem ausgewählten Kontakt die erste E-Mail-Adresse als
	 * Empfänger zur aktuellen Mail hinzu und öffnet das Mail-Modul
	 * @param replace Sollen bereits in der Liste vorhandene Empfänger
	 * durch die ausgewählten ersetzt werden?
	 */
	final void addSelectedRecipients(boolean replace)
	{
		Contact c;
		// Without selected rows nothing happens at all, not even opening the mail module.
		ArrayList<Integer> keys = contactList.getSelectedIds();
		if (keys == null || keys.isEmpty())
		{
			return;
		}
		// The mail module object is only looked up here; if the registry returns none, the method
		// stops without adding anything.
		NewsletterFrame mail = (NewsletterFrame) ModuleRegistry.getModuleObject(NewsletterFrame.class);
		if (mail == null)
		{
			return;
		}
		// newMail passes true, so its recipients are cleared first; addToMail passes false and
		// appends to the existing list.
		if (replace)
		{
			mail.clearRecipients();
		}
		ArrayList<ContactEntry> emails;
		// 0 = normaler Empfänger, 1 = CC, 2 = BCC
		int targetType = 0;
		if (ccItem.isSelected())
		{
			targetType = 1;
		}
		else if (bccItem.isSelected())
		{
			targetType = 2;
		}
		for (int key : keys)
		{
			// Ids whose contact cannot be loaded are skipped instead of aborting the loop.
			c = ContactHelper.getContactById(key);
			if (c == null)
			{
				continue;
			}
			// Typ 4 = E-Mail
			emails = ContactEntry.findByKontaktAndType(c.id, 4);
			for (ContactEntry e : emails)
			{
				MailAddress recipient = null;
				String name = c.describeName(false, false);
				// The switch accepts type 4 only, so entries of any other type returned by the
				// lookup leave recipient null and are passed over.
				switch (e.type)
				{
					case 4:
						recipient = new MailAddress(name, e.value);
						break;
				}
				if (recipient != null)
				{
					mail.addRecipient(recipient, targetType);
					// The break after the first match adds at most one address per contact; a
					// contact with two e-mail entries contributes only the first one returned.
					break;
				}
			}
		}
		// The mail module is opened even when none of the selected contacts had an e-mail address.
		ModuleRegistry.open(NewsletterFrame.class, true);
	}

	void frameActivated(InternalFrameEvent evt)
	{
		// Activation catches up on a pending reset or search but selects no row, since 0 is not
		// above zero.
		refreshAfter(0);
	}

	/**
	 * Richtet Druck-Button, Ergebnis-Liste und Filter beim Öffnen ein und
	 * führt die erste Suche aus
	 */
	void frameOpened(InternalFrameEvent evt)
	{
		// The print template is taken from the application's "Kontakte" subdirectory.
		File file = new File(Control.AppPaths.getSubDirPath("Kontakte"));
		Tools.template.TemplatePanel printTemplate = new Tools.template.TemplatePanel(file, "Liste", "Liste Kontakte");
		// The button is made as tall as the toolbar currently is, so it lines up with the buttons
		// added in initComponents.
		JCommandButton printButton = Tools.fileutil.CommandButtonFactory.createCommandButton("Drucken", "Liste", "/smp1/drucken.png",
				new Dimension(150, toolBar.getHeight()), printTemplate, true);
		// The listener gets this frame twice and the template, which holds the list layout chosen
		// in the button.
		printButton.addActionListener(new PrintListener(this, this, printTemplate));
		toolBar.add(printButton);
		// The result list is bound to the table only here, which is why searches before this point
		// must be blocked by the loaded flag.
		contactList.setTable(resultTable);
		contactList.setTableName("KONTAKT_VIEW", "KONTAKT_HAUPT");
		// The number column gets a custom comparator so the table sorts it with that instead of
		// its default ordering.
		contactList.addColumn("NR", "Nr.", true, null, Tools.swing.AppHelper.newComparator());
		contactList.addColumnWithVisibility("NAME", true);
		contactList.addColumnWithVisibility("NICKNAME", false);
		contactList.addColumnWithVisibility("AUFNAHMEDATUM", false);
		// The selection listener is registered after the columns so row selections are tied to a
		// configured list.
		contactList.addSelectionListener(new ResultRowListener(this));
		// The extra fields reuse the first action listener of refreshButton, the RefreshListener
		// registered in initComponents; changing the order of listeners on that button changes
		// what the fields trigger.
		extraSearchFields.setField("Kontakte", refreshButton.getActionListeners()[0]);
		Main.refreshUi();
		// Date changes trigger the same listeners as the refresh button, so a new date range
		// re-runs the search.
		dateFilter.addActionListeners(refreshButton.getActionListeners());
		// The communication-type combo is filled here, before loaded becomes true, so its change
		// events run no search.
		Tools.swing.AppHelper.fillCategoryCombo(contactTypeCombo, "alle");
		resetFilterDefaults();
		// Setting loaded only after every list and combo is ready makes the following call the
		// first search that actually runs.
		loaded = true;
		searchIfLoaded();
	}

	/**
	 * Sucht bei Live-Suche nach jeder Eingabe, sonst nur bei Enter
	 */
	void searchFieldKeyReleased(KeyEvent evt)
	{
		// With live search enabled every key release searches; otherwise only Enter does.
		if (Control.database.Settings.isTypeSearchEnabled() || evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			searchIfLoaded();
		}
	}

	void filterChanged(ActionEvent evt)
	{
		searchIfLoaded();
	}

	void refreshBranches(ActionEvent evt)
	{
		// The branch list is refilled without the loaded guard of resetFilterDefaults, and "alle"
		// is again placed first.
		Company.fillCombo("alle", branchCombo);
	}

	void newContact(ActionEvent evt)
	{
		// showDialog returns null when no contact was entered, and then nothing is saved.
		NewContactDialog dialog = new NewContactDialog();
		Contact contact = dialog.showDialog();
		if (contact != null)
		{
			// The contact is saved before the edit form opens, so the form and refreshAfter work
			// with its stored id.
			contact.save(false);
			// The list is refreshed and the new contact selected only when the edit form reports
			// success.
			if (Tools.gui.view.ViewOpener.open(this, ContactEditForm.class, contact, true, null))
			{
				refreshAfter(contact.id);
			}
		}
	}

	void deleteContacts(ActionEvent evt)
	{
		// The list is searched again only when deleteSelected reports that rows were deleted.
		if (contactList.deleteSelected())
		{
			searchIfLoaded();
		}
	}

	void refresh(ActionEvent evt)
	{
		searchIfLoaded();
	}

	void clearSearch(ActionEvent evt)
	{
		nameField.setText("");
		zipCityField.setText("");
		valueField.setText("");
		customerNrField.setText("");
		customersOnlyCheck.setSelected(false);
		dateFilter.reset();
		// Index -1 on branches and index 0 on groups both count as no filter in performSearch.
		branchCombo.setSelectedIndex(-1);
		groupCombo.setSelectedIndex(0);
		extraSearchFields.reset();
		// performSearch is called directly, so the cleared search runs even before loaded is set
		// and leaves searchPending as it was.
		performSearch();
	}

	void pasteContact(ActionEvent evt)
	{
		ContactDialog clipboardImport = new ContactDialog();
		// A positive number from the clipboard dialog is a contact to open in the edit form.
		int id = clipboardImport.getContinueNumber();
		if (id > 0)
		{
			Tools.gui.view.ViewOpener.open(this, ContactEditForm.class, ContactHelper.getContactById(id), true, null);
		}
		// Only a saved import refreshes the list and selects the contact named by getNumber.
		if (clipboardImport.isSaved())
		{
			refreshAfter(clipboardImport.getNumber());
		}
	}

	void copyAddress(ActionEvent evt)
	{
		// Only a single selected id above zero leads to a contact lookup; otherwise nothing is
		// copied.
		int id = contactList.getSingleSelectedId(true, true);
		Contact contact = null;
		if (id > 0)
		{
			contact = ContactHelper.getContactById(id);
		}
		if (contact != null)
		{
			// The address text produced by getLetterText(0, 0) is what lands on the clipboard.
			Tools.ClipboardTools.copy(contact.getLetterText(0, 0));
		}
	}

	void resultTableClicked(MouseEvent evt)
	{
		// Only double clicks open the contact; the hover popup is hidden first so it does not stay
		// over the edit form.
		if (evt.getClickCount() == 2)
		{
			rowPopup.setVisible(false);
			Contact contact = ContactHelper.getContactById(contactList.getSelectedId());
			if (contact != null && Tools.gui.view.ViewOpener.open(this, ContactEditForm.class, contact, false, null))
			{
				// After a successful edit the list is refreshed and the edited contact reselected.
				refreshAfter(contact.id);
			}
		}
	}

	void resultSelectionChanged(javax.swing.event.ListSelectionEvent evt)
	{
		// The preview follows the selected id on every selection change.
		previewPanel.showContact(contactList.getSelectedId());
	}

	void resultTableExited(MouseEvent evt)
	{
		rowPopup.setVisible(false);
	}

	/**
	 * Zeigt die Vorschau zur Zeile unter dem Mauszeiger
	 */
	void resultTableMoved(MouseEvent evt)
	{
		// Hover previews are shown only when the info tooltips setting is on.
		if (Control.LookAndFeelSettings.infoTooltips)
		{
			int row = resultTable.rowAtPoint(evt.getPoint());
			// rowAtPoint gives -1 when the mouse is below the last row, which hides the popup.
			if (row < 0)
			{
				rowPopup.setVisible(false);
				return;
			}
			// The popup is placed 10 pixels right and below the pointer in screen coordinates; a
			// pointer at 400,300 puts it at 410,310.
			int x = evt.getLocationOnScreen().x + 10;
			int y = evt.getLocationOnScreen().y + 10;
			rowPopup.setLocation(x, y);
			// The table row under the pointer is turned into a contact id through the result list
			// before the popup shows it.
			int id = contactList.getRowId(row);
			rowPopup.showContact(id);
		}
	}

	void checkDuplicates(ActionEvent evt)
	{
		// A message is shown only when checkConflicts returns false, meaning no duplicates were
		// reported.
		if (!Tools.swing.AppHelper.checkConflicts(null))
		{
			Tools.messages.Dialogs.showMessage("Es wurden keine mehrfach vorkommenden Kontakte gefunden.");
		}
	}

	void sendToLabels(ActionEvent evt)
	{
		// Contacts are collected first so that unloadable ids are dropped and the label module is
		// only touched when at least one contact remains.
		ArrayList<Integer> ids = contactList.getSelectedIds();
		ArrayList<Contact> contacts = new ArrayList<>();
		if (ids != null)
		{
			for (Integer id : ids)
			{
				Contact contact = ContactHelper.getContactById(id.intValue());
				if (contact != null)
				{
					contacts.add(contact);
				}
			}
		}
		LabelManagerFrame labels;
		// The label module object must already exist; if none is registered, nothing is sent and
		// no question is asked.
		if (!contacts.isEmpty() && (labels = (LabelManagerFrame) ModuleRegistry.getModuleObject(LabelManagerFrame.class)) != null)
		{
			for (Contact contact : contacts)
			{
				labels.setSource(contact);
			}
			// The label module is told to reload once, after all contacts were set as sources.
			labels.requestReload();
			// The question names the count, for example "3 Kontakte an Etiketten-Zusammenstellung
			// gesendet."
			if (Tools.messages.Dialogs.confirm(
					contacts.size()
					+ " Kontakte an Etiketten-Zusammenstellung gesendet.\nEtiketten-Modul jetzt öffnen?"))
			{
				ModuleRegistry.open(LabelManagerFrame.class, true);
			}
		}
	}

	/**
	 * Exportiert alle Kontakte der Ergebnis-Liste als CSV-Datei
	 */
	void exportContacts(ActionEvent evt)
	{
		// Nothing happens when the save dialog returns no file.
		File file = Tools.fileutil.FileUtils.saveFileDialog("Kontakte exportieren", null, "Kontakte.csv");
		if (file != null)
		{
			// The wait cursor is switched on before loading contacts and switched off below after
			// either the export or the error message.
			MainFrame.applyWaitCursor(this, true);
			// All ids of the current result list are exported, not only the selected rows.
			ArrayList<Integer> ids = contactList.getAllIds();
			if (ids != null && !ids.isEmpty())
			{
				CsvExporter csv = new CsvExporter();
				for (Integer idValue : ids)
				{
					int id = idValue.intValue();
					Contact contact = ContactHelper.getContactById(id);
					if (contact != null)
					{
						csv.add("Nr.", contact.number);
						csv.add("Nickname", contact.nickname);
						csv.add("Voller Name", contact.describeName(false, false));
						csv.add("Steuernr.", contact.taxNumber);
						// A fresh Person is the default, so a firm without people still reaches
						// the person columns; only a person contact whose getPerson returns null
						// skips them.
						Person person = new Person();
						if (contact.isFirm())
						{
							Company company = contact.getCompany();
							if (company != null)
							{
								csv.add("Firma", company.name);
								csv.add("Branche", company.industry);
							}
							ArrayList<Person> persons = contact.getPersons();
							if (persons != null && !persons.isEmpty())
							{
								// For a firm, the first stored person supplies salutation, names
								// and birth date.
								person = persons.get(0);
							}
						}
						else if (contact.isPerson())
						{
							person = contact.getPerson();
						}
						if (person != null)
						{
							csv.add("Anrede", Person.salutationLabel(person.salutation));
							csv.add("Name", person.lastName);
							csv.add("Vorname", person.firstName);
							csv.add("Geburtsdatum", Tools.swing.AppHelper.formatDate(person.birthDate));
						}
						// Each filled extra field becomes a column named after its key.
						for (Tools.variablefields.VariableEntry field : (ArrayList<Tools.variablefields.VariableEntry>) Tools.variablefields.VariableFieldStore.loadFilledFields("Kontakte", contact.id))
						{
							csv.add(field.key, field.value);
						}
						csv.add("Gruppen", contact.getGroupNames());
						// Addresses are numbered from 1, so a contact with two addresses gets
						// columns such as "PLZ (1)" and "PLZ (2)".
						int addressNr = 1;
						for (Address address : Address.findByContact(id))
						{
							String suffix = " (" + addressNr + ")";
							csv.add("Adresse Bezeichnung" + suffix, address.label);
							csv.add("Adresszusatz" + suffix, address.suffix);
							csv.add("Postfach" + suffix, address.poBox);
							csv.add("Straße" + suffix, address.street);
							csv.add("PLZ" + suffix, address.postalCode);
							csv.add("Ort" + suffix, address.city);
							csv.add("Land" + suffix, address.country);
							csv.add("Region" + suffix, address.region);
							addressNr++;
						}
						for (ContactEntry entry : ContactEntry.findByKontakt(id))
						{
							// Each communication entry becomes a column named by its type label.
							csv.add(ContactEntry.typeLabel(entry.type), entry.value);
						}
						// Bank accounts are numbered from 1 in the same way as addresses.
						int accountNr = 1;
						for (BankAccount account : BankAccount.findByContact(id))
						{
							String suffix = " (" + accountNr + ")";
							csv.add("Konto-Inhaber" + suffix, account.holder);
							csv.add("Konto-Nr." + suffix, account.accountNumber);
							csv.add("BLZ" + suffix, account.bankCode);
							csv.add("Bank" + suffix, account.bank);
							csv.add("BIC" + suffix, account.bic);
							csv.add("IBAN" + suffix, account.iban);
							accountNr++;
						}
						// finishRow closes this contact's row, so the next contact's values start
						// a new row.
						csv.finishRow();
					}
				}
				// The file is written once, after every contact has been added.
				csv.writeCsv(file);
			}
			else
			{
				Tools.messages.Dialogs.showError("Keine Kontakte für den Export verfügbar.");
			}
			MainFrame.applyWaitCursor(this, false);
		}
	}

	/**
	 * Exportiert alle vorhandenen E-Mail-Adressen als Textdatei
	 */
	void exportEmails(ActionEvent evt)
	{
		File file = Tools.fileutil.FileUtils.saveFileDialog("Mail-Adressen exportieren", null, "E-Mail-Adressen.txt");
		if (file != null)
		{
			StringBuilder builder = new StringBuilder();
			int count = 0;
			// Typ 4 = E-Mail
			ArrayList<ContactEntry> mails = ContactEntry.findAllSortedByValue(4);
			if (mails == null || mails.isEmpty())
			{
				Tools.messages.Dialogs.showError("Keine E-Mail-Adressen vorhanden.");
				return;
			}
			for (ContactEntry mailEntry : mails)
			{
				builder.append(mailEntry.value);
				builder.append("\n");
				count++;
			}
			// trim drops the final newline, so three addresses give "a\nb\nc" and a count of 3.
			if (Tools.fileutil.FileUtils.writeTextFile(file, builder.toString().trim(), null))
			{
				Tools.messages.Dialogs.showMessage("Liste wurde exportiert:\n" + file.getAbsolutePath() + "\n"
						+ count + " Einträge)");
				return;
			}
			Tools.messages.Dialogs.showError("Liste konnte nicht exportiert werden\n(möglicherweise bestehen keine Schreibrechte für den gewählten Ordner).");
		}
	}

	void newMail(ActionEvent evt)
	{
		// New mail: existing recipients are replaced by the selected contacts.
		addSelectedRecipients(true);
	}

	void addToMail(ActionEvent evt)
	{
		// Add to mail: selected contacts are appended to the existing recipients.
		addSelectedRecipients(false);
	}

	void openHelp(ActionEvent evt)
	{
		// The help PDF is looked up through the application's help path and opened with the file
		// utilities.
		File file = Control.AppPaths.getHelpFile("Hilfe Kontakte.pdf");
		Tools.fileutil.FileUtils.openFile(file);
	}

	/**
	 * Creates new form ContactsFrame
	 */
	public ContactsFrame()
	{
		// The constructor only builds the widgets; no database access happens before frameOpened.
		initComponents();
	}

	/**
	 * Groups the normal, CC and BCC menu items so that exactly one recipient type is selected at a
	 * time.
	 */
	private ButtonGroup recipientTypeGroup;
	/** Such- und Filter-Teil des Fensters */
	private JPanel searchPanel;
	/** Mittlerer Bereich des Such-Teils mit den Suchfeldern */
	private JPanel groupPanel;
	/**
	 * Label für Namens-Suchfeld
	 */
	private JLabel nameLabel;
	/**
	 * Freitext-Feld für Suche nach Namen (Vorname, Nachname usw.)
	 */
	JTextField nameField;
	/** Zugehöriges Label für PLZ / Ort */
	private JLabel zipCityLabel;
	/** Freitext nach PLZ / Ort */
	JTextField zipCityField;
	/** Enthält Suchbegriff für Kommunikationsdaten */
	JTextField valueField;
	/** Label für Kontaktgruppen-Dropdown */
	private JLabel groupLabel;
	/** Liste der Kontaktgruppen, nach denen gefiltert werden kann */
	JComboBox groupCombo;
	/** Zugehöriges Label für Kundennummer */
	private JLabel customerNrLabel;
	/** Freitext-Feld für Suche nach Kundennummer */
	private JTextField customerNrField;
	/** Auswählbare Kommunikations-Arten des Kontaktes nach denen gesucht wird */
	JComboBox contactTypeCombo;
	/** Allgemeines */
	private JPanel generalPanel;
	/** Label für Allgemeines */
	private JLabel generalHeaderLabel;
	/** Option, nur Kontakte mit Kunden-Nr. anzuzeigen */
	JCheckBox customersOnlyCheck;
	/** Label für Gruppenkontakte */
	private JLabel groupsHeaderLabel;
	/** Dropdown-Auswahl der vorhandenen Branchen */
	JComboBox branchCombo;
	/** Zugehöriges Label für Branche */
	private JLabel branchLabel;
	/** Aktualisiert die Branchen-Liste aus der Datenbank */
	private JButton refreshBranchesButton;
	/** Kopiert die Anschrift des ausgewählten Kontaktes in die Zwischenablage */
	private JButton copyButton;
	/** Prüft auf doppelte Kontakte */
	private JMenuItem checkDuplicatesItem;
	/** Sendet ausgewählte Kontakte an die Etiketten-Zusammenstellung */
	private JMenuItem sendToLabelsItem;
	/** Löscht ausgewählte Kontakte aus Datenbank */
	private JButton deleteButton;
	/** Legt einen neuen Kontakt an */
	private JButton newContactButton;
	/** Liest fürs Einfügen aus der Zwischenablage */
	private JButton pasteButton;
	/**
	 * Button zum Aktualisieren der Eingabefelder und Liste
	 */
	JButton refreshButton;
	/** Setzt die Suchfelder zurück und sucht erneut */
	private JButton clearSearchButton;
	/** Überschrift für die Suche in weiteren Daten */
	private JLabel extraSearchLabel;
	/** Panel rechts mit der Vorschau */
	private JPanel sidePanel;
	/** Erste Trennlinie */
	private JSeparator firstSeparator;
	/** - " - 2 */
	private JSeparator secondSeparator;
	/** Trennlinie im E-Mail-Menü */
	private JPopupMenu.Separator menuSeparator;
	/** Tabelle zur Anzeige des Suchergebnisses */
	JXTable resultTable;
	/**
	 * Menu item that exports the current result list as CSV.
	 */
	private JMenuItem exportContactsItem;
	/**
	 * Menu item that exports every stored e-mail address as a text file.
	 */
	private JMenuItem exportEmailsItem;
	private JMenu functionsMenu;
	private JMenuItem openHelpItem;
	private JMenu emailMenu;
	private JMenuBar menuBar;
	private JMenu exportMenu;
	private JMenu helpMenu;
	private JPanel mainPanel;
	/** Fügt ausgewählte Kontakte zur aktuellen Mail hinzu */
	private JMenuItem addToMailItem;
	/**
	 * Deaktivierter Eintrag als Überschrift der Empfänger-Arten
	 */
	private JMenuItem recipientTypeLabelItem;
	/**
	 * Menu item that replaces the mail recipients with the selected contacts.
	 */
	private JMenuItem newMailItem;
	/**
	 * Titled panel around the result table; performSearch writes the hit count into its title.
	 */
	private JXTitledPanel resultsPanel;
	/**
	 * Selected by default, so recipients are added as BCC unless the user picks another type.
	 */
	private JRadioButtonMenuItem bccItem;
	private JRadioButtonMenuItem ccItem;
	private JRadioButtonMenuItem normalRecipientItem;
	private JScrollPane scrollPane1;
	/**
	 * Chooser for searching in extra fields; its query is always added by performSearch and its
	 * changes trigger the refresh button's first listener.
	 */
	Tools.variablefields.VariableFieldChooser extraSearchFields;
	/**
	 * Werkzeugleiste über der Ergebnis-Liste
	 */
	JToolBar toolBar;
	/** Filter: Aufnahmedatum */
	Tools.gui.date.DatePicker dateFilter;
	/** Vorschau des Kontaktes im rechten Panel */
	PreviewPanel previewPanel;

	/**
	 * Erstellt die Benutzerschnittstelle.
	 */
	private void initComponents()
	{ //GEN-BEGIN:initComponents
		/** Gruppieren der Optionsknöpfe (sonst auch jede Auswahl möglich) */
		recipientTypeGroup = new ButtonGroup();
		searchPanel = new JPanel();
		groupPanel = new JPanel();
		nameLabel = new JLabel();
		nameField = new JTextField();
		zipCityLabel = new JLabel();
		zipCityField = new JTextField();
		valueField = new JTextField();
		groupLabel = new JLabel();
		groupCombo = new JComboBox<>();
		customerNrLabel = new JLabel();
		customerNrField = new JTextField();
		contactTypeCombo = new JComboBox<>();
		generalPanel = new JPanel();
		generalHeaderLabel = new JLabel();
		customersOnlyCheck = new JCheckBox();
		groupsHeaderLabel = new JLabel();
		branchCombo = new JComboBox<>();
		branchLabel = new JLabel();
		refreshBranchesButton = new JButton();
		firstSeparator = new JSeparator();
		secondSeparator = new JSeparator();
		dateFilter = new Tools.gui.date.DatePicker();
		extraSearchLabel = new JLabel();
		extraSearchFields = new Tools.variablefields.VariableFieldChooser();
		mainPanel = new JPanel();
		toolBar = new JToolBar();
		newContactButton = new JButton();
		deleteButton = new JButton();
		refreshButton = new JButton();
		clearSearchButton = new JButton();
		pasteButton = new JButton();
		copyButton = new JButton();
		resultsPanel = new JXTitledPanel();
		scrollPane1 = new JScrollPane();
		resultTable = new JXTable();
		sidePanel = new JPanel();
		previewPanel = new PreviewPanel();
		menuBar = new JMenuBar();
		functionsMenu = new JMenu();
		checkDuplicatesItem = new JMenuItem();
		sendToLabelsItem = new JMenuItem();
		exportMenu = new JMenu();
		exportContactsItem = new JMenuItem();
		exportEmailsItem = new JMenuItem();
		emailMenu = new JMenu();
		newMailItem = new JMenuItem();
		addToMailItem = new JMenuItem();
		menuSeparator = new JPopupMenu.Separator();
		recipientTypeLabelItem = new JMenuItem();
		normalRecipientItem = new JRadioButtonMenuItem();
		ccItem = new JRadioButtonMenuItem();
		bccItem = new JRadioButtonMenuItem();
		helpMenu = new JMenu();
		openHelpItem = new JMenuItem();

		//======== this ========
		setTitle("Kontakte");
		// Registers the listener that receives this frame's internal-frame events.
		addInternalFrameListener(new  FrameEventListener(this));

		nameLabel.setText("Name");

		nameField.addKeyListener(new  NameKeyListener(this));

		zipCityLabel.setText("PLZ / Ort");

		zipCityField.addKeyListener(new ZipCityKeyListener(this));

		valueField.addKeyListener(new ValueKeyListener(this));

		groupLabel.setText("Gruppe");

		// Shows up to 16 groups before the drop-down list scrolls.
		groupCombo.setMaximumRowCount(16);
		groupCombo.addActionListener(new  GroupComboListener(this));

		customerNrLabel.setText("Kunden-Nr.");

		customerNrField.addKeyListener(new CustomerNrKeyListener(this));

		contactTypeCombo.setToolTipText("Auswahl der Kontaktart, nach der gesucht wird");
		contactTypeCombo.addActionListener(new  ContactTypeComboListener(this));

		GroupLayout groupPanelLayout = new GroupLayout(groupPanel);
		groupPanel.setLayout(groupPanelLayout);
		groupPanelLayout.setHorizontalGroup(
			groupPanelLayout.createParallelGroup()
				.addGroup(groupPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupPanelLayout.createParallelGroup()
						.addGroup(groupPanelLayout.createSequentialGroup()
							.addGroup(groupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
								.addComponent(zipCityLabel, GroupLayout.Alignment.TRAILING)
								.addComponent(nameLabel, GroupLayout.Alignment.TRAILING)
								.addComponent(customerNrLabel, GroupLayout.Alignment.TRAILING)
								.addComponent(contactTypeCombo, GroupLayout.Alignment.TRAILING, 0, 63, Short.MAX_VALUE))
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addGroup(groupPanelLayout.createParallelGroup()
								.addComponent(valueField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
								.addComponent(zipCityField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
								.addComponent(nameField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
								.addComponent(customerNrField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)))
						.addGroup(GroupLayout.Alignment.TRAILING, groupPanelLayout.createSequentialGroup()
							.addGap(1, 1, 1)
							.addComponent(groupLabel)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(groupCombo, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		// The five search inputs are linked to one width so they line up in a single column.
		groupPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {groupCombo, valueField, nameField, customerNrField, zipCityField});
		groupPanelLayout.setVerticalGroup(
			groupPanelLayout.createParallelGroup()
				.addGroup(groupPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(customerNrField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent(customerNrLabel))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(groupPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(nameLabel)
						.addComponent(nameField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(groupPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(zipCityField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent(zipCityLabel))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(groupPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(valueField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent(contactTypeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(groupPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(groupLabel)
						.addComponent(groupCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(37, Short.MAX_VALUE))
		);
		// The three free-text fields share one height.
		groupPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {valueField, nameField, zipCityField});

		//======== generalPanel ========

		//---- generalHeaderLabel ----
		generalHeaderLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
		generalHeaderLabel.setText("Allgemein");

		//---- customersOnlyCheck ----
		customersOnlyCheck.setText("nur Kunden");
		customersOnlyCheck.setToolTipText("nur Kontakte mit Kunden-Nr. anzeigen");
		customersOnlyCheck.setBorder(BorderFactory.createEtchedBorder());
		customersOnlyCheck.setFocusable(false);
		customersOnlyCheck.setMargin(new Insets(0, 0, 0, 0));
		customersOnlyCheck.addActionListener(new  CustomersOnlyListener(this));

		//---- groupsHeaderLabel ----
		groupsHeaderLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
		groupsHeaderLabel.setText("Gruppenkontakte");

		//---- branchCombo ----
		branchCombo.setFocusable(false);
		branchCombo.addActionListener(new BranchComboListener(this));

		//---- branchLabel ----
		branchLabel.setText("Branche");

		//---- refreshBranchesButton ----
		refreshBranchesButton.setText("Liste aktualisieren");
		refreshBranchesButton.setToolTipText("Liest die Liste der vorhandenen Branchen neu ein");
		refreshBranchesButton.setFocusable(false);
		refreshBranchesButton.addActionListener(new RefreshBranchesListener(this));

		GroupLayout generalPanel1Layout = new GroupLayout(generalPanel);
		generalPanel.setLayout(generalPanel1Layout);
		generalPanel1Layout.setHorizontalGroup(
			generalPanel1Layout.createParallelGroup()
				.addGroup(generalPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(generalPanel1Layout.createParallelGroup()
						.addGroup(generalPanel1Layout.createSequentialGroup()
							.addGroup(generalPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(customersOnlyCheck, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(generalHeaderLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.addGap(0, 101, Short.MAX_VALUE))
						.addGroup(GroupLayout.Alignment.TRAILING, generalPanel1Layout.createSequentialGroup()
							.addGap(0, 0, Short.MAX_VALUE)
							.addGroup(generalPanel1Layout.createParallelGroup()
								.addComponent(groupsHeaderLabel)
								.addGroup(generalPanel1Layout.createSequentialGroup()
									.addComponent(branchLabel)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addGroup(generalPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addComponent(refreshBranchesButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(branchCombo, 0, 140, Short.MAX_VALUE))))))
					.addContainerGap())
		);
		generalPanel1Layout.setVerticalGroup(
			generalPanel1Layout.createParallelGroup()
				.addGroup(generalPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(generalHeaderLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(customersOnlyCheck)
					.addGap(43, 43, 43)
					.addComponent(groupsHeaderLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(generalPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(branchCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent(branchLabel))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(refreshBranchesButton))
		);

		firstSeparator.setOrientation(SwingConstants.VERTICAL);

		secondSeparator.setOrientation(SwingConstants.VERTICAL);

		dateFilter.setCaption("Aufnahmedatum");

		//---- extraSearchLabel ----
		extraSearchLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		extraSearchLabel.setText("Suche in weiteren Daten");

		GroupLayout searchPanel1Layout = new GroupLayout(searchPanel);
		searchPanel.setLayout(searchPanel1Layout);
		searchPanel1Layout.setHorizontalGroup(
			searchPanel1Layout.createParallelGroup()
				.addGroup(searchPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(generalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(firstSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(groupPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(secondSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(searchPanel1Layout.createParallelGroup()
						.addComponent(extraSearchLabel)
						.addComponent(extraSearchFields, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(dateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(212, Short.MAX_VALUE))
		);
		searchPanel1Layout.setVerticalGroup(
			searchPanel1Layout.createParallelGroup()
				.addComponent(firstSeparator, GroupLayout.Alignment.TRAILING)
				.addComponent(secondSeparator, GroupLayout.Alignment.TRAILING)
				.addGroup(searchPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(searchPanel1Layout.createParallelGroup()
						.addComponent(groupPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(generalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGroup(searchPanel1Layout.createSequentialGroup()
							.addComponent(extraSearchLabel)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(extraSearchFields, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addGap(74, 74, 74)
							.addComponent(dateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		getContentPane().add(searchPanel, BorderLayout.NORTH);

		//======== mainPanel ========
		mainPanel.setLayout(new BorderLayout());

		//======== toolBar ========
		toolBar.setFloatable(false);
		// The toolbar's preferred height of 53 leaves room for the 50-pixel-high buttons.
		toolBar.setPreferredSize(new Dimension(647, 53));

		//---- newContactButton ----
		newContactButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png")));
		newContactButton.setText("Neuer Kontakt");
		newContactButton.setFocusable(false);
		newContactButton.setHorizontalTextPosition(SwingConstants.CENTER);
		newContactButton.setMaximumSize(new Dimension(100, 50));
		newContactButton.setPreferredSize(new Dimension(50, 50));
		newContactButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		newContactButton.addActionListener(new NewContactListener(this));
		toolBar.add(newContactButton);

		//---- deleteButton ----
		deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
		deleteButton.setText("Löschen");
		deleteButton.setFocusable(false);
		deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
		deleteButton.setMaximumSize(new Dimension(100, 50));
		deleteButton.setMinimumSize(new Dimension(90, 32));
		deleteButton.setPreferredSize(new Dimension(90, 32));
		deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		deleteButton.addActionListener(new DeleteContactListener(this));
		toolBar.add(deleteButton);

		//---- refreshButton ----
		refreshButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
		refreshButton.setText("Aktualisieren");
		refreshButton.setToolTipText("Aktualisiert die Suchergebnisse");
		refreshButton.setFocusable(false);
		refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
		refreshButton.setMaximumSize(new Dimension(100, 50));
		refreshButton.setMinimumSize(new Dimension(85, 32));
		refreshButton.setPreferredSize(new Dimension(85, 32));
		refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// RefreshListener is the first action listener on this button, which frameOpened relies on
		// when it hands getActionListeners()[0] to the extra fields.
		refreshButton.addActionListener(new RefreshListener(this));
		toolBar.add(refreshButton);

		//---- clearSearchButton ----
		clearSearchButton.setIcon(new ImageIcon(getClass().getResource("/smp1/leeren.png")));
		clearSearchButton.setText("Suche leeren");
		clearSearchButton.setFocusable(false);
		clearSearchButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearSearchButton.setMaximumSize(new Dimension(100, 50));
		clearSearchButton.setMinimumSize(new Dimension(140, 32));
		clearSearchButton.setPreferredSize(new Dimension(140, 32));
		clearSearchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearSearchButton.addActionListener(new ClearSearchListener(this));
		toolBar.add(clearSearchButton);

		//---- pasteButton ----
		pasteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/einfuegen.png")));
		pasteButton.setText("Einfügen");
		pasteButton.setToolTipText("Kontakt aus Zwischenablage einfügen");
		pasteButton.setFocusable(false);
		pasteButton.setHorizontalTextPosition(SwingConstants.CENTER);
		pasteButton.setMargin(new Insets(2, 1, 2, 1));
		pasteButton.setMaximumSize(new Dimension(100, 50));
		pasteButton.setMinimumSize(new Dimension(80, 32));
		pasteButton.setName("");
		pasteButton.setPreferredSize(new Dimension(80, 32));
		pasteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		pasteButton.addActionListener(new PasteListener(this));
		toolBar.add(pasteButton);

		//---- copyButton ----
		copyButton.setIcon(new ImageIcon(getClass().getResource("/smp1/kopieren.png")));
		copyButton.setText("Kopieren");
		copyButton.setToolTipText("Anschrift des Kontaktes in Zwischenablage kopieren");
		copyButton.setFocusable(false);
		copyButton.setHorizontalTextPosition(SwingConstants.CENTER);
		copyButton.setMargin(new Insets(2, 1, 2, 1));
		copyButton.setMaximumSize(new Dimension(100, 50));
		copyButton.setMinimumSize(new Dimension(80, 32));
		copyButton.setName("");
		copyButton.setPreferredSize(new Dimension(80, 32));
		copyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		copyButton.addActionListener(new CopyListener(this));
		toolBar.add(copyButton);

		mainPanel.add(toolBar, BorderLayout.NORTH);

		//======== resultsPanel ========
		resultsPanel.setTitle("Kontakte");
		resultsPanel.getContentContainer().setLayout(new BorderLayout());

		//---- resultTable ----
		resultTable.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
			}
		));
		// Cells are read-only, so a double click opens the edit form instead of editing a cell.
		resultTable.setEditable(false);
		resultTable.addMouseListener(new ResultMouseListener(this));
		resultTable.addMouseMotionListener(new ResultMouseMotionListener(this));

		scrollPane1.setViewportView(resultTable);

		resultsPanel.getContentContainer().add(scrollPane1, BorderLayout.CENTER);

		mainPanel.add(resultsPanel, BorderLayout.CENTER);

		//======== sidePanel ========
		sidePanel.setPreferredSize(new Dimension(300, 438));
		sidePanel.setLayout(new BorderLayout());

		sidePanel.add(previewPanel, BorderLayout.CENTER);

		mainPanel.add(sidePanel, BorderLayout.EAST);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		//======== functionsMenu ========
		functionsMenu.setIcon(new ImageIcon(getClass().getResource("/globalicons/extern.gif")));
		functionsMenu.setText("Funktionen");
		functionsMenu.setFont(new Font("Segoe UI", Font.BOLD, 12));

		//---- checkDuplicatesItem ----
		checkDuplicatesItem.setText("auf doppelte Einträge prüfen");
		checkDuplicatesItem.addActionListener(new CheckDuplicatesListener(this));
		functionsMenu.add(checkDuplicatesItem);

		//---- sendToLabelsItem ----
		sendToLabelsItem.setText("ausgewählte Kontakte an aktuelle Etiketten-Zusammenstellung senden");
		sendToLabelsItem.addActionListener(new SendToLabelsListener(this));
		functionsMenu.add(sendToLabelsItem);

		menuBar.add(functionsMenu);

		//======== exportMenu ========
		exportMenu.setIcon(new ImageIcon(getClass().getResource("/smp1/kopieren.png")));
		exportMenu.setText("Exportieren");
		exportMenu.setFont(new Font("Segoe UI", Font.BOLD, 12));

		//---- exportContactsItem ----
		exportContactsItem.setText("Kontakte");
		exportContactsItem.addActionListener(new ExportContactsListener(this));
		exportMenu.add(exportContactsItem);

		//---- exportEmailsItem ----
		exportEmailsItem.setText("E-Mail-Adressen (alle)");
		exportEmailsItem.addActionListener(new ExportEmailsListener(this));
		exportMenu.add(exportEmailsItem);

		menuBar.add(exportMenu);

		//======== emailMenu ========
		emailMenu.setIcon(new ImageIcon(getClass().getResource("/globalicons/email.png")));
		emailMenu.setText("E-Mail");
		emailMenu.setFont(new Font("Segoe UI", Font.BOLD, 12));

		//---- newMailItem ----
		newMailItem.setText("neue Mail erstellen und ausgewählte Kontakte als Empfänger hinzufügen");
		newMailItem.addActionListener(new NewMailListener(this));
		emailMenu.add(newMailItem);

		//---- addToMailItem ----
		addToMailItem.setText("ausgewählte Kontakte zur aktuellen Mail hinzufügen");
		addToMailItem.addActionListener(new AddToMailListener(this));
		emailMenu.add(addToMailItem);
		emailMenu.add(menuSeparator);

		//---- recipientTypeLabelItem ----
		recipientTypeLabelItem.setText("Empfänger hinzufügen als:");
		// Disabled so it acts only as a heading above the recipient-type radio items.
		recipientTypeLabelItem.setEnabled(false);
		emailMenu.add(recipientTypeLabelItem);

		//---- normalRecipientItem ----
		recipientTypeGroup.add(normalRecipientItem);
		normalRecipientItem.setText("Normaler Empfänger");
		emailMenu.add(normalRecipientItem);

		//---- ccItem ----
		recipientTypeGroup.add(ccItem);
		ccItem.setText("CC");
		emailMenu.add(ccItem);

		//---- bccItem ----
		recipientTypeGroup.add(bccItem);
		// BCC is preselected, so addSelectedRecipients uses type 2 until the user picks another.
		bccItem.setSelected(true);
		bccItem.setText("BCC");
		emailMenu.add(bccItem);

		menuBar.add(emailMenu);

		//======== helpMenu ========
		helpMenu.setIcon(new ImageIcon(getClass().getResource("/smp1/hilfe.png")));
		helpMenu.setText("Hilfe");
		helpMenu.setFont(new Font("Segoe UI", Font.BOLD, 12));

		//---- openHelpItem ----
		openHelpItem.setText("Öffnen");
		openHelpItem.addActionListener(new OpenHelpListener(this));
		helpMenu.add(openHelpItem);

		menuBar.add(helpMenu);

		setJMenuBar(menuBar);
		// pack sizes the frame and its children, including the toolbar whose height frameOpened
		// reads.
		pack();
		//GEN-END:initComponents

		rowPopup = new RowPopup();
	}
}
