/*
 * Opens the vendor website through FileUtils.openUrl when the shop button in MainFrame's west link
 * toolbar is pressed.
 */
package app.main;

import Tools.fileutil.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProducerSiteListener implements ActionListener
{
    private MainFrame mainFrame;

    ProducerSiteListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        FileUtils.openUrl("http://www.softvendor.example");
    }
}
