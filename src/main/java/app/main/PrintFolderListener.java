/*
 * Opens the folder from AppPaths.getSubDirPath(null) through FileUtils.openFolder for the print
 * toolbar button; TemplatesFolderListener opens the same path.
 */
package app.main;

import Control.AppPaths;
import Tools.fileutil.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintFolderListener implements ActionListener
{

    private MainFrame mainFrame;

    PrintFolderListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        FileUtils.openFolder(AppPaths.getSubDirPath(null));
    }
}
