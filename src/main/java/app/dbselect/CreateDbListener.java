/*
 * Handles the create button of DatabaseChooser. It refuses when the chooser already lists as many
 * databases as ContactHelper.moduleFlags() returns. Otherwise it asks for a name, rejects blank
 * names and names that match a listed entry ignoring case, and asks ContactHelper.createMultiDb to
 * create the database. On success it calls the chooser's onShow to rebuild the list from disk. It
 * relies on dbFolders having been filled by an earlier onShow.
 */
package app.dbselect;

import app.contacts.ContactHelper;
import app.model.ComboItem;
import Tools.swing.AppHelper;
import Tools.fileutil.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class CreateDbListener implements ActionListener {

    private DatabaseChooser owner;

    CreateDbListener(DatabaseChooser chooser) {
        owner = chooser;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        DatabaseChooser chooser = owner;

        // dbFolders holds one key per listed subfolder, so with 3 listed databases and a result of
        // 3 the create path is refused.
        if (owner.dbFolders.size() >= ContactHelper.moduleFlags()) {
            AppHelper
                    .showInfoMessage("Datenbank anlegen",
                                     "Die max. Anzahl an Datenbanken für Ihre Lizenz ist erschöpft.");
        } else {
            String title = "Datenbank anlegen",
                    newName;

            // A blank input, as judged by StringUtils.isBlank, ends the handler with no message.
            if (!StringUtils
                    .isBlank(newName = AppHelper
                                    .showInputMessage("Datenbank anlegen",
                                                      "Geben Sie einen Namen für die neue Datenbank an (z.B. Firmenname).",
                                                      (String) null))) {
                Iterator iterator = owner.dbFolders.keySet().iterator();
                boolean exists = false;

                // The comparison ignores case, so a new name "KUNDEN" collides with a listed
                // "Kunden".
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    if (newName.equalsIgnoreCase(((ComboItem) iterator.next()).name)) {
                        exists = true;
                        AppHelper
                                .showErrorMessage("Datenbankname ungültig",
                                                  "Es existiert bereits eine Datenbank mit diesem Namen.");
                        break;
                    }
                } while (true);

                if (!exists) {
                    boolean created;

                    // The list is refreshed only after a reported success; on failure an error is
                    // shown and the list stays as it was.
                    if (!(created = ContactHelper.createMultiDb(newName))) {
                        AppHelper
                                .showErrorMessage(title,
                                                  "Die Datenbank konnte nicht angelegt werden.");
                        return;
                    }

                    chooser.onShow();
                }
            }
        }
    }
}
