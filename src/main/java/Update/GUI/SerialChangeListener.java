/*
 * Lets the user switch to a different serial number from the update dialog. The input is
 * normalized and checked through UpdateManager. Only a confirmed serial is stored, shown in the
 * serial label and followed by a new status check; a rejected one produces only a notice.
 */
package Update.GUI;

import Tools.messages.Dialogs;
import Tools.swing.AppHelper;

import Update.manager.UpdateManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener zum Ändern der Serien-Nr.
 */
final class SerialChangeListener implements ActionListener {

    private final UpdateDialog componentHolder;

    SerialChangeListener(UpdateDialog componentHolder) {
        this.componentHolder = componentHolder;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        UpdateDialog comp = this.componentHolder;
        // A null answer, meaning the prompt was cancelled, ends the action with nothing changed.
        String serial = Dialogs.askInput(comp, "Andere Serial eingeben", null);
        // SNr. überprüfen
        if (serial != null) {
            // The exact input debug skips normalization and checking, calls
            // UpdateManager.enterSerial and refreshes the status, but leaves the serial label as
            // it was.
            if (serial.equals("debug")) {
                UpdateManager.enterSerial();
                comp.refreshContent();
            } else {
                // The check runs on the normalized form, so that form is also what gets stored.
                serial = AppHelper.normalizeSerial(serial);
                final boolean isValid = UpdateManager.checkSerial(serial);
                if (isValid) {
                    UpdateManager.setSerial(serial); // Serial setzen
                    // The label shows the display form from getSerialDisplay, not the typed text.
                    comp.serialLabel.setText(UpdateManager.getSerialDisplay()); // effektive Anzeige
                    comp.refreshContent();
                } else {
                    Dialogs.showMessage(comp, "Gültigkeit der Serien-Nr. konnte nicht bestätigt werden.\n"
                            + "Stellen Sie sicher, dass eine Internetverbindung besteht und die Serien-Nr. stimmt.");
                }
            }
        }
    }
}
