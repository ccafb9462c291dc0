/*
 * Handles the database and tenant menu item. It shows a DatabaseChooser in a ConfirmDialog only
 * when ContactHelper.moduleFlags() is positive; otherwise it shows an information message about
 * the license.
 */
package app.main;

import Tools.dialog.ConfirmDialog;
import Tools.swing.AppHelper;
import app.contacts.ContactHelper;
import app.dbselect.DatabaseChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TenantSwitchListener implements ActionListener
{
    private MainFrame mainFrame;

    TenantSwitchListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // When the flags are zero or negative, the modules are fetched once and the flags are read
        // again. A value that is still not positive after fetching leads to the message below.
        if (ContactHelper.moduleFlags() <= 0)
            ContactHelper.fetchModules();

        if (ContactHelper.moduleFlags() <= 0)
            AppHelper.showInfoMessage("Datenbank wechseln",
                                      "Ihre Lizenz beinhaltet keine Mehrmandantenfähigkeit.\n" +
                                      "Bitte wenden Sie sich an uns, um Ihre Lizenz zu ändern.\n" +
                                      "www.softvendor.example");
        else
        {
            DatabaseChooser pn = new DatabaseChooser();
            ConfirmDialog.showDialog(pn);
        }
    }
}
