/*
 * Opens a fixed holiday website through FileUtils.openUrl when the holiday button in MainFrame's
 * west link toolbar is pressed.
 */
package app.main;

import Tools.fileutil.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HolidaySiteListener implements ActionListener
{

    private MainFrame mainFrame;

    HolidaySiteListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        FileUtils.openUrl("http://www.holidays.example");

    }
}
