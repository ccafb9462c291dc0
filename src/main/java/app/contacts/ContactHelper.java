/*
 * Static helpers for contacts, order imports, VAT arithmetic, database folders and master data,
 * with several lazily filled static caches: unit answers, modules, VAT rates, payment and status
 * lists, master data, contact groups and the CSV column index. Contact imports route each value by
 * a numeric field id through assignContactField into a Contact and its side records, and then
 * commitContact saves the contact first so that the address, bank account, communication entries
 * and group memberships can carry its new id. Order imports read a CSV export, map header names to
 * column positions once, parse every row through columnValue and merge consecutive rows of one
 * buyer. Setters such as setVatRate null their cache so that the next read reloads from the
 * database.
 */
package app.contacts;

import Control.AppPaths;
import Control.Main;
import Control.Startup;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.Classic.ClassicDateFormat;
import Tools.QueryBuilder;
import Tools.calendar.CalendarView;
import Tools.dialog.ProgressDialog;
import Tools.dialog.SelectionDialog;
import Tools.variablefields.VariableEntry;
import Tools.gui.view.ViewOpener;
import Tools.appointment.Appointment;
import Tools.Messages.Dialogs;
import Tools.HttpRequest;
import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;
import Tools.fileutil.StringUtils;
import Tools.swing.AppHelper;

import au.com.bytecode.opencsv.CSVReader;

import app.contacts2.ContactRecord;
import app.contacts2.ContactEditForm;
import app.contacts2.ContactsFrame;
import app.contacts2.NewContactDialog;

import app.contacts3.Address;
import app.contacts3.BankAccount;
import app.contacts3.Company;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;
import app.contacts3.ContactGroup;
import app.contacts3.Person;

import app.model.ComboItem;

import app.invoice.Settings;
import app.invoice.position.Document;
import app.invoice.position.ImportRecord;
import app.invoice.position.InvoiceItem;

import app.masterdata.model.MasterDataEntry;

import config.GlobalVersionStore;

import shop.article.Article;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ContactHelper {

	/**
	 * Session cache of unit answers from the selection dialog, keyed by the exact unit text given
	 * to unitIdByName; created on first need.
	 */
	private static HashMap unitCache;
	/**
	 * Module ids the user owns, filled on the first hasModule call from the stored setting, or
	 * replaced by fetchModules.
	 */
	private static ArrayList modules;
	/** Contains the user-defined contact groups. */
	private static ArrayList contactGroups;
	/** The contacts created by the last table import.
	 * Was zuerst importiert wird, steht am Anfang der Liste. */
	private static ArrayList importedContacts;
	/**
	 * Set by createDemoEntries and read by randomDate, so randomDate works only after
	 * createDemoEntries has assigned it.
	 */
	private static Random random;
	private static String defaultCountry;
	/**
	 * Header-name-to-column-position map of the CSV currently being imported; rebuilt by
	 * buildColumnIndex for each file and read by columnValue.
	 */
	private static HashMap columnIndex;
	/**
	 * Combo items built from vatRates; loadVatRates nulls this so that the items are rebuilt after
	 * a reload.
	 */
	private static ArrayList vatRateItems;
	private static ArrayList paymentMethods;
	private static ArrayList orderStatuses;
	/**
	 * VAT percentage by rate id; null means not loaded yet, and setVatRate resets it to null to
	 * force a reload.
	 */
	private static HashMap vatRates;
	/**
	 * Sender reference for exportEasylogCsv, kept for the session once it has been read or
	 * entered.
	 */
	private static String absenderReference;
	/**
	 * Cached master data rows; only getMasterData(true) reloads them.
	 */
	private static ArrayList masterData;

	/**
	 * Returns the label of a unit, or null for an unknown unit.
	 * @param unit
	 * @return
	 */
	public static String unitLabel(int unit, boolean singular) {
		// Ids 0 to 36 each have a label with no gaps, and unitItems and unitIdByName stop at the
		// first null, so a new unit must take id 37 to be listed. Id 28 returns an empty string
		// rather than null and is therefore still listed.
		if (unit == 0) return "Stk.";
		if (unit ==  1) return "Min.";
		if (unit ==  2) return "Std.";
		if (unit ==  3) return "g";
		if (unit ==  4) return "kg";
		if (unit ==  5) return "ml";
		if (unit ==  6) return "l";
		if (unit ==  7) return "mm";
		if (unit ==  8) return "cm";
		if (unit ==  9) return "m";
		if (unit ==  10) return "km";
		if (unit ==  11) return "Zoll";
		if (unit ==  12) return singular ? "Satz" : "Sätze";
		if (unit ==  13) return singular ? "Dose" : "Dosen";
		if (unit ==  14)  return "pauschal";
		if (unit ==  15) return singular ? "Tag" : "Tage";
		if (unit ==  16) return singular ? "Monat" : "Monate";
		if (unit ==  17) return singular ? "Jahr" : "Jahre";
		if (unit == 21) return "m\u00B2";
		if (unit == 19) return "t";
		if (unit == 20) return "m\u00B3";
		if (unit == 18) return "Aw";
		if (unit == 22) return "Sack";
		if (unit == 23) return singular ? "Rolle" : "Rollen";
		if (unit == 24) return "Pers.";
		if (unit == 25) return "ha";
		if (unit == 26) return "fm";
		if (unit == 27) return "%";
		if (unit == 28) return "";
		if (unit == 29) return "mal";
		if (unit == 30) return "Paar";
		if (unit == 31) return singular ? "Ticket" : "Tickets";
		if (unit == 32) return "RM";
		if (unit == 33) return "Gebühr";
		if (unit == 34) return "Pack.";
		if (unit == 35) return "Kart.";
		if (unit == 36) return "Geb.";
		return null;
	}

	/**
	 * Collects ComboItems for ids 0, 1, 2 and so on until unitLabel returns null, always using the
	 * plural labels; with sort set the list is ordered by ComboItemComparator instead of by id.
	 */
	public static ArrayList unitItems(boolean sort) {
		ArrayList result = new ArrayList();
		for (int i=0;;i++) {
			String name = unitLabel(i, false);
			if (name == null)
				break;
			result.add(new ComboItem(i, name));
		}
		if (sort)
			Collections.sort(result, new app.model.ComboItemComparator());
		return result;
	}

	/**
	 * Retrieves a map that assigns an Article and its quantity to a PackageArticle.
	 * @param id_pak The id of the package article for which the associated articles are to be fetched.
	 * @return A map of the contained articles to their quantities.
	 */
	public static Hashtable getGroupArticleQuantities(int id_pak) {
		// Reads the part articles of a package article with their quantities. Duplicate rows for
		// one part are summed, so rows (7, 2) and (7, 3) give part 7 a quantity of 5.
		DbQuery rs = Main.getSecondaryConnection();
		rs.executeQuery("SELECT ID_TEILARTIKEL, MENGE FROM R_ARTIKEL_GRUPPIERUNG WHERE ID_GRUPPENARTIKEL="+id_pak);
		Hashtable hash = new Hashtable();
		while (rs.next()) {
			int articleId = rs.getIntByName("ID_TEILARTIKEL");
			BigDecimal quantity = rs.getBigDecimal("MENGE");
			BigDecimal old = (BigDecimal)hash.get(articleId);
			if (old != null) {
				quantity = quantity.add(old);
			}
			hash.put(articleId, quantity);
		}
		// Second pass: swaps each numeric id for its Article. Ids for which Article.findById
		// returns null are dropped from the result.
		Hashtable in = hash;
		hash = new Hashtable();
		for (Iterator iter = in.keySet().iterator();iter.hasNext();) {
			int id_a = ((Integer)iter.next()).intValue();
			Article a = Article.findById(id_a);
			if (a != null)
				hash.put(a, in.get(id_a));
		}
		return hash;
	}

	/**
	 * Erwartet wird eine Hashtable, deren Key ein Article und deren Value ein BigDecimal ist,
	 * das die Stückzahl anzeigt. Diese Funktion summiert nun die Gesamtpreise.
	 * @param articles
	 * @return
	 */
	public static BigDecimal sumPrices(Hashtable articles) {
		// This uses purchase prices and rounds only the final sum. Example: 3 × 1.005 = 3.015,
		// rounded to 3.02. A null map gives 0, a part without purchase price adds nothing.
		if (articles == null) return new BigDecimal(0);
		BigDecimal sum = new BigDecimal(0);
		for (Iterator iter = articles.keySet().iterator();iter.hasNext();) {
			Article a = (Article)iter.next();
			BigDecimal quantity = (BigDecimal)articles.get(a);
			BigDecimal price = a.purchasePrice;
			if (price != null) sum = sum.add(quantity.multiply(price));
		}
		return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Sums sell price times quantity per article, converting between net and gross when the
	 * article's own pricing differs from the requested kind. Each line is rounded to 2 places
	 * before it is added. Example: sell price 10 net, quantity 2, rate 19 with gross requested
	 * gives 20 × 1.19 = 23.80.
	 */
	public static BigDecimal totalAmount(Hashtable articles, boolean gross) {
		if (articles == null) return new BigDecimal(0);
		BigDecimal sum = new BigDecimal(0);
		for (Iterator iter = articles.keySet().iterator();iter.hasNext();) {
			Article a = (Article)iter.next();
			BigDecimal quantity = (BigDecimal)articles.get(a);
			BigDecimal price = a.sellPrice.multiply(quantity);
			BigDecimal vat = a.getTaxRate();
			// A rate whose integer part is 0, including 0.5, counts as untaxed, and the price is
			// left as it is.
			if (gross && !a.gross && vat.intValue() != 0)
				price = price.multiply(vat.add(new BigDecimal(100)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
			else if (!gross && a.gross && vat.intValue() != 0) {
				// Gross to net: 23.80 × 100 / 119 = 20.00, rounded half up to 2 places.
				price = price.multiply(new BigDecimal(100)).divide(vat.add(new BigDecimal(100)), 2, BigDecimal.ROUND_HALF_UP);
			}
			sum = sum.add(price.setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Ermittelt die ID einer Einheit.
	 * Wenn die Einheit nicht bekannt ist, wird versucht, den Benutzer nach der korrekten
	 * Zuweisung zu fragen.
	 * @param u
	 * @return
	 */
	public static int unitIdByName(String u) {
		// Returns 0 for null or empty input. Matching ignores case but compares only the plural
		// labels, so "Tage" matches 15 while "Tag" does not and goes on to the dialog.
		if (u == null || u.isEmpty())
			return 0;
		String name = null;
		for (int i=0;;i++) {
			name = unitLabel(i, false);
			if (name == null)
				break;
			if (name.toLowerCase().equals(u.toLowerCase())) {
				return i;
			}
		}
		// Answers given earlier in the session are reused for the same exact text, so the dialog
		// is shown once per unknown unit.
		if (unitCache == null)
			unitCache = new HashMap();
		Integer un = (Integer)unitCache.get(u);
		if (un != null)
			return un;
		String text = "Die Einheit '"+u+"' ist unbekannt.";
		String question = "Welche Einheit soll stattdessen verwendet werden?";
		ComboItem item = (ComboItem) new SelectionDialog(text + " " + question, unitItems(true)).showDialog();
		// A cancelled dialog returns 0 and is not cached, so the same unit is asked about again
		// next time.
		if (item == null)
			return 0;
		un = item.id;
		unitCache.put(u, un);
		return item.id;
	}

	/**
	 * Fragt die Module des Benutzers ab.
	 * @return The flags of the modules owned by the user.
	 */
	public static int moduleFlags() {
		// Adds a fixed weight for each owned module: 1 → 1, 2 → 2, 3 → 4, 4 → 2, 5 → 1000.
		// Example: modules 1 and 3 give 5.
		int result = 0;
		if (hasModule(1)) result++;
		if (hasModule(2)) result += 2;
		if (hasModule(3)) result += 4;
		if (hasModule(4)) result += 2;
		if (hasModule(5)) result += 1000;
		return result;
	}

	/**
	 * Returns true if the user owns the specified module.
	 * @param module
	 * @return
	 */
	public static boolean hasModule(int module) {
		// First call parses the global "Module" setting, a semicolon-separated list, and keeps
		// only ids above 0, so "1;3;0" yields [1, 3]. A missing setting leaves the list empty, so
		// every module check returns false.
		if (modules == null) {
			modules = new ArrayList();
			String modSetting = Control.database.Settings.getGlobalString("Module", true);
			if (modSetting != null) {
				String[] ids = modSetting.split(";");
				for (String i : ids) {
					int id = NumberParser.parseInt(i);
					if (id > 0)
						modules.add(id);
				}
			}
		}
		return modules.contains(module);
	}

	/**
	 * Fetches the user's modules from the update server and stores the result in
	 * the settings.
	 */
	public static void fetchModules() {
		String url = "https://update.vendor.example/getModule.php";
		String serial = AppHelper.getStoredSerial();
		HttpRequest req = new HttpRequest(url);
		// A serial is sent when one is stored; without it the debug flag is sent only in
		// non-release builds.
		if (serial != null)
			req.addParam("serial", serial);
		else if (serial == null && !Main.isReleaseBuild())
			req.addParam("debug", "1");
		System.out.println(req.toString());
		String result = req.send();
		// On a failed request the current module list stays as it is and nothing is persisted.
		if (result == null) return;
		// Replaces the cache, then writes the same ids back to the "Module" setting joined by ";",
		// so later sessions start from the fetched list.
		modules = new ArrayList();
		String[] ids = result.split(";");
		for (String i : ids) {
			int id = NumberParser.parseInt(i);
			if (id > 0)
				modules.add(id);
		}
		Control.database.Settings.persist("Module", Tools.fileutil.StringUtils.join(modules, ";", true));
	}

	/**
	 * Hier geht es darum, eine existierende DB in die App-Struktur einzubinden.
	 * @param source
	 */
	public static void activateDatabase(File source) {
		// Only an existing directory is accepted. The current database folder must first be moved
		// out of the way by deactivateDatabase; if that fails, nothing is renamed.
		if (source == null || !source.isDirectory())
			return;
		File target = new File(AppPaths.getUserDirPath());
		if (!deactivateDatabase())
			return;
		// The chosen folder is renamed to become the user directory, and the application restarts
		// only when the rename succeeds.
		boolean ok = source.renameTo(target);
		if (!ok)
			System.err.println("DB konnte nicht aktiviert werden");
		if (ok)
			Tools.fileutil.FileUtils.restartApplication(null);
	}

	/**
	 * Moves the active user directory to the next free numbered folder. All queries and the error
	 * log are closed before the rename, and it returns false if the rename fails.
	 */
	private static boolean deactivateDatabase() {
		System.err.println("Versuch, DB zu deaktivieren");
		File f = new File(AppPaths.getUserDirPath());
		DbQuery.closeAll();
		Startup.closeErrorLog();
		try {
			// Pauses 1.5 seconds between closing connections and the error log and the rename; an
			// interrupt is ignored.
			Thread.sleep(1500);
		} catch (Exception ex) {
		}
		boolean ok = f.renameTo(nextDatabaseFolder());
		if (!ok)
			System.err.println("DB konnte nicht deaktiviert werden");
		return ok;
	}

	/**
	 * Tries dbFolder/1, dbFolder/2 and so on, and returns the first path that is not an existing
	 * directory. With 1 and 2 present it returns dbFolder/3.
	 */
	private static File nextDatabaseFolder() {
		int i = 0;
		File to = null;
		do {
			i++;
			if (i != 0)
				to = new File(AppPaths.getDbFolder()+"/"+i);
		} while (to.isDirectory());
		return to;
	}

	/**
	 * Creates the folder and the identification file for a multi-db environment.
	 * @return false if the folder could not be created
	 */
	public static boolean createMultiDb(String caption) {
		// The folder comes from nextDatabaseFolder, so it never overwrites an existing numbered
		// database.
		File dest = nextDatabaseFolder();
		// create directory
		if (!dest.mkdirs()) {
			System.err.println("Multi-DB-Ordner konnte nicht erstellt werden:\n"+dest);
			return false;
		}
		// The outcome of writing db.txt is not passed on; true only reports that the folder was
		// created.
		writeDbIdentFile(dest, caption);
		return true;
	}

	/**
	 * Writes db.txt with three key=value lines: db-name, serial and lizenz. Returns false for a
	 * null folder or a failed write.
	 */
	private static boolean writeDbIdentFile(File dest, String caption) {
		if (dest == null)
			return false;

		StringBuilder sb = new StringBuilder();
		sb.append("db-name="+caption);
		sb.append("\nserial="+AppHelper.getStoredSerial());
		sb.append("\nlizenz="+GlobalVersionStore.getValue(Main.getSecondaryConnection(), "global_version", "benutzername", true));

		// write the file into the new folder
		File f = new File(dest+"/db.txt");
		if (!Tools.fileutil.FileUtils.writeTextFile(f, sb.toString(), null)) {
			System.err.println("Multi-DB-Ident-File konnte nicht geschrieben werden");
			return false;
		}
		return true;
	}

	/**
	 * Writes only the identification file into an existing folder and does not create the folder.
	 */
	public static boolean createDatabaseIn(File destFolder, String caption) {
		return writeDbIdentFile(destFolder, caption);
	}

	/**
	 * Ein auf Kontakte spezialisierter Importer.
	 * Die reference wird als Kontaktnummer gesetzt.
	 * @param data The import fields with their selected assignment.
	 * @param reference
	 * @return The id of the new contact.
	 */
	public static int importContacts(ArrayList data, String reference) {
		// Returns 0 for null data. The reference becomes the contact number, but a field mapped to
		// id 1 later in the list replaces it.
		if (data == null)
			return 0;
		Contact contact = new Contact();
		contact.number = reference;
		contact.recordDate = Calendar.getInstance();
		ArrayList contactCom = new ArrayList();
		Address address = new Address();
		BankAccount account = new BankAccount();
		// the master data entries
		ArrayList variableFields = new ArrayList();
		ArrayList gruppierungen = new ArrayList();

		for (Iterator iter = data.iterator();iter.hasNext();) {
			// Each record supplies the selected ComboItem; its id picks the target field and its
			// name is the value stored. Records without a selection are skipped.
			ContactRecord field = (ContactRecord)iter.next();
			ComboItem item = field.getSelectedItem();
			String value = item == null ? null : item.name;
			if (item != null)
				assignContactField(contact, address, account, contactCom, value, item.id, variableFields, gruppierungen);
		}

		// Saves the contact and its side records. searchPending then signals the contacts frame
		// that its search results are stale.
		commitContact(contact, address, account, contactCom, variableFields, gruppierungen);
		ContactsFrame.searchPending = true;

		return contact.id;
	}

	/**
	 * Each table row becomes one contact. headers holds the field id for each column in the same
	 * order as the model's columns, and 0 marks a column that is not mapped.
	 */
	public static int importContactTable(DefaultTableModel model, ArrayList headers, ProgressDialog progress) {
		progress.setText("Kontakte importieren...");
		// Reset at the start of every run, so importedContacts holds only this run's contacts, in
		// row order.
		importedContacts = new ArrayList();
		int nImported = 0;
		for (int row=0;row<model.getRowCount();row++) {
			Contact contact = new Contact();
			contact.recordDate = Calendar.getInstance();
			ArrayList contactCom = new ArrayList();
			Address address = new Address();
			BankAccount account = new BankAccount();
			// the master data entries
			ArrayList variableFields = new ArrayList();
			ArrayList gruppierungen = new ArrayList();
			for (int col=0;col<model.getColumnCount();col++) {
				int id = ((Integer)headers.get(col)).intValue();
				if (id == 0)
					continue;
				// Cells are cast to String, so the model must hold strings or nulls. Values are
				// trimmed, and blank cells are skipped so they cannot overwrite earlier values.
				String value = (String)model.getValueAt(row, col);
				if (value == null)
					continue;
				value = value.trim();
				if (value.isEmpty())
					continue;
				assignContactField(contact, address, account, contactCom, value, id, variableFields, gruppierungen);
			}
			commitContact(contact, address, account, contactCom, variableFields, gruppierungen);
			// Only rows whose contact received an id above 0 from saving are counted and
			// remembered.
			if (contact.id > 0) {
				nImported++;
				importedContacts.add(contact);
			}
			progress.increment();
		}
		ContactsFrame.searchPending = true;
		// After the loop the progress total is set to the number of rows actually imported.
		progress.setFixedTotal(nImported);
		return nImported;
	}

	/**
	 * Saves the contact before anything else because every side record stores contact.id. Kind 1
	 * is used when a company was set and kind 2 otherwise.
	 */
	private static void commitContact(Contact contact, Address address,
		BankAccount account, ArrayList contactCom, ArrayList variableFields, ArrayList gruppierungen) {

		contact.variableFields = variableFields;
		
		// handle company and person
		if (contact.company != null) {
			contact.kind = 1;
			// wenn ein Name angegeben wurde, sollte auch ein Ansprechpartner
			// eingetragen werden:
			Person contactPerson;
			// With a company present, the person is added as a contact person only if its first or
			// last name is non-empty. A company row with only "Name" and "Vorname" therefore gets
			// both the company and a contact person.
			if (contact.person != null &&
				!((contactPerson = contact.person).lastName.isEmpty() && contactPerson.firstName.isEmpty())) {
				contactPerson = contact.person;
				if (contact.persons == null)
					contact.persons = new ArrayList();
				contact.persons.add(contactPerson);
			}
		}
		else {
			// a private customer. No company.
			contact.kind = 2;
		}
		contact.save(true);
		// An address is saved only if street or city is filled; a postal code alone is not enough.
		// A missing country is filled from getDefaultCountry.
		if (address.street.isEmpty() && address.city.isEmpty()) {
			// Kein Eintrag erwünscht
		}
		else {
			if (address.country == null || address.country.isEmpty())
				address.country = getDefaultCountry();
			address.contactId = contact.id;
			address.save();
		}

		// The bank record is saved only when an account number exists, so an IBAN or BIC alone is
		// not stored.
		if (!account.accountNumber.isEmpty()) {
			account.contactId = contact.id;
			account.save();
		}

		for (Iterator iter = contactCom.iterator();iter.hasNext();) {
			ContactEntry ck = (ContactEntry)iter.next();
			if (ck != null) {
				ck.kontaktId = contact.id;
				ck.save();
			}
		}

		// Group ids come from name matches, newly inserted groups or truthy group columns; each
		// one becomes a membership of the saved contact.
		for (Iterator iter = gruppierungen.iterator();iter.hasNext();) {
			int id = (Integer)iter.next();
			ContactGroup.addMembership(contact.id, id);
		}
	}
	
	/**
	 * Routes one value to its target by field id, using the ids listed in contactFieldModel.
	 * Person and Company objects are created on demand. Ids matching no branch, including exactly
	 * 1000, are ignored, and later values for the same scalar field overwrite earlier ones.
	 */
	private static void assignContactField(Contact contact, Address address,
			BankAccount account, ArrayList contactCom, String value, int id,
			ArrayList variableFields, ArrayList gruppierungen) {
		if (id == 1) {
			contact.number = value;
		}
		else if (id == 44) {
			// Several remark columns are combined into the existing remarks through replaceInText
			// with ", ".
			contact.remarks = AppHelper.replaceInText(contact.remarks, ", ", value);
		}
		else if (id == 41) {
			contact.recordDate = CalendarView.parseDate(value);
		}
		else if (id == 7) {
			contact.nickname = value;
		}
		else if (id == 8) {
			contact.taxNumber = value;
		}
		else if (id == 2) {
			if (contact.company == null)
				contact.company = new Company();
			contact.company.name = value;
		}
		else if (id == 42) {
			if (contact.company == null)
				contact.company = new Company();
			contact.company.industry = value;
		}
		else if (id == 43) {
			// Group names match case-insensitively against the cached groups, which are loaded on
			// first use here if contactFieldModel has not already loaded them.
			if (contactGroups == null)
				contactGroups = ContactGroup.loadAll();
			boolean found = false;
			for (Iterator i2 = contactGroups.iterator();i2.hasNext();) {
				ContactGroup g = (ContactGroup)i2.next();
				if (value.equalsIgnoreCase(g.name)) {
					gruppierungen.add(g.id);
					found = true;
					break;
				}
			}
			if (!found) {
				// Create new group combo (aka contact group):
				DbQuery db = Main.getSecondaryConnection();
				// An unknown group name is inserted into KONTAKT_COMBOS under COMBONAME "Gruppe",
				// and it is added to the cache only if an id above 0 came back. A second row with
				// the same name then finds it without a new insert.
				Control.database.QueryBuilder insert = new Control.database.QueryBuilder();
				insert.beginSave("KONTAKT_COMBOS", 0);
				insert.addUpdateString("VAL", value);
				insert.addUpdateString("COMBONAME", "Gruppe");
				insert.save();
				db.executeRecord(insert);
				int new_id = insert.getId();
				if (new_id > 0) {
					gruppierungen.add(new_id);
					ContactGroup g = new ContactGroup();
					g.name = value;
					g.id = new_id;
					contactGroups.add(g);
					// A new group changes the group list, so the contacts frame is told to reset.
					ContactsFrame.resetPending = true;
				}
			}
		}
		else if (id == 5) {
			if (contact.person == null)
				contact.person = new Person();
			// Depends on column order: if an "Anrede" value of "Firma" (salutation 3) was assigned
			// earlier, the name goes to the company name; otherwise it becomes the person's last
			// name.
			if (contact.person.salutation == 3) {
				if (contact.company == null)
					contact.company = new Company();
				contact.company.name = value;
			}
			else // ganz normale Person
				contact.person.lastName = value;
		}
		else if (id == 6) {
			if (contact.person == null)
				contact.person = new Person();
			contact.person.firstName = value;
		}
		else if (id == 39) {
			if (contact.person == null)
				contact.person = new Person();
			contact.person.position = value;
		}
		else if (id == 38) {
			if (contact.person == null)
				contact.person = new Person();
			contact.person.department = value;
		}
		else if (id == 3) {
			if (contact.person == null)
				contact.person = new Person();
			Person person = contact.person;
			// "-" or an empty value is ignored. Herr, Frau and Firma set salutation 1, 2 and 3;
			// any other text is merged into the title with a space, so "Dr." lands in the title.
			if (value == null || value.isEmpty() || value.equals("-") || person == null) {
			}
			else if (value.equalsIgnoreCase("Herr"))
				person.salutation = 1;
			else if (value.equalsIgnoreCase("Frau"))
				person.salutation = 2;
			else if (value.equalsIgnoreCase("Firma"))
				person.salutation = 3;
			else
				person.title = AppHelper.replaceInText(value, " ", person.title);
		}
		else if (id == 4) {
			if (contact.person == null)
				contact.person = new Person();
			contact.person.title = AppHelper.replaceInText(contact.person.title, " ", value);
		}
		else if (id == 40) {
			if (contact.person == null)
				contact.person = new Person();
			contact.person.birthDate = CalendarView.parseDate(value);
		}
		// BankAccount
		else if (id == 33) {
			account.bank = value;
		}
		else if (id == 30) {
			account.holder = value;
		}
		else if (id == 31) {
			account.accountNumber = value;
		}
		else if (id == 32) {
			account.bankCode = value;
		}
		else if (id == 34) {
			account.bic = value;
		}
		else if (id == 35) {
			account.iban = value;
		}
		// Address
		else if (id == 10) {
			address.suffix = value;
		}
		else if (id == 11) {
			address.street = value;
		}
		else if (id == 12) {
			address.poBox = value;
		}
		else if (id == 13) {
			address.postalCode = value;
		}
		else if (id == 14) {
			address.city = value;
		}
		else if (id == 15) {
			address.region = value;
		}
		else if (id == 16) {
			address.country = value;
		}
		else if (id == 20) { // phone	
			addCommunicationEntry(contactCom, 1, value);
		}
		else if (id == 21) { // fax
			addCommunicationEntry(contactCom, 2, value);
		}
		else if (id == 22) { // mobile
			addCommunicationEntry(contactCom, 3, value);
		}
		else if (id == 23) { // Email
			addCommunicationEntry(contactCom, 4, value);
		}
		else if (id == 24) { // www
			addCommunicationEntry(contactCom, 5, value);
		}
		// Gruppen
		else if (id >= 100 && id < 1000) {
			// Ids 100 to 999 are group checkbox columns. The index id-100 relies on contactGroups
			// being in the same order as when contactFieldModel numbered them, so column 102 means
			// the third group. Only a value that isTruthyString accepts adds the membership.
			if (AppHelper.isTruthyString(value)) {
				ContactGroup g = (ContactGroup)contactGroups.get(id-100);
				gruppierungen.add(g.id);
			}
		}
		// bleiben nur noch die dynamischen Einträge
		else if (id > 1000) {
			// dies sollte eine Master-Data-Feld-ID sein
			VariableEntry field = AppHelper.createMasterDataEntry(id-1000, value);
			// Ids above 1000 are master data field ids offset by 1000; a null result from
			// createMasterDataEntry is skipped.
			if (field != null)
				variableFields.add(field);
		}
	}

	/**
	 * Communication types used here: 1 phone, 2 fax, 3 mobile, 4 e-mail, 5 web.
	 */
	private static void addCommunicationEntry(ArrayList contactCom, int type, String value) {
		ContactEntry cm = new ContactEntry();
		cm.type = type;
		cm.value = value;
		contactCom.add(cm);
	}

	/**
	 * Builds the field chooser for imports. Index 0, "nicht zugeordnet", has id 0, which
	 * importContactTable skips. Master data fields follow, then one entry for each group.
	 */
	public static DefaultComboBoxModel contactFieldModel() {
		DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
		dcbm.addElement(new ComboItem(0, "nicht zugeordnet"));
		dcbm.addElement(new ComboItem(1, "Nr."));
		dcbm.addElement(new ComboItem(2, "Firma"));
		dcbm.addElement(new ComboItem(3, "Anrede"));
		dcbm.addElement(new ComboItem(4, "Titel"));
		dcbm.addElement(new ComboItem(5, "Name"));
		dcbm.addElement(new ComboItem(6, "Vorname"));
		dcbm.addElement(new ComboItem(7, "Nickname"));
		dcbm.addElement(new ComboItem(8, "Steuernr."));
		dcbm.addElement(new ComboItem(39, "Position"));
		dcbm.addElement(new ComboItem(38, "Abteilung"));
		dcbm.addElement(new ComboItem(44, "Bemerkungen"));
		dcbm.addElement(new ComboItem(10, "Adresszusatz"));
		dcbm.addElement(new ComboItem(11, "Straße"));
		dcbm.addElement(new ComboItem(12, "Postfach"));
		dcbm.addElement(new ComboItem(13, "PLZ"));
		dcbm.addElement(new ComboItem(14, "Ort"));
		dcbm.addElement(new ComboItem(16, "Land"));
		dcbm.addElement(new ComboItem(15, "Region"));
		dcbm.addElement(new ComboItem(30, "Konto-Inhaber"));
		dcbm.addElement(new ComboItem(31, "Konto-Nr."));
		dcbm.addElement(new ComboItem(32, "BLZ"));
		dcbm.addElement(new ComboItem(33, "Bank"));
		dcbm.addElement(new ComboItem(34, "BIC"));
		dcbm.addElement(new ComboItem(35, "IBAN"));
		dcbm.addElement(new ComboItem(20, "Telefon"));
		dcbm.addElement(new ComboItem(21, "Fax"));
		dcbm.addElement(new ComboItem(22, "Mobil"));
		dcbm.addElement(new ComboItem(23, "E-Mail"));
		dcbm.addElement(new ComboItem(24, "www"));
		dcbm.addElement(new ComboItem(40, "Geburtsdatum"));
		dcbm.addElement(new ComboItem(41, "Aufnahmedatum"));
		dcbm.addElement(new ComboItem(42, "Branche"));
		dcbm.addElement(new ComboItem(43, "Gruppe"));
		AppHelper.fillComboFromMasterData("Kontakte", dcbm);
		// Reloads contactGroups, which assignContactField later indexes by id-100, so the group
		// order here fixes what each group column id means.
		contactGroups = ContactGroup.loadAll();
		int i=0;
		// The i+100 numbering is the counterpart of the id-100 lookup in assignContactField.
		for (Iterator iter = contactGroups.iterator();iter.hasNext();i++) {
			ContactGroup s = (ContactGroup)iter.next();
			String name = "Gruppe: "+s.name;
			dcbm.addElement(new ComboItem(i+100, name));
		}
		return dcbm;
	}

	/**
	 * Creates 30 sample appointments as a chain starting three days ago. Each begins 10–799
	 * minutes after the previous anchor and gets a random category from "Kategorie 0" to
	 * "Kategorie 5".
	 */
	public static void createDemoEntries(int i) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 3);
		random = new Random();
		for (int k=0;k<30;k++) {
			Calendar from, bis;

			from = randomDate(cal, 10, 800);
			Appointment calEntry = new Appointment();
			calEntry.begin = from;
			// The anchor moves to this entry's possible end, 15–299 minutes after its begin, so
			// the next entry starts after it.
			cal = bis = randomDate(from, 15, 300);
			// Roughly half of the entries keep their end time; the rest are saved without one.
			if (random.nextInt(2) == 1)
				calEntry.end = bis;
			// random category
			int cat = random.nextInt(6);
			calEntry.category = "Kategorie "+cat;
			calEntry.text = "Das ist der Text";
			calEntry.save();
		}

	}

	private static Calendar randomDate(Calendar cal, int range1, int range2) {
		// nextInt(range2 - range1) + range1 yields range1 to range2-1 inclusive; for 10 and 800
		// that is 10–799 minutes. range2 must be greater than range1.
		int diff = random.nextInt(range2 - range1) + range1;
		Calendar dt = CalendarView.addToField(cal, diff, Calendar.MINUTE);
		return dt;
	}

	/**
	 * Index 0, "keine", means no salutation; ids 1–3 use Person.salutationLabel and match the
	 * salutation values set during import.
	 */
	public static ArrayList titleOptions() {
		ArrayList result = new ArrayList();
		result.add(new ComboItem(0, "keine"));
		result.add(new ComboItem(1, Person.salutationLabel(1)));
		result.add(new ComboItem(2, Person.salutationLabel(2)));
		result.add(new ComboItem(3, Person.salutationLabel(3)));
		return result;
	}

	/**
	 * Executes an SQL query on the contact table and returns an ArrayList of the found Contacts.
	 * @param sql
	 * @return
	 */
	private static ArrayList loadContacts(String sql) {
		DbQuery rst = Main.getSecondaryConnection();
		rst.setSql(sql);
		rst.execSql();
		ArrayList contacts = new ArrayList();
		while (rst.next()) {
			Contact c = new Contact();
			c.id = rst.getIntByName("id");
			c.recordDate = rst.getDate("aufnahmedatum");
			c.taxNumber = rst.getString("STEUERNR");
			c.remarks = rst.getString("bemerkungen");
			c.kind = rst.getIntByName("typ");
			c.number = rst.getString("nr");
			c.nickname = rst.getString("nickname");
			c.withoutVat = rst.getBoolean("KEINE_MWST");
			contacts.add(c);
		}
		return contacts;
	}

	/**
	 * Returns a list of all contact names (ComboItems) sorted by name.
	 * @param appNumbers Whether contact numbers should be added to the names ("name (nr)")
	 * @return
	 */
	public static ArrayList contactNameList(boolean appNumbers) {
		DbQuery rst = Main.getSecondaryConnection();
		rst.executeQuery("SELECT * FROM KONTAKT_NAMEN_SORT_VIEW ORDER BY NAME ASC");
		ArrayList result = new ArrayList();
		while (rst.next()) {
			int id = rst.getIntByName("id");
			String nr = rst.getString("nr");
			String name = rst.getString("name");
			String nick = rst.getString("nickname");
			// Builds labels such as "Muster - Mu (K1)": a nickname is appended with " - ", and
			// with appNumbers a non-empty number is appended in brackets.
			if (!nick.isEmpty()) name += " - " + nick;
			if (appNumbers && !nr.isEmpty())
				name += " (" + nr + ")";
			ComboItem item = new ComboItem(id, name);
			result.add(item);
		}
		return result;
	}

	public static ArrayList findContactsByNickname(String nick) {
		// Quotes in the nickname are escaped before it is placed inside the SQL string literal.
		String sql = "SELECT * FROM KONTAKT_HAUPT WHERE NICKNAME='"+DbQuery.escapeQuotes(nick)+"'";
		return loadContacts(sql);
	}

	public static Contact getContactById(int id) {
		// Returns null for ids of 0 or less, and also when no row matches, because get(0) on an
		// empty list throws and the catch returns null.
		if (id <= 0)
			return null;
		String sql = "SELECT * FROM KONTAKT_HAUPT WHERE id="+id;
		try {
			return (Contact)loadContacts(sql).get(0);
		}
		catch (Exception ex) {
			return null;
		}
	}

	public static ArrayList getContactsByIds(ArrayList ids) {
		// Returns null for a null id list; otherwise loads the rows with IDs in the list through a
		// built IN clause.
		if (ids == null) return null;
		QueryBuilder qb = new QueryBuilder("KONTAKT_HAUPT");
		qb.addInList("ID", ids, false);
		return loadContacts(qb.buildSelect());
	}

	public static void fillDistinctCombo(JComboBox combo, String table, String field) {
		DbQuery rst = Main.getSecondaryConnection();
		// Lists the distinct non-null values of the column in ascending order and replaces the
		// combo's model.
		rst.executeQuery("SELECT DISTINCT("+field+") FROM "
				+table+" "
				+"WHERE "+field+" IS NOT NULL ORDER BY "+field+" ASC");
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		while (rst.next()) {
			model.addElement(rst.getString(field));
		}
		combo.setModel(model);
	}

	public static ArrayList loadAllContacts() {
		return loadContacts("SELECT * FROM KONTAKT_HAUPT ORDER BY NR ASC");
	}

	/**
	 * Allows the user to choose a contact from a list.
	 * Tries to open a new form if necessary and returns the contact's id.
	 * @param query Die Vorbelegung, die man verwenden möchte, wenn der Kontakt nicht existiert
	 * @return
	 */
	public static int chooseContactId(String query) {
		// The two true flags to SelectionDialog come before the isNewEntryRequested check, which
		// is made before showDialog.
		SelectionDialog sd = new SelectionDialog(query, ContactHelper.contactNameList(true), true, true);
		if (sd.isNewEntryRequested()) {
			NewContactDialog cp = new NewContactDialog();
			Contact c = cp.showDialog();
			// Returns 0 when the new-contact dialog is cancelled. Otherwise the contact is saved
			// first so that it has an id for the edit form, and that id is returned only if the
			// form reports success.
			if (c == null) return 0;
			c.save(false);
			boolean ok = ViewOpener.open(null, ContactEditForm.class, c, true, null);
			if (ok)
				return c.id;
			return 0;
		}
		// Any result other than a ComboItem, such as a cancel, gives 0.
		Object selected = sd.showDialog();
		if (selected instanceof ComboItem)
			return ((ComboItem)selected).id;
		return 0;
	}

	public static String getDefaultCountry() {
		// Read once from the user settings and cached. If it is still null, "Deutschland" is
		// returned but not cached, so the setting is read again on the next call.
		if (defaultCountry == null)
			defaultCountry = Control.database.Settings.getUserStringOrDefault("defaultCountry", true);
		if (defaultCountry == null)
			return "Deutschland";
		return defaultCountry;
	}

	/**
	 * Updates the cache and the stored user value together, so the next getDefaultCountry returns
	 * the new value without a read.
	 */
	public static void setDefaultCountry(String defaultCountry) {
		ContactHelper.defaultCountry = defaultCountry;
		Control.database.Settings.saveUserValue("defaultCountry", ContactHelper.defaultCountry);
	}

	public static ArrayList importOrdersFromCsv(File f) {
		if (!f.isFile())
			return null;
		String text = Tools.fileutil.FileUtils.readTextFile(f, null);
		if (text == null)
			return null;
		// A file whose text starts with "order-id" is read as a tab-separated report with no quote
		// character; anything else is read as a semicolon-separated export with double quotes.
		boolean isEbayFile = true;
		if (text.trim().startsWith("order-id"))
			isEbayFile = false;
		ArrayList records = new ArrayList();
		CSVReader reader = null;
		try {
			if (isEbayFile)
				reader = new CSVReader(new FileReader(f), ';', '"', 0);
			else
				reader = new CSVReader(new FileReader(f), '\t', (char)0, 0);
			String[] headers;
			String[] readLine;
			ImportRecord upper = null;
			// The first row with more than one field is taken as the header and maps column names
			// to positions for every columnValue call in this file.
			headers = readNonEmptyRow(reader);
			buildColumnIndex(headers);
			ImportRecord.resetCounter();
			while ((readLine=reader.readNext()) != null) {
				ImportRecord record;
				if (isEbayFile)
					record = parseEbayRow(readLine);
				else
					record = parseAmazonRow(readLine);
				if (record == null)
					continue;
				// Consecutive rows of one buyer are merged into the first of them (upper): by
				// memberName for the semicolon format and by email for the tab format. An empty
				// key in a row after a buyer also counts as the same buyer. Example: rows "anna",
				// "", "bob" merge the second into the first, and "bob" starts a new group.
				if (isEbayFile) {
					// check whether this is a record like the previous one
					if (upper != null && upper.memberName != null && record.memberName != null &&
						(upper.memberName.equals(record.memberName) || record.memberName.isEmpty())) {
						// Merged rows stay in the list with merged set and the copied key, so
						// callers can tell them from group heads.
						record.merged = true;
						record.memberName = upper.memberName;
						upper.mergeWith(record);
					}
					// Only a row that was not merged becomes the new reference row for the
					// following rows.
					if (!record.merged)
						upper = record;
				}
				else {
					if (upper != null && upper.email != null && record.email != null &&
						(upper.email.equals(record.email) || record.email.isEmpty())) {
						record.merged = true;
						record.email = upper.email;
						upper.mergeWith(record);
					}
					if (!record.merged)
						upper = record;
				}
				if (record != null)
					records.add(record);
			}
		} catch (IOException ex) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
				}
			}
		}
		// An IOException ends reading quietly, and the rows parsed so far are returned.
		return records;
	}

	private static ImportRecord parseEbayRow(String[] line) {
		// Rows with at most one field are skipped, as are rows containing the download notice
		// text, so they do not become records.
		if (line.length <= 1)
			return null;
		try {
			String pattern = "Verkaufsprotokoll(e) heruntergeladen";
			String[] l2 = line;
			boolean matches = false;
			for (String s : l2) {
				if (s.contains(pattern)) {
					matches = true;
					break;
				}
			}
			if (matches)
				return null;
			ImportRecord result = new ImportRecord();
			// Each lookup names alternative headers separated by commas, so both header variants
			// are accepted.
			result.orderNumber = columnValue("Verkaufsprotokollnummer", line);
			result.memberName = columnValue("Mitgliedsname", line);
			result.buyerName = columnValue("Vollständiger Name des Käufers, Name des Käufers", line);
			result.email = columnValue("E-Mail des Käufers, E-Mail-Adresse", line);
			result.phone = columnValue("Telefonnummer", line);
			result.address1 = columnValue("Käuferadresse 1, Adresse 1", line);
			result.address2 = columnValue("Käuferadresse 2, Adresse 2", line);
			result.city = columnValue("Ort des Käufers, Ort", line);
			result.postalCode = columnValue("Postleitzahl des Käufers, PLZ", line);
			result.country = columnValue("Land des Käufers, Land", line);
			result.shipmentNumber = columnValue("Sendungsnummer", line);
			// The article is first matched by Bestandseinheit and then by Artikelnummer through
			// applySku; only if neither matches are the free-text name and variant kept.
			boolean skuFound = result.applySku(columnValue("Bestandseinheit", line));
			if (!skuFound)
				skuFound = result.applySku(columnValue("Artikelnummer", line));
			if (!skuFound) {
				result.articleName = columnValue("Artikelbezeichnung", line);
				result.variantDetails = columnValue("Variantendetails", line);
			}
			result.setQuantity(columnValue("Stückzahl", line));
			result.setShipping(columnValue("Verpackung und Versand", line));
			result.setPrice(columnValue("Verkaufspreis, Preis", line));
			String vatRate = (columnValue("Inklusive Mehrwertsteuersatz, MwSt.-Satz", line));
			// Percent signs are removed before parsing, so "19 %" becomes 19.
			if (vatRate != null)
				result.vatRate = NumberParser.parseDecimal(vatRate.replace("%", "").trim(), 2, false);
			result.setDate(columnValue("Verkaufsdatum, Verkauft am", line));
			result.setPaymentMethod(columnValue("Zahlungsmethode", line));
			result.invoiceNumber = columnValue("Rechnungsnummer", line);
			result.invoiceDate = AppHelper.parseDate(columnValue("Rechnungsdatum", line));
			result.paidDate = AppHelper.parseDate(columnValue("Bezahldatum, Zahlungsdatum", line));
			result.shippedDate = AppHelper.parseDate(columnValue("Versanddatum", line));
			result.shippingService = columnValue("Versandservice", line);
			return result;
		}
		catch (Exception ex) {
			System.err.println("Fehler bei Ebay-Import: "+ex);
			return null;
		}
	}

	/**
	 * Parst einen Datensatz aus einem Amazon-Bestellbericht.
	 * @param line
	 * @return
	 */
	private static ImportRecord parseAmazonRow(String[] line) {
		// Any exception, such as a missing column or a quantity of zero in the division below,
		// makes the row return null, and the caller skips it.
		try {
			ImportRecord result = new ImportRecord();
			result.orderNumber = columnValue("order-id", line);
			result.buyerName = columnValue("buyer-name", line);
			result.email = columnValue("buyer-email", line);
			result.address1 = columnValue("ship-address-1", line);
			result.address2 = StringUtils.joinOrFallback(columnValue("ship-address-2", line), " ", columnValue("ship-address-3", line), null);
			result.city = columnValue("ship-city", line);
			result.postalCode = columnValue("ship-postal-code", line);
			result.country = columnValue("ship-state", line);
			if (!result.applySku(columnValue("sku", line))) {
				result.articleName = columnValue("product-name", line);
			}
			result.setQuantity(columnValue("quantity-purchased", line));
			result.shippingCost = NumberParser.parseDecimal(columnValue("shipping-price", line), 2, true);
			line[11].replace("\\.", ",");
			// item-price is the line total, so it is divided by the quantity and keeps the scale
			// of the parsed price: 20.00 / 2 = 10.00.
			result.unitPrice = NumberParser.parseDecimal(columnValue("item-price", line), 2, true).divide(result.quantity, BigDecimal.ROUND_HALF_UP);
			// The report carries no VAT rate, so the rate configured as the default is used.
			result.vatRate = getVatRate(Settings.getDefaultVatRateId());
			String s = (columnValue("purchase-date", line));
			// Only the part before the first space of purchase-date is passed to setDate.
			String[] ss = s.split(" ");
			result.setDate(ss[0]);
			result.shippingService = columnValue("ship-service-level", line);
			return result;
		}
		catch (Exception ex) {
			System.err.println("Fehler bei Amazon-Import: "+ex);
			return null;
		}
	}

	private static void buildColumnIndex(String[] headers) {
		columnIndex = new HashMap();

		int index = 0;
		for (String s : headers) {
			// Header names are stored untrimmed; if a name repeats, the later column wins.
			columnIndex.put(s, index++);
		}
	}

	private static String columnValue(String name, String[] row) {
		// Alternatives are tried in order, each trimmed, and a position beyond the end of a short
		// row is passed over. Example: "Ort des Käufers, Ort" uses "Ort" only if the first name is
		// absent. A single header name cannot contain a comma.
		String[] names = name.split(",");
		for (String n : names) {
			n = n.trim();
			Integer index = (Integer)columnIndex.get(n);
			if (index != null)
				if (index < row.length)
					return row[index];
		}
		return null;
	}

	/**
	 * Überspringt alle leeren Zeilen und liest die erstbeste
	 * nicht-leere Zeile.
	 * @param reader
	 * @return
	 */
	private static String[] readNonEmptyRow(CSVReader reader) throws IOException {
		// Rows with at most one field count as empty. Returns null at end of file.
		String[] result;
		while ((result = reader.readNext()) != null) {
			if (result.length <= 1)
				continue;
			else
				break;
		}
		return result;
	}

	public static ArrayList getPaymentMethods() {
		if (paymentMethods == null) {
			// Built once and shared; ids are not in display order, for example EC-Karte 7 comes
			// before PayPal 4. Callers that insert items should copy the list first, as
			// fillStatusCombo does.
			paymentMethods = new ArrayList();
			paymentMethods.add(new ComboItem(0, "keine Angabe"));
			paymentMethods.add(new ComboItem(1, "Überweisung"));
			paymentMethods.add(new ComboItem(2, "Lastschrift"));
			paymentMethods.add(new ComboItem(3, "Barzahlung"));
			paymentMethods.add(new ComboItem(7, "EC-Karte"));
			paymentMethods.add(new ComboItem(8, "Kreditkarte"));
			paymentMethods.add(new ComboItem(4, "PayPal"));
			paymentMethods.add(new ComboItem(5, "Nachnahme"));
			paymentMethods.add(new ComboItem(6, "Safetrade"));
			paymentMethods.add(new ComboItem(9, "Abbuchungsauftrag"));
		}
		return paymentMethods;
	}

	public static ArrayList getOrderStatuses() {
		if (orderStatuses == null) {
			orderStatuses = new ArrayList();
			orderStatuses.add(new ComboItem(0, "k.A."));
			orderStatuses.add(new ComboItem(1, "storniert"));
			orderStatuses.add(new ComboItem(2, "bezahlt"));
			orderStatuses.add(new ComboItem(3, "offen"));
			orderStatuses.add(new ComboItem(4, "fällig"));
			orderStatuses.add(new ComboItem(5, "gemahnt"));
		}
		return orderStatuses;
	}
	
	/**
	 * Resolves a status id through ComboItem.findNameById on the cached list.
	 */
	public static String getOrderStatusName(int id) {
		return ComboItem.findNameById(getOrderStatuses(), id, true);
	}

	public static String getPaymentMethodName(int id) {
		return ComboItem.findNameById(getPaymentMethods(), id, true);
	}

	/**
	 * Lädt die Standard-MwSt-Sätze und überschreibt sie mit den Sätzen aus der Datenbank.
	 */
	private static void loadVatRates() {
		// Starts from the built-in rates 0 → 0, 1 → 19 and 2 → 7, then replaces or adds rows with
		// ID up to 3 from R_MWST_SAETZE whose SATZ is not null.
		if (vatRates == null) {
			// Clearing the items here keeps getVatRateItems in step with each reload.
			vatRateItems = null;
			vatRates = new HashMap();
			vatRates.put(0, new BigDecimal(0));
			vatRates.put(1, new BigDecimal(19));
			vatRates.put(2, new BigDecimal(7));
			DbQuery rs = Main.getSecondaryConnection();
			rs.setSql("SELECT * FROM R_MWST_SAETZE WHERE ID<=3 ORDER BY ID ASC");
			rs.execSql();
			while (rs.next()) {
				int id = rs.getIntByName("ID");
				BigDecimal satz = rs.getBigDecimal("SATZ");
				if (satz != null)
					vatRates.put(id, satz);
			};
		}
	}

	public static ArrayList getVatRateItems() {
		if (vatRates == null)
			loadVatRates();
		// Items show the formatted rate followed by " %", with the rate id as the item id.
		if (vatRateItems == null) {
			vatRateItems = new ArrayList();
			for (Integer satzId : (Set<Integer>) vatRates.keySet()) {
				BigDecimal satz = (BigDecimal)vatRates.get(satzId);
				String satzAsString = NumberParser.formatDecimal(satz, -1)+" %";
				vatRateItems.add(new ComboItem(satzId, satzAsString));
			}
		}
		return vatRateItems;
	}
	
	/**
	 * Unlike the combo items, this label has no space before the percent sign.
	 */
	public static String getVatRateLabel(int id) {
		BigDecimal val = getVatRate(id);
		return NumberParser.formatDecimal(val, -1) + "%";
	}
	
	/**
	 * Ermittelt die MwSt-ID, die einem bestimmten Prozentsatz zugewiesen ist.
	 * @param rate The VAT percentage
	 * @return
	 */
	public static int getVatRateId(BigDecimal rate) {
		// Null, zero and negative rates give 0. compareTo ignores scale, so 19.00 matches a stored
		// 19; an unmatched rate also returns 0.
		if (rate == null || rate.signum() <= 0)
			return 0;
		loadVatRates();
		for (Integer vatRateId : (Set<Integer>) vatRates.keySet()) {
			if (rate.compareTo((BigDecimal) vatRates.get(vatRateId)) == 0) {
				return vatRateId;
			}
		}
		return 0;
	}

	public static BigDecimal getVatRate(int id) {
		if (vatRates == null)
			loadVatRates();
		// Returns null for an id with no rate.
		return (BigDecimal)vatRates.get(id);
	}

	public static void setVatRate(int id, BigDecimal rate) {
		RecordWriter rw = new RecordWriter(id, "R_MWST_SAETZE");
		rw.setValue("SATZ", rate);
		rw.executeOrUpdate(true);
		// Nulling the cache makes the next read reload from the database and rebuild the items.
		vatRates = null;
	}
	
	public static void fillStatusCombo(JComboBox combo, String optionGlobal) {
		ArrayList statuses = new ArrayList(getOrderStatuses());
		// The "all" entry uses -1 so that it stays distinct from status 0, "k.A.".
		statuses.add(0, new ComboItem(-1, optionGlobal));
		combo.setModel(new DefaultComboBoxModel(statuses.toArray()));
	}
	
	public static void fillCombo(JComboBox combo, String optionGlobal, boolean firstActive) {
		ArrayList statuses = getCarrierItems(false);
		// getCarrierItems returns a fresh list, so inserting the id-0 entry at index 0 changes
		// nothing shared.
		statuses.add(0, new ComboItem(0, optionGlobal));
		combo.setModel(new DefaultComboBoxModel(statuses.toArray()));
	}
	
	/**
	 * Lists Document types from id 1 until typeLabelOf returns null; when secondActive is true, id
	 * 2 is left out.
	 */
	public static ArrayList getCarrierItems(boolean secondActive) {
		ArrayList result = new ArrayList();
		String name = null;
		for (int i=1;;i++) {
			if (Document.typeLabelOf(i) == null)
				break;
			if (secondActive && i == 2)
				continue;
			name = Document.typeLabelOf(i);
			result.add(new ComboItem(i, name));
		}
		return result;
	}

	/**
	 * Calls addVatPercent with the negated rate: 119 with 19 gives 119 − 22.61 = 96.39.
	 */
	public static BigDecimal subtractVatPercent(BigDecimal value, BigDecimal mwst) {
		if (mwst != null)
			mwst = mwst.negate();
		return addVatPercent(value, mwst);
	}

	/**
	 * Calls netFromGross with the negated rate, dividing by (100 − rate): 81 with 19 gives 81 ×
	 * 100 / 81 = 100.00.
	 */
	public static BigDecimal extractVatPercent(BigDecimal value, BigDecimal mwst) {
		if (mwst != null)
			mwst = mwst.negate();
		return netFromGross(value, mwst);
	}

	/**
	 * Adds the given percentage of value to value, rounding the added part to two decimals.
	 * @param value
	 * @param percent
	 * @return null if value is null
	 */
	public static BigDecimal addVatPercent(BigDecimal value, BigDecimal percent) {
		if (value == null)
			return null;
		// Only the added part is rounded: 100 × 19 = 1900, moved two places gives 19.00, and 100 +
		// 19.00 = 119.00.
		BigDecimal multi = value.multiply(percent);
		BigDecimal diff = multi.movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP);
		return diff.add(value);
	}

	/**
	 * Computes the net amount from a gross amount and a VAT percentage (null counts as 0).
	 * @param gross
	 * @param vat
	 * @return
	 */
	public static BigDecimal netFromGross(BigDecimal gross, BigDecimal vat) {
		if (vat == null)
			vat = new BigDecimal(0);
		// Divides gross × 100 by (100 + rate) and rounds half up to 2 places: 119 with 19 gives
		// 100.00; a null rate only rounds.
		return gross.multiply(new BigDecimal(100)).divide(vat.add(new BigDecimal(100)), 2, BigDecimal.ROUND_HALF_UP);
	}

	public static void exportEasylogCsv(ArrayList ids) {
		if (	absenderReference == null) {
			// The sender reference comes from the cache, then from the global setting, and is
			// otherwise asked for once and persisted. Cancelling or an empty answer ends the
			// export before any file dialog.
			if ((absenderReference = Control.database.Settings.getGlobalString("EasyLogAbsRefNr", true)) == null) {
				absenderReference = Dialogs.askInput(null, "Absender-Referenz-Nr. eingeben", null);
				if (absenderReference == null || absenderReference.isEmpty())
					return;
				Control.database.Settings.persist("EasyLogAbsRefNr", absenderReference);
			}
		}
		String dt = AppHelper.formatDateShort(Calendar.getInstance());
		JTable table = new JTable();
		File file = FileUtils.saveFileDialogForKey("Export", null, "Export-"+dt+".csv", "EasylogExport");
		if (file == null)
			return;
		// Each document becomes one row of 62 columns; columns that are not set stay null.
		DefaultTableModel model = new DefaultTableModel(0, 62);
		ArrayList documents = Document.findByIds(ids);
		for (Document dr : (ArrayList<Document>) documents) {
			Contact contact = getContactById(dr.contactId);
			if (contact == null)
				continue;
			Address a = Address.findById(dr.addressId);
			if (a == null)
				continue;
			// Documents without a contact, without an address, or with an address whose fields are
			// all empty are skipped.
			if (a.street.isEmpty() && a.postalCode.isEmpty() && a.city.isEmpty() && a.country.isEmpty() && a.region.isEmpty())
				continue;
			String[] entry = new String[62];
			entry[0] = dr.number;
			entry[1] = absenderReference;
			// Column 4 holds "1" for an address in the default country and "54" otherwise.
			if (a.isDefaultCountry()) {
				entry[4] = "1";
			}
			else {
				entry[4] = "54";
			}
			entry[9] = "EUR";
			entry[10] = entry[9];
			entry[11] = contact.number;
			// Firms fill column 12 with the company name, while persons fill 13 and 14 with first
			// and last name. A contact whose company or person cannot be loaded is skipped.
			if (contact.isFirm()) {
				Company c = contact.getCompany();
				if (c == null)
					continue;
				entry[12] = c.name;
			}
			else if (contact.isPerson()) {
				Person p = contact.getPerson();
				if (p == null)
					continue;
				entry[13] = p.firstName;
				entry[14] = p.lastName;
			}
			entry[15] = a.postalCode;
			entry[16] = a.city;
			entry[59] = a.region;
			// split the street into name and house number
			String[] streetSplit = null;
			if (a.street != null) {
				a.street = a.street.trim();
				if (!a.street.isEmpty()) {
					// The last space-separated token is taken as the house number only if it
					// begins with a digit: "Hauptstr. 12a" splits into "Hauptstr." and "12a",
					// while "Am Markt" stays whole and leaves column 19 null.
					int lastSpace = a.street.lastIndexOf(" ");
					streetSplit = new String[2];
					streetSplit[0] = a.street;
					String houseNumber;
					if (lastSpace > 0 && Character.isDigit((houseNumber = a.street.substring(lastSpace).trim()).charAt(0))) {
						streetSplit[1] = houseNumber;
						streetSplit[0] = a.street.substring(0, lastSpace).trim();
					}
				}
			}
			if (streetSplit != null) {
				entry[18] = streetSplit[0];
				entry[19] = streetSplit[1];
			}
			// The country text is looked up in the map from ClassicDateFormat.getStatusLabels();
			// an unknown country leaves column 25 null.
			entry[25] = (String)ClassicDateFormat.getStatusLabels().get(a.country);
			entry[26] = NumberParser.formatDecimal(dr.weight, -1);
			// get phone number:
			ArrayList phones = ContactEntry.findByKontaktAndType(contact.id, 1);
			// Only the first phone (type 1) and the first e-mail (type 4) of the contact are
			// exported.
			if (!phones.isEmpty()) {
				ContactEntry p = (ContactEntry)phones.get(0);
				entry[20] = p.value;
			}
			ArrayList emails = ContactEntry.findByKontaktAndType(contact.id, 4);
			if (!emails.isEmpty()) {
				ContactEntry p = (ContactEntry)emails.get(0);
				entry[61] = p.value;
			}
			entry[49] = dt;
			model.addRow(entry);
		}
		table.setModel(model);
		// Written with '|' as the separator and no quote character.
		AppHelper.exportTableToCsv(table, file, false, '|', (char)0, 2);
	}

	/**
	 * Liest eine CSV-Datei ein, die in der dritten Zeile ab der zwölften Spalte
	 * die Artikelnummern enthält. Unbekannte Artikel werden angelegt.
	 * Ab der sechsten Zeile enthält jede Zeile einen Kunden (Nummer, Name, Adresse,
	 * Telefon, Fax), der ggf. angelegt wird, und in den Artikelspalten die Stückzahlen.
	 * <br/>Pro Zeile wird ein Dokument (Lieferschein oder Rechnung) erzeugt, das diese
	 * Positionen enthält.
	 * @param f
	 * @return Meldungen zum Import, oder null, wenn der Benutzer abgebrochen hat.
	 */
	public static String importMatrixFile(File f) {
		// Choice 0 (Lieferschein) keeps document type 3, choice 1 (Rechnung) gives type 1, and a
		// negative result means cancel and returns null.
		int docType = 3;
		int result = AppHelper.showChoiceDialog("Matrix-Import", "Importieren als...", "Lieferschein\nRechnung", 0, true);
		if (result < 0)
			return null;
		else if (result == 1)
			docType = 1;
		StringUtils failedArticles = new StringUtils();
		try {
			// The whole file is read into memory and the reader is closed before any processing.
			CSVReader reader = new CSVReader(new FileReader(f), ',');
			ArrayList values;
			try {
				values = new ArrayList(reader.readAll());
			} finally {
				reader.close();
			}

			HashMap articleRelation = new HashMap();
			// Row 0 columns 0 and 1 hold the two dates; they become the document date and
			// serviceFrom.
			Calendar dateFrom = AppHelper.parseDate(((String[]) values.get(0))[0]);
			Calendar dateTo = AppHelper.parseDate(((String[]) values.get(0))[1]);
			/*
			 * Identifizieren und ggf. anlegen des Artikels:
			 */
			for (int i=11;i<((String[]) values.get(2)).length;i++) {
				// Index zeigt die Spalte, Inhalt ist die Artikelnummer (=PK)
				String value = ((String[]) values.get(2))[i];
				// Row 2 from column 11 on holds article numbers; each non-empty one is found or
				// created as "UNBEKANNTER ARTIKEL", and its column is mapped to the article id.
				if (value == null || value.isEmpty())
					continue;
				// get article:
				Article article = Article.findByArticleNumber(value.trim());
				if (article == null) {
					article = new Article();
					article.articleNumber = value.trim();
					article.name = "UNBEKANNTER ARTIKEL";
					article.save();
					failedArticles.appendLine(value + " Artikel wurde neu angelegt");
				}
				// Wir wollen später die Spalte und den Artikel-Ident matchen
				articleRelation.put(i, article.id);
			}
			System.out.println("Artikel: "+articleRelation);
			// Without any article columns the import stops before touching contacts.
			if (articleRelation.isEmpty()) {
				failedArticles.appendLine("Keine Artikel-Nummern gefunden." );
				return failedArticles.toString();
			}

			/*
			 * Kunden identifizieren und ggf. anlegen.
			 */
			for (int rowIndex=5;rowIndex<values.size();rowIndex++) {
				String[] row = (String[]) values.get(rowIndex);
				Contact contact = null;
				Company company;
				try {
					// Customers start at row 5; column 0 is the contact number, looked up exactly.
					String ref = row[0];
					String sql = "SELECT * FROM KONTAKT_HAUPT WHERE NR='"+DbQuery.escapeQuotes(ref)+"'";
					ArrayList contacts = loadContacts(sql);
					contact = (Contact)contacts.get(0);
					company = contact.getCompany();
				}
				catch (Exception ex) {
					// Kontakt nicht gefunden:
					contact = new Contact(1);
					// No match (get(0) throws) creates a new contact of kind 1 with a company.
					contact.number = row[0];
					company = new Company();
					company.contactId = contact.id;
					contact.setCompany(company);
				}
				// Column 1 overwrites both the company name and the nickname, even for existing
				// contacts.
				company.name = row[1];
				contact.nickname = row[1];
				contact.save(true);
				Address a = null;
				try {
					// The first existing address is overwritten with columns 2–6; otherwise a new
					// one is created for the contact.
					ArrayList addr = Address.findByContact(contact.id);
					a = (Address) addr.get(0);
				}
				catch (Exception ex) {
					a = new Address();
					a.contactId = contact.id;
				}
				a.suffix = row[2];
				a.street = row[3];
				a.postalCode = row[4];
				a.city = row[5];
				a.country = row[6];
				a.save();

				// Phone (type 1, column 7) and fax (type 2, column 8) are added unless the contact
				// already has an entry of that type with the same value, ignoring case; both
				// checks use the list read before either save.
				ArrayList com = ContactEntry.findByKontakt(contact.id);
				ContactEntry k = new ContactEntry(1, row[7]);
				k.kontaktId = contact.id;
				boolean add = true;
				for (Iterator iter = com.iterator();iter.hasNext();) {
					ContactEntry val = (ContactEntry) iter.next();
					if (k.type == val.type) {
						if (k.value.equalsIgnoreCase(val.value)) {
							add = false;
						}
					}
				}
				if (add)
					k.save();

				add = true;
				k = new ContactEntry(2, row[8]);
				k.kontaktId = contact.id;
				for (Iterator iter = com.iterator();iter.hasNext();) {
					ContactEntry val = (ContactEntry) iter.next();
					if (k.type == val.type) {
						if (k.value.equalsIgnoreCase(val.value)) {
							add = false;
						}
					}
				}
				if (add)
					k.save();

				// One document per customer row, created on the first non-empty quantity cell. It
				// is saved before the zero check, so a row of only zeros still gets an empty
				// document.
				Document invoice = null;
				for (int index = 11;index<row.length;index++) {

					// Get value of that column
					String value = row[index];
					if (value.isEmpty())
						continue;

					if (invoice == null) {
						invoice = new Document(docType, true, true);
						invoice.contactId = contact.id;
						if (dateFrom != null)
							invoice.date = dateFrom;
						invoice.serviceFrom = dateTo;
						invoice.save();
					}

					// A non-numeric cell throws, and the outer catch then stops the whole import.
					// Rows and items saved before that stay saved.
					BigDecimal quantity = NumberParser.parseDecimal(value, -1, false);
					if (quantity.signum() == 0)
						continue;

					InvoiceItem item = new InvoiceItem();
					item.quantity = quantity;
					// Get article
					Integer articleId = (Integer) articleRelation.get(index);
					if (articleId == null)
						continue;
					item.articleId = (articleId);
					item.documentId = invoice.documentId;
					// Stock is updated for each item before the item is saved.
					item.updateStock(true);
					item.save();
				}
			}
		} catch (Exception ex) {
			// Any exception ends the import and appends this message and the exception text to the
			// returned report.
			failedArticles.appendLine("Der Aufbau der Datei entspricht nicht dem erwarteten Format.\n");
			failedArticles.appendLine(ex.toString());
			ex.printStackTrace();
		}
		return failedArticles.toString();
	}

	/**
	 * Gibt alle Stammdaten zurück.
	 * @param refresh true erzwingt ein Neueinlesen aus der Datenbank
	 * @return
	 */
	public static ArrayList getMasterData(boolean refresh) {
		// Returns the cached list unless refresh is set or nothing has been loaded yet.
		if (masterData != null && !refresh)
			return masterData;
		masterData = new ArrayList();
		DbQuery rs = Main.getSecondaryConnection();
		rs.executeQuery("SELECT * FROM STAMMDATEN");
		while (rs.next()) {
			MasterDataEntry entry = new MasterDataEntry();
			entry.value = rs.getString("daten");
			entry.key = rs.getString("feldname");
			masterData.add(entry);
		}
		return masterData;
	}

	/**
	 * Creates or updates an entry in the master data.
	 * Existing entries with the specified key get deleted. Therefore key MUST be unique.
	 * @param key
	 * @param value
	 */
	public static void setMasterData(String key, String value) {
		MasterDataEntry entry = new MasterDataEntry(key, value);
		DbQuery rs = Main.getSecondaryConnection();
		// Every row with this key is deleted first, then at most one row is inserted, so the key
		// stays unique.
		String sql = "DELETE FROM STAMMDATEN WHERE feldname='"+DbQuery.escapeQuotes(entry.key)+"'";
		// delete the existing
		rs.executeSql(sql);
		if (entry.value != null)
			entry.value = entry.value.trim();
		// A null or blank value only deletes the key. The cached list from getMasterData is not
		// updated either way; getMasterData(true) reloads it.
		if (entry.value == null || entry.value.isEmpty())
			return;
		sql = "INSERT INTO STAMMDATEN (feldname, daten) VALUES ('" + DbQuery.escapeQuotes(entry.key) + "', '" + DbQuery.escapeQuotes(entry.value) + "')";
		rs.executeSql(sql);
	}

	public static String getMasterDataValue(String key) {
		ArrayList data = getMasterData(false);
		for (Iterator iter = data.iterator();iter.hasNext();) {
			MasterDataEntry check = (MasterDataEntry)iter.next();
			// Keys match case-insensitively and the first match wins.
			if (check.key.equalsIgnoreCase(key))
				return check.value;
		}
		// A missing key yields an empty string, never null, so callers can call string methods on
		// the result directly.
		return new String();
	}

	public static String getCompanyName() {
		return getMasterDataValue("name");
	}

	public static String getCompanyAddress() {
		return getMasterDataValue("adresse");
	}

	/**
	 * Replaces all linebreaks in the address by commas.
	 * @return
	 */
	public static String getCompanyAddressOneLine() {
		// Example: "Str. 1\n12345 Ort" becomes "Str. 1, 12345 Ort".
		String s = getMasterDataValue("adresse");
		s = s.replace("\n", ", ");
		return s.trim();
	}

	public static String getCompanyContact() {
		return getMasterDataValue("kontakt");
	}

	/**
	 * Returns the trimmed value of masterDataValue("name") + "\n" + masterDataValue("adresse").
	 * @return The company header
	 */
	public static String getCompanyHeader() {
		// Trimming drops the separator when the name or the address is empty, so a missing name
		// yields just the address.
		String s = getCompanyName() + "\n" + getCompanyAddress();
		return s.trim();
	}


}
