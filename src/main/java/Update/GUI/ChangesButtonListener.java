/*
 * Fetches the changelog text through UpdateManager and shows it in a confirm dialog titled with
 * the main changes. If nothing can be fetched, a message says so instead.
 */
package Update.GUI;

import Tools.dialog.ConfirmDialog;
import Tools.dialog.MessageContent;
import Tools.messages.Dialogs;

import Update.manager.UpdateManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener, der die Liste der Änderungen anzeigt.
 */
final class ChangesButtonListener implements ActionListener {

    private UpdateDialog componentHolder;

    ChangesButtonListener(UpdateDialog componentHolder) {
        this.componentHolder = componentHolder;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        final String content = UpdateManager.fetchChangelog();
        // Null is the only failure case checked here; an empty string is still shown in the
        // dialog.
        if (content == null) {
            Dialogs.showMessage("Die Liste der Änderungen konnte nicht abgerufen werden.");
        } else {
            // The two null arguments leave the remaining parts of the message content unset.
            final MessageContent msg = new MessageContent("Wesentliche Änderungen", content, null, null);
            ConfirmDialog.showDialog(msg);
        }
    }
}
