/*
 * Serves both the help toolbar button and the help menu item. The help directory from
 * Main.getHelpPath("") is opened as a folder when it holds several entries; when it holds one
 * file, that file is executed directly.
 */
package app.main;

import Control.Main;
import Tools.fileutil.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class HelpFilesListener implements ActionListener
{

    private MainFrame mainFrame;

    HelpFilesListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        File file = new File(Main.getHelpPath(""));
        // A path that is not a directory, or an empty directory, leads to no action.
        if (file.isDirectory())
        {
            File[] helpFiles = file.listFiles();
            if (helpFiles.length > 1)
                FileUtils.openFolder(Main.getHelpPath(""));
            else if (helpFiles.length == 1)
                FileUtils.execCommand(Main.getHelpPath(helpFiles[0].getName()), null, true, true, false);
        }
    }
}
