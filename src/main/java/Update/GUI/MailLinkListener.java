/*
 * Passes a fixed mailto URL to FileUtils.openUrl when the contact link in the update dialog is
 * activated.
 */
package Update.GUI;

import Tools.fileutil.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener, der die Mail-Adresse bei Klick direkt öffnet.
 */
final class MailLinkListener implements ActionListener {

    private UpdateDialog componentHolder;

    MailLinkListener(UpdateDialog componentHolder) {
        this.componentHolder = componentHolder;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        FileUtils.openUrl("mailto:info@vendor.example");
    }
}
