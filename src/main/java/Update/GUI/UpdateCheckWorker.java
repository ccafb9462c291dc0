/*
 * Runs the update and membership checks off the event thread and passes each result to the
 * dialog's components. It compares the published version with the installed one, then reads the
 * membership status, an account flag and the license state. From these it chooses the logo and
 * decides which of the register, download, auto-check and terms controls are visible. Every
 * component change goes through invokeLater because doInBackground runs on a worker thread.
 */
package Update.GUI;

import Control.Main;
import Control.database.DbQuery;

import Tools.fileutil.FileUtils;
import Tools.swing.AppHelper;

import Update.manager.UpdateManager;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Asynchrones Prüfen auf Updates und Nachsehen des Updateclub-Status.
 */
final class UpdateCheckWorker extends SwingWorker {

    private final UpdateDialog componentHolder;

    UpdateCheckWorker(UpdateDialog componentHolder) {
        super();
        this.componentHolder = componentHolder;
    }

    @Override
    protected final Object doInBackground() {
        // Stays false when no version could be fetched, which also keeps the download button
        // hidden.
        boolean newerVersion = false;

        // Neuere Version vorhanden?
        final UpdateDialog comp = this.componentHolder;
        final String version = UpdateManager.fetchVersion();
        if (version == null) {
            SwingUtilities.invokeLater(() -> comp.statusLabel.setText("Keine Versions-Informationen verfügbar"));
        } else {
            // The version is captured by the lambdas below, which is allowed because it is final.
            newerVersion = UpdateManager.isNewerVersion(version);
            if (newerVersion) {
                SwingUtilities.invokeLater(() -> comp.statusLabel.setText("Eine neuere Version ist verfügbar (" + version + ")."));
            } else {
                SwingUtilities.invokeLater(() -> comp.statusLabel.setText("Sie verwenden die aktuellste Version"));
            }
        }

        // Updateclub ?
        final String membershipStatus = UpdateManager.getMembershipStatus();
        SwingUtilities.invokeLater(() -> comp.detailLabel.setText(membershipStatus));
        final boolean isMember = UpdateManager.isMembershipValid();
        final boolean renewNotified = UpdateManager.hasUpdateAccountFlag();
        if (isMember) {
            SwingUtilities.invokeLater(() -> comp.logoLabel.setIcon(FileUtils.loadIcon("/background/updateclub1.png")));
        } else {
            SwingUtilities.invokeLater(() -> comp.logoLabel.setIcon(FileUtils.loadIcon("/background/updateclub0.png")));
        }

        // Anmelde-Button nur bei Bedarf anzeigen
        final DbQuery db = Main.getSecondaryConnection();
        final boolean isAccountRequired = AppHelper.checkLicense(db);
        // The button appears only when checkLicense returns true and hasUpdateAccountFlag returns
        // false; for example, a set flag hides it whatever the license check says.
        SwingUtilities.invokeLater(() -> comp.registerButton.setVisible(!renewNotified && isAccountRequired));

        // Download-Button nur anzeigen, wenn (neuere Version vorhanden && Updateclub)
        final boolean showDownload = isMember && newerVersion;
        // A member with a newer version available sees the button; a member on the current
        // version, or any non-member, does not.
        SwingUtilities.invokeLater(() -> comp.downloadButton.setVisible(showDownload));

        // Vertragsbedingungen anzeigen?
        SwingUtilities.invokeLater(() -> comp.autoCheckBox.setVisible(isMember));
        // The checkbox and the terms button are shown in exchange: members see the auto-check box,
        // and non-members see the terms button.
        SwingUtilities.invokeLater(() -> comp.termsButton.setVisible(!isMember));

        // The worker returns no result; all output goes through the invokeLater calls above.
        return null;
    }
}
