/*
 * Hides the owning account dialog when Cancel is clicked, which ends its modal wait without saving
 * any input.
 */
package app.mail.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements
        ActionListener {

    private MailAccountDialog owner;

    CancelActionListener(MailAccountDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent evt) {
        owner.setVisible(false);
    }
}
