/*
 * Handles serial numbers, update-club membership checks and program updates through HTTP requests
 * to the update server. All state lives in static fields. loadConfig fills the serial and the
 * current version. checkForUpdates parses the server's version reply, chooses the full or
 * incremental archive, and sets downloadUrl and updateSize. After the user confirms, it starts an
 * UpdateDownloadWorker, which calls downloadUpdate, and downloadUpdate in turn sets downloadFile
 * and unzipDir for the worker's unzip step. Version comparisons use currentVersion, so loadConfig
 * or enterSerial must have set it first.
 */
package Update.manager;

import Control.AppPaths;
import Control.Main;
import Control.database.DbQuery;
import Control.database.Settings;

import Tools.Messages.Dialogs;
import Tools.HttpRequest;
import Tools.calendar.CalendarView;
import Tools.dialog.ConfirmDialog;
import Tools.dialog.MessageContent;
import Tools.dialog.ProgressDialog;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;

import Update.GUI.UpdateDialog;

import app.main.MainFrame;
import app.main.ModuleRegistry;

import config.GlobalVersionStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public final class UpdateManager {

	/**
	 * Package-visible so UpdateDownloadWorker can read the paths that downloadUpdate sets.
	 */
	static String downloadFile;
	static String unzipDir;

	private static long updateSize;
	private static double updateSizeMb;
	private static String programName;
	private static String serialNumber;
	private static String currentVersion;
	private static String latestVersion; // kam vom Update-Server
	private static String updateVersion; // kam vom Update-Server
	private static String downloadUrl;
	private static String downloadDir;
	/**
	 * Once set by enterSerial, this replaces the program's own version on every later loadConfig.
	 */
	private static String enteredVersion;
	
	private static boolean membershipValid = false; // wird später in getMembershipStatus() gesetzt
	private static boolean hasUpdateAccount = false; // wird später in getMembershipStatus() gesetzt

	// Seriennummer und die dafür freizuschaltenden Versionen eingeben
	public static void enterSerial() {
		// The input is prefilled as "serial/version" and split on "/". Without a slash, the serial
		// is still stored before the missing second part throws and its message is shown.
		String s = serialNumber + "/" + currentVersion;
		s = Dialogs.askInput(MainFrame.getInstance(), "Serial / Versions-Nr. eingeben:", s);
		try {
			String parts[] = s.split("/");
			setSerial(parts[0]);
			currentVersion = parts[1];
			enteredVersion = currentVersion;
		} catch (Exception e) {
			Dialogs.showError(MainFrame.getInstance(), e.getMessage());
		}
	}

	// Die zuvor gespeicherte Seriennumer für die Anzeige formatieren (lesbarer darstellen)
	public static String getSerialDisplay() {
		if (serialNumber == null)
			return "keine";
		else
			return formatSerial(serialNumber);
	}

	// Formatiert eine Seriennummer für die Anziege (lesbarer darstellen)
	public static String formatSerial(String serial) {
		if ((serial == null) || serial.isEmpty())
			return serial;

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < serial.length(); i++) {
			if ((i > 0) && ((i % 4) == 0))
				sb.append("-");

			char c = serial.charAt(i);
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Neue Seriennummer setzen und speichern
	 */
	public static void setSerial(String serial) {
		// The serial is kept in memory and also stored through the secondary database connection.
		serialNumber = serial;
		DbQuery con = Main.getSecondaryConnection();
		AppHelper.storeLicenseInfo(con, serial, null);
	}

	public static boolean checkSerial(String serial) {
		// Serials shorter than 16 characters are rejected without contacting the server.
		if ((serial == null) || (serial.length() < 16)) {
			return false;
		}

		String url = "http://update.vendor.example/checkSerial.php";
		HttpRequest w = new HttpRequest(url);
		w.addParam("serial", serial);

		String resultString = w.send();
		try {
			// The reply is split on "QQ", and its second part must equal the program's internal
			// name; a null reply or a reply with no second part throws and yields false.
			String[] s = resultString.split("QQ");
			if (!s[1].equals(Main.getAppInfo().getInternalName())) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	// Gibt zurück, ob die Updateclub-Mitgliedschaft noch gültig ist
	public static boolean isMembershipValid() {
		return membershipValid;
	}

	public static boolean hasUpdateAccountFlag() {
		return hasUpdateAccount;
	}

	public static String getMembershipStatus() {
		// Both flags are reset first, so any early return leaves them false.
		membershipValid = false;
		hasUpdateAccount = false;

		if (serialNumber == null)
			return "Demo-Version";

		HttpRequest uploader = new HttpRequest("http://update.vendor.example/hasUpdateAccount.php");
		uploader.addParam("serial", serialNumber);
		String ergebnis = uploader.send();

		if (ergebnis == null)
			return "Keine Internetverbindung";

		if (ergebnis.startsWith("FALSE"))
			return "Nicht angemeldet im Updateclub";

		if (ergebnis.startsWith("TRUE")) {
			hasUpdateAccount = true;

			// After "TRUE" comes the end date as an SQL date; an unparsable date still counts as
			// registered, but the membership is not marked valid.
			ergebnis = ergebnis.replaceFirst("TRUE", "");
			Calendar cal = CalendarView.parseSqlDate(ergebnis);
			String sdate = AppHelper.formatDate(cal);
			if (cal == null)
				return "Angemeldet";

			// prüfen, ob Datum noch in der Zukunft liegt
			if (cal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
				membershipValid = true;
				return "Updateclub-Mitgliedschaft bis zum " + sdate;
			} else {
				// Mitgliedschaft abgelaufen
				return "Updateclub-Mitgliedschaft abgelaufen am " + sdate;
			}
		}

		return "Status kann nicht ermittelt werden";
	}

	public static void loadConfig() {
		serialNumber = AppHelper.getStoredSerial();
		programName = Main.getAppInfo().getInternalName();
		if (enteredVersion != null)
			currentVersion = enteredVersion;
		else
			currentVersion = Main.getAppInfo().getVersion();
	}

	// Vergleicht eine Version mit der aktuellen Versionsnummer
	// version1: Versionsnummer, die mit der aktuellen Version verglichen werden soll
	// false, wenn version1 == currentVersion
	public static boolean isNewerVersion(String version1) {
		// Null or empty on either side means "not newer".
		if ((version1 == null) || (currentVersion == null))
			return false;

		if (version1.isEmpty() || currentVersion.isEmpty())
			return false;

		// Versionsstrings in Bestandteile zerlegen
		String[] v1 = version1.split("[.]");
		String[] v2 = currentVersion.split("[.]");

		// Parts are compared numerically and missing parts count as 0: "5.10" is newer than "5.9",
		// but "5.2.0" against "5.2" is equal and gives false.
		int len = (v1.length > v2.length) ? v1.length : v2.length;
		int i1, i2;
		boolean b;

		for (int i = 0; i < len; i++) {
			i1 = (i < v1.length) ? NumberParser.parseInt(v1[i]) : 0;
			i2 = (i < v2.length) ? NumberParser.parseInt(v2[i]) : 0;
			if (i1 != i2) {
				if (i1 > i2) {
					b = true;
					return b;
				} else {
					if (i1 < i2) {
						b = false;
						return b;
					}
				}
			}
		}

		b = false;
		return b;
	}

	static boolean downloadUpdate(ProgressDialog dia) {
		// Both paths are set before the download starts, so the worker's unzip step can find the
		// archive and the target directory.
		downloadDir = AppPaths.getTempSubdirPath("updateDownload");
		File downloadStoreFile = new File(downloadDir + "/update.zip");
		downloadFile = downloadStoreFile.getAbsolutePath();

		unzipDir = AppPaths.getTempSubdirPath("updateUnzip");

		URL url;
		URLConnection conn;
		int size;
		byte[] buf;

		// The dialog's maximum comes from the size announced by checkForUpdates, cast to int.
		dia.setMaximum((int) updateSize);
		dia.disableDetails(false);

		InputStream in = null;
		OutputStream out = null;

		long fileSize = 0;

		try {
			// Wenn das Verzeichnis für Downloads nicht vorhanden ist, dann neu anlegen
			File updFile = new File(downloadDir);
			if (!updFile.isDirectory()) {
				// mkdir creates only the last directory level, and its result is not checked.
				updFile.mkdir();
			}

			url = new URL(downloadUrl);

			System.err.println("Update-Download wird gestartet: " + downloadFile);

			out = new BufferedOutputStream(new FileOutputStream(downloadFile));
			conn = url.openConnection();
			in = conn.getInputStream();
			buf = new byte[8192];

			while (true) {
				size = in.read(buf);

				if (size == -1)
					break;
				// Cancellation is checked after a read and before the write, so the chunk just
				// read is discarded and the finally block closes both streams.
				if (dia.isCancelled())
					return false;

				out.write(buf, 0, size);

				fileSize += size;

				dia.setValue((int) fileSize);
				// For example, 1572864 bytes shows as 1.50 MB.
				double mb = fileSize / 1024d / 1024d;
				String s = NumberParser.formatDecimal(mb, 2) + " von " + NumberParser.formatDecimal(updateSizeMb, 2) + " MB geladen";
				dia.setText(s);
			}
		} catch (Exception e) {
			// Any failure hides the dialog, and the method reports false.
			dia.setVisible(false);
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}

		// The size check applies only when the server announced a size; if 1048576 bytes were
		// expected but 1048000 arrived, the method returns false.
		if ((updateSize > 0) && (fileSize != updateSize)) {
			System.err.println("Größe des Updates stimmt nicht mit erwarteter Größe überein");
			return false;
		}

		return true;
	}

	// Liest die aktuelle Versionsnummer vom Server
	public static String fetchVersion() {
		return fetchFromServer("getVersion.php");
	}

	public static String fetchChangelog() {
		return fetchFromServer("getChangelog.php");
	}

	public static String fetchTerms() {
		// AGB/Bedingungen vom Server laden
		String s = fetchFromServer("getBedingungen.php");

		// Jahresbeitrag vom Server laden
		String j = NumberParser.formatDecimal(fetchYearlyFee(), 2);

		// Platzhalter <<JAHRESBEITRAG>> in den AGB durch eigentlichen Jahresbeitrag ersetzen
		if (s != null)
			s = s.replace("<<JAHRESBEITRAG>>", j);

		return s;
	}

	// Liest den aktuellen Jahresbeitrag vom Server
	public static BigDecimal fetchYearlyFee() {
		String s = fetchFromServer("getJahresbeitrag.php");
		if (s == null)
			return null;
		double value = NumberParser.parseDouble(s);
		return new BigDecimal(value);
	}

	private static String fetchFromServer(String script) {
		// Each script gets the program's internal name as its parameter, and the raw reply is
		// returned, null included.
		String url = "http://update.vendor.example/" + script;
		HttpRequest w = new HttpRequest(url);
		w.addParam("program", Main.getAppInfo().getInternalName());
		String resultString = w.send();
		return resultString;
	}

	// prüft auf Updates
	// Rückgabewert: true, wenn ein Update angeboten oder das Update-Modul geöffnet wurde
	// silent: true, wenn der Updater im Hintergrund abfragt
	//         false wenn der Updater manuell vom Benutzer gestartet wird
	public static boolean checkForUpdates(boolean silent) {
		boolean showUpdateHint;
		loadConfig();

		// Without a serial, nothing is checked and no server is contacted.
		if (serialNumber == null) {
			return false;
		}

		// Überprüfen, ob der Update-Hinweis angezeigt werden soll
		Calendar now = Calendar.getInstance();

		// The "UpdateHinweis" setting holds the next date on which a hint is due. On the first
		// run, only a future date is stored; once that date has passed, a new later date is stored
		// and the hint is shown this time.
		String updateFrame = Settings.getGlobalString("UpdateHinweis", true);
		if (updateFrame == null) {
			Settings.persist("UpdateHinweis", CalendarView.addToField(now, 20, 5));
			showUpdateHint = false;
		} else {
			Calendar la = CalendarView.parseSqlDate(updateFrame);
			if (now.getTimeInMillis() > la.getTimeInMillis()) {
				Settings.persist("UpdateHinweis", CalendarView.addToField(now, 40, 5));
				showUpdateHint = true;
			} else {
				showUpdateHint = false;
			}
		}

		// Hintergrundprüfung abgeschaltet und kein Hinweis fällig => Rückkehr
		if (silent
				&& !GlobalVersionStore.getFlag(Main.getSecondaryConnection(), "global_version", "check_for_updates")
				&& !showUpdateHint) {
			return false;
		}

		String url;
		HttpRequest w;

		// Outside remote mode, a silent check without a due hint runs at most once per day;
		// today's date is compared with the stored one.
		if (!Main.isRemoteMode() && silent && !showUpdateHint) {
			String s = Settings.getGlobalString("UpdateCheck", true);

			// wenn der letzte Check heute stattfand, nicht erneut prüfen
			if (s != null) {
				String todayString = CalendarView.formatSqlDate(Calendar.getInstance());
				if (todayString.equals(s))
					return false;
			}
		}

		url = "http://update.vendor.example/checkUpdate.php";
		w = new HttpRequest(url);
		w.addParam("serial", serialNumber);

		String resultString = w.send();
		if (resultString == null)
			return false;

		// The check date is stored only after a reply arrives, so a failed request is retried the
		// same day.
		Settings.persist("UpdateCheck", CalendarView.formatSqlDate(Calendar.getInstance()));

		// "NOACCESS" offers the update dialog only when a hint is due and the server's version is
		// newer than the installed one.
		if (resultString.startsWith("NOACCESS")) {
			if (showUpdateHint) {
				String newestVersion;

				newestVersion = fetchFromServer("getVersion.php");
				boolean newer = isNewerVersion(newestVersion);

				if (!newer)
					return false;

				boolean b = Dialogs.confirm("Eine neuere Programmversion ist verfügbar.\nNähere Informationen zu den Updates anzeigen?");
				if (b) {
					ModuleRegistry.open(UpdateDialog.class, true);
					return true;
				}
			}

			return false;
		}

		if (resultString.startsWith("VERSION=")) {
			resultString = resultString.replace("VERSION=", "");
			// For example, "VERSION=5.3@@5.0@@2048000@@52428800" gives latest 5.3, deciding
			// version 5.0, 2048000 bytes incremental and 52428800 bytes full.
			String[] res = resultString.split("@@");
			boolean updateAvailable = false;
			boolean fullUpdate = false;
			long full = 0;
			long update = 0;

			// 'res'-Array enthält ein bis vier Einträge:
			// 0 - die "aktuelle" Programmversion
			// 1 - Version, die über Komplett- oder inkrementelles Update entscheidet
			// 2 - Größe des inkrementellen Updates
			// 3 - Größe des kompletten Updates

			if (res.length > 0) {
				latestVersion = res[0];
			}

			if (res.length >= 2) {
				updateVersion = res[1];
			}

			if (res.length >= 3) {
				update = NumberParser.parseLong(res[2]);
			}

			if (res.length >= 4) {
				full = NumberParser.parseLong(res[3]);
			}

			// aktuelle Version prüfen ("latest version")
			updateAvailable = isNewerVersion(latestVersion);

			// With 4.9 installed, both 5.3 and 5.0 are newer, so the full archive is chosen; with
			// 5.1 installed, 5.0 is not newer, so the incremental archive is used.
			if (updateAvailable) {
				// ist die Update-Version neuer als die aktuelle Installation, wird ein Komplett-Update geladen
				fullUpdate = isNewerVersion(updateVersion);

				if (fullUpdate) { // es ist ein Komplett-Update
					downloadUrl = "http://download.vendor.example/" + programName + "Full.zip";
					updateSize = full;
				} else {
					// es ist ein inkrementelles Update
					downloadUrl = "http://download.vendor.example/" + programName + "Update.zip";
					updateSize = update;
				}

				// The size in MB is used for the download button text and for the progress text in
				// downloadUpdate.
				updateSizeMb = updateSize / 1024d / 1024d;
			}

			if (updateAvailable) {
				String changelog = fetchFromServer("getChangelog.php");

				if ((changelog == null) || changelog.isEmpty()) {
					changelog = "Keine Informationen zu den Änderungen verfügbar...";
				}

				String okButtonText = "<html>Download starten<br>(Größe " + NumberParser.formatDecimal(updateSizeMb, 1) + " MB)</html>";
				MessageContent content = new MessageContent("Eine neuere Programm-Version ist verfügbar (" + latestVersion + ")", changelog, okButtonText, "Jetzt nicht laden");
				boolean ok = ConfirmDialog.showDialog(content);

				System.out.println("OK" + ok);

				// After display the method returns true; the download itself continues in the
				// worker.
				if (ok) {
					// neuen Download-Dialog mit Progress-Content erzeugen
					ProgressDialog dia = new ProgressDialog();
					dia.setWorker(new UpdateDownloadWorker(dia));
					dia.display();
					return true;
				}
			}
		}

		return false;
	}
}
