/*
 * Runs the update in the background. It downloads the archive through
 * UpdateManager.downloadUpdate, unzips it into UpdateManager.unzipDir, and then starts the
 * external installer and ends this program. The unzip step reads the downloadFile path that
 * downloadUpdate sets, so it must follow the download. done() runs after the background work and
 * reports a failure based on the two flags.
 */
package Update.manager;

import Control.AppPaths;

import Tools.Messages.Dialogs;
import Tools.dialog.ProgressDialog;
import Tools.fileutil.FileUtils;

import java.io.File;

import javax.swing.SwingWorker;

final class UpdateDownloadWorker extends SwingWorker<Object, Object> {
	/**
	 * Written in doInBackground and read in done().
	 */
	private boolean downloadOk = false;
	private boolean installOk = false;
	private ProgressDialog progressDialog;

	UpdateDownloadWorker(ProgressDialog dialog) {
		progressDialog = dialog;
	}

	/**
	 * Fails if the downloaded file is missing or has zero length; otherwise the result is whatever
	 * FileUtils.unzip returns.
	 */
	private static boolean unzipUpdate() {
		// Das Update liegt als update.zip im Download-Ordner
		File file = new File(UpdateManager.downloadFile);

		// Wenn Update als Datei vorhanden ist, dann entpacken
		if (!file.isFile()) {
			System.err.println("Fehler beim Entpacken des Updates: Datei wurde nicht gefunden: " +
					file.getAbsolutePath());
			return false;
		}
		if (file.length() == 0)
			return false;

		return FileUtils.unzip(file, UpdateManager.unzipDir, true);
	}

	// startet das Update und beendet das aktuelle Programm
	private static boolean runInstaller() {
		// The installer gets three quoted arguments: the program directory, the unzipped update
		// and the start executable, so paths with spaces stay single arguments.
		File dirSystem = new File(AppPaths.getBaseDirPath());
		File dirUpdate = new File(UpdateManager.unzipDir);

		// Parameter: 1. Programmverzeichnis, 2. entpacktes Update, 3. Startprogramm
		String param = " " + '"' + dirSystem.getAbsolutePath() + '"' + " " + '"' + dirUpdate.getAbsolutePath() + '"';
		param += " " + '"' + AppPaths.getStartExe() + '"';
		File f = AppPaths.getUpdateInstaller();

		System.err.println("Update-Installer: " + f.getAbsolutePath());
		System.err.println("Parameter: " + param);

		FileUtils.execCommand(f.getAbsolutePath(), param, true, true, false);
		// System.exit does not return, so on this path the process ends and the following return
		// is never reached.
		System.exit(0); // aktuelles Programm wird abgebrochen...

		return true;
	}

	@Override
	protected Object doInBackground() {
		// Update herunterladen
		downloadOk = UpdateManager.downloadUpdate(progressDialog);
		if (!downloadOk)
			return null;

		// Update entpacken
		progressDialog.toggleIndeterminate();
		progressDialog.setText("Update wird entpackt...");
		boolean b = unzipUpdate();

		// installOk stays false here, so done() reports that the update could not be unpacked.
		if (!b)
			return null;

		System.err.println("Update erfolgreich entpackt");

		installOk = runInstaller();
		return null;
	}

	@Override
	protected void done() {
		if (isCancelled()) {
			// nach Abbruch nicht anzeigen, dass der Download fehlgeschlagen ist...
			return;
		}

		// Download failure is checked first; a false installOk after a good download means the
		// unzip failed.
		if (!downloadOk) {
			Dialogs.showError("Der Download des Updates ist fehlgeschlagen.");
			return;
		}

		if (!installOk) {
			Dialogs.showError("Das Update konnte nicht entpackt werden.");
		}
	}
}
