/*
 * Opens a fixed online help website through FileUtils.openUrl when the online-help item of the
 * help menu is chosen.
 */
package app.main;

import Tools.fileutil.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OnlineHelpListener implements ActionListener
{
    private MainFrame mainFrame;

    OnlineHelpListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        FileUtils.openUrl("http://wiki.softvendor.example");
    }
}
