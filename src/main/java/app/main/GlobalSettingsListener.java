/*
 * Handles the global settings menu item by opening MainFrame.openSettingsDialog, the same dialog
 * SettingsListener opens from the toolbar.
 */
package app.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GlobalSettingsListener implements ActionListener
{
    private MainFrame mainFrame;

    GlobalSettingsListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        MainFrame.openSettingsDialog();
    }
}
