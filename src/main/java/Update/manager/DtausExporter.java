/*
 * Builds a DTAUS direct-debit file and a matching CSV log for a list of club member IDs, and can
 * also export those members' invoice data as a CSV table. The creditor's bank data is read lazily
 * from the ini settings into static fields that the three private getters share. exportDtaus
 * writes, in order, the A record with the creditor account, one C record and one log row for each
 * member found, the E record, and then the writer's checksums into the log. Afterwards it asks
 * whether to open the folder and whether to stamp each written member with today's debit date.
 */
package Update.manager;

import Control.AppPaths;
import Control.Startup;

import Tools.calendar.CalendarView;
import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;
import Tools.fileutil.StringUtils;
import Tools.swing.AppHelper;

import Update.club.ClubMember;

import au.com.bytecode.opencsv.CSVWriter;

import de.jost_net.OBanToo.Dtaus.DtausDateiWriter;
import de.jost_net.OBanToo.Dtaus.DtausException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public final class DtausExporter {

	/**
	 * These characters are stripped from the account holder name before it goes into the A record.
	 */
	public static final String[] forbiddenChars = {"(", ")", "\""};
	/**
	 * These stay 0 until loadSettings succeeds.
	 */
	private static long bankCode, accountNumber;
	private static String accountHolder;
	/**
	 * Holds loadSettings' result, so after incomplete settings every getter call reads the ini
	 * values again, and the fields keep their previous or default values.
	 */
	private static boolean loaded = false;

	// Bankdaten aus den Einstellungen laden
	private static boolean loadSettings() {
		// All three values are required; if any one is null or empty, the method returns false
		// before it assigns any field.
		String blz = Startup.getIniValue("dtaus_blz");
		String kontonr = Startup.getIniValue("dtaus_kontonr");
		String inhaber = Startup.getIniValue("dtaus_inhaber");

		if (inhaber == null || inhaber.isEmpty()) {
			return false;
		}
		if (kontonr == null || kontonr.isEmpty()) {
			return false;
		}
		if (blz == null || blz.isEmpty()) {
			return false;
		}

		// Only the digits are kept, e.g. "370 501 98" becomes 37050198.
		bankCode = parseDigits(blz);
		accountNumber = parseDigits(kontonr);

		accountHolder = StringUtils.removeAll(inhaber, forbiddenChars);

		// A 30-character name keeps its first 27 characters.
		if (accountHolder.length() > 27) {
			accountHolder = accountHolder.substring(0, 27);
		}

		return true;
	}

	private static String getAccountHolder() {
		if (!loaded)
			loaded = loadSettings();

		return accountHolder;
	}

	private static long getAccountNumber() {
		if (!loaded)
			loaded = loadSettings();

		return accountNumber;
	}

	private static long getBankCode() {
		if (!loaded)
			loaded = loadSettings();

		return bankCode;
	}

	/**
	 * Keeps only digit characters, so the trim has nothing left to remove; a string with no digits
	 * hands an empty string to NumberParser.parseLong.
	 */
	private static long parseDigits(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray())
			if (Character.isDigit(c))
				sb.append(c);

		String digits = sb.toString().trim();
		return NumberParser.parseLong(digits);
	}

	public static void exportDtaus(ArrayList<Integer> kundeIDs) {

		// With a null or empty list, no file is created and no dialog is shown.
		if ((kundeIDs == null) || kundeIDs.isEmpty())
			return;

		// Abgebuchte Kunden
		ArrayList<ClubMember> kunden = new ArrayList<>();
		// Declared outside the try so that the finally block can close whichever streams were
		// opened.
		FileOutputStream fos = null;
		FileWriter fw = null;

		try {
			// The directory path is joined to the file name with no separator, so it must already
			// end in one; both files are named with today's SQL-formatted date.
			String pfad = AppPaths.getPrintDirPath();
			String cal = CalendarView.formatSqlDate(Calendar.getInstance());
			String s = "Updateclub " + cal + " DTAUS.dta";

			fos = new FileOutputStream(pfad + s);
			DtausDateiWriter dfw = new DtausDateiWriter(fos);

			s = "Updateclub " + CalendarView.formatSqlDate(Calendar.getInstance())
					+ " Protokoll.csv";

			fw = new FileWriter(pfad + s);
			CSVWriter writer = new CSVWriter(fw);

			dfw.setADatum(Calendar.getInstance().getTime());
			dfw.setAGutschriftLastschrift("LK");
			dfw.setAKonto(getAccountNumber());
			dfw.setABLZBank(getBankCode());
			dfw.setAKundenname(getAccountHolder());

			// The A record has to come before any C record, because the writer builds its counts
			// and sums as records are added.
			dfw.writeASatz();

			String[] archivHeader = {
					"Name", "e-Mail", "ID",
					"Kto.-Inhaber", "Konto-Nr.", "BLZ", "Betrag",
					"Verwendungszweck 1", "Verwendungszweck 2"
			};
			writer.writeNext(archivHeader);

			// C-Sätze füllen
			for (Integer kundeID : kundeIDs) {
				// IDs for which no member is found are skipped with no message.
				ClubMember kunde = ClubMember.findById(kundeID);
				if (kunde != null) {
					// The try wraps each member on its own, so a DtausException for one member
					// leaves the loop running and keeps that member out of the log and out of
					// kunden.
					try {
						dfw.setCName(kunde.getDebitName());
						dfw.setCBetragInEuro(kunde.amount);
						dfw.setCInterneKundennummer(kunde.clubId);
						dfw.setCBLZEndbeguenstigt(kunde.getBankCodeDigits());
						dfw.setCKonto(kunde.getAccountNumberDigits());
						dfw.setCTextschluessel(5000);

						// Two purpose lines go out: the member's document name and the invoice
						// number.
						dfw.addCVerwendungszweck(kunde.getDocumentName());

						dfw.addCVerwendungszweck(kunde.invoiceNumber);
						dfw.writeCSatz();


						// Daten in Archiv-Datei schreiben
						Vector<String> archiv = new Vector<>();
						archiv.add(kunde.getDisplayName());
						archiv.add(kunde.email);
						archiv.add(String.valueOf(kunde.clubId));
						archiv.add(kunde.getDebitName());
						archiv.add(String.valueOf(kunde.getAccountNumberDigits()));
						archiv.add(String.valueOf(kunde.getBankCodeDigits()));
						archiv.add(NumberParser.formatDecimal(kunde.amount, 2));
						archiv.add(kunde.getDocumentName());
						archiv.add(kunde.invoiceNumber);

						String[] archivData = archiv.toArray(new String[archiv.size()]);
						writer.writeNext(archivData);

						// Kunde merken, damit wir später den Status aktualisieren können
						kunden.add(kunde);
					} catch (DtausException ex) {
						StringBuilder sb = new StringBuilder("Fehler beim Erstellen der DTAUS-Datei:\n");
						sb.append(ex.getMessage());
						sb.append("\n\n").append(kunde.buildSummary());

						// In der Konsole den Kunden anzeigen
						System.err.println("Kunde:\n" + kunde);

						// Nachfragen, ob der Kunde nicht mehr abgebucht werden soll
						sb.append("\n\nBei diesem Kunden zukünftig nicht abbuchen?");
						boolean b = AppHelper.showConfirmMessage(null, sb.toString());

						// Confirming sets noDebit to 1 and saves that member at once, even if the
						// export fails later.
						if (b == true) {
							kunde.noDebit = 1;
							kunde.save();
						}
					}
				}
			}

			// The E record closes the logical file; the sums below are read only after it is
			// written.
			dfw.writeESatz();

			// Prüfsummen für das Protokoll
			String summeBetragString = NumberParser.formatDecimal(dfw.getSummeBetraegeDecimal());
			String summeKontoNrString = String.valueOf(dfw.getSummeKontonummern());
			String summeBlzString = String.valueOf(dfw.getSummeBankleitzahlen());
			long anzahlSaetze = dfw.getAnzahlSaetze();

			writer.writeNext(new String[]{"Anzahl", String.valueOf(anzahlSaetze)});
			writer.writeNext(new String[]{"Summe Betrag", summeBetragString});
			writer.writeNext(new String[]{"Summe Konto-Nr.", summeKontoNrString});
			writer.writeNext(new String[]{"Summe BLZ", summeBlzString});

			// The writers are closed here so both files are complete before the user is offered
			// the folder; the finally block closes fw and fos again.
			writer.close();
			fw.close();
			dfw.close();
			fos.close();

			boolean b = AppHelper.showConfirmMessage(null,
					"DTAUS-Datei und Protokoll erstellt in\n" + pfad + "\n" +
							anzahlSaetze + " Datensätze\n" +
							summeBetragString +
							"\n\nOrdner mit DTAUS-Datei jetzt öffnen?");

			if (b == true)
				FileUtils.openFolder(pfad);

			// Kunden-Status auf DTAUS-Exportiert setzen
			Calendar now = Calendar.getInstance();
			boolean b2 = AppHelper.showConfirmMessage(null,
					"Soll der Status der " + anzahlSaetze + " Kunden jetzt auf 'abgebucht am "
							+ AppHelper.formatDate(now) + "' gesetzt werden?\n" +
							"(der Vorgang kann eine längere Zeit dauern; Programm nicht unterbrechen)");

			// Each member in kunden gets the same timestamp and is saved one at a time.
			if (b2 == true) {
				for (ClubMember kunde : kunden) {
					kunde.debitDate = (now);
					kunde.save();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			AppHelper.showErrorMessage(null, "Fehler aufgetreten:\n" + ex.getMessage());
		} finally {
			// The two streams are closed in separate try blocks, so a failure on the first still
			// lets the second close.
			try {
				if (fw != null)
					fw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills a table model with one row per loaded member and writes it to a CSV file the user
	 * picks; the JTable only carries the model to the export helper.
	 */
	public static void showInvoiceTable(ArrayList<Integer> kundeIDs) {

		// Tabelle mit Rechnungsdaten erstellen
		Vector<String> colNames = new Vector<>();
		colNames.add("Datum");
		colNames.add("Rechnungs-Nr.");
		colNames.add("Name");
		colNames.add("Betrag");
		colNames.add("MwSt.-Satz %");
		colNames.add("bezahlt");
		DefaultTableModel tmodel = new DefaultTableModel(colNames, 0);

		// Mitglieder einlesen, Rechnungs-Daten sammeln
		ArrayList<ClubMember> mitglieder = ClubMember.loadByIds(kundeIDs);
		// A null result ends the method before any save dialog appears.
		if (mitglieder == null)
			return;

		for (ClubMember mitglied : mitglieder) {
			Vector<Object> tableRow = new Vector<>();

			// Datum
			tableRow.add(AppHelper.formatDate(mitglied.invoiceDate));

			// Rechnungsnummer
			tableRow.add(mitglied.invoiceNumber);

			// Name
			tableRow.add(mitglied.getDisplayName());

			// Betrag
			tableRow.add(NumberParser.formatDecimal(mitglied.amount, 2));

			// MwSt.-Satz %
			int mwSt;
			if (mitglied.isDomestic()) {
				mwSt = 19;
			} else {
				mwSt = 0;
			}
			tableRow.add(mwSt);

			// Bezahlt []
			String paid = "";

			// "X" is set only when both dates exist and the extension date is on or after the
			// invoice date; an invoice and an extension on the same day count as paid.
			if (mitglied.extensionDate != null
					&& mitglied.invoiceDate != null
					&& mitglied.extensionDate.getTimeInMillis() >= mitglied.invoiceDate.getTimeInMillis())
				paid = "X";

			tableRow.add(paid);

			tmodel.addRow(tableRow);
		}

		// Tabelle in CSV exportieren
		JTable table = new JTable(tmodel);

		// These are the ';' separator, the '"' quote character and the date format code passed to
		// exportTableToCsv.
		char separator = ';';
		char quotechar = '"';
		int dateFormat = 2;

		File f = FileUtils.saveFileDialog("Wxportiere Updateclub-Daten", null, "Updateclub.csv");
		// Cancelling the save dialog returns null, and nothing is exported.
		if (f == null)
			return;
		AppHelper.exportTableToCsv(table, f, true, separator, quotechar, dateFormat);
	}
}
