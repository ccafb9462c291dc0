/*
 * Opens the print output folder given by AppPaths.getPrintDirPath through FileUtils.openFolder
 * when the documents-folder item of the print menu is chosen.
 */
package app.main;

import Control.AppPaths;
import Tools.fileutil.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocumentsFolderListener implements ActionListener
{
    private MainFrame mainFrame;

    DocumentsFolderListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        FileUtils.openFolder(AppPaths.getPrintDirPath());
    }
}
