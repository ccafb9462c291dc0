/*
 * Opens the folder from AppPaths.getSubDirPath(null) through FileUtils.openFolder for the
 * templates item of the print menu, the same path PrintFolderListener opens.
 */
package app.main;

import Control.AppPaths;
import Tools.fileutil.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TemplatesFolderListener implements ActionListener
{
    private MainFrame mainFrame;

    TemplatesFolderListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        FileUtils.openFolder(AppPaths.getSubDirPath(null));
    }
}
