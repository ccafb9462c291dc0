/*
 * Handles the settings toolbar button by opening the global settings dialog, the same action
 * GlobalSettingsListener performs.
 */
package app.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsListener implements ActionListener
{
    private MainFrame mainFrame;

    SettingsListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        MainFrame.openSettingsDialog();

    }
}
