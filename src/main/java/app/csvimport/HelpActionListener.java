/*
 * Opens the import help document, whose location comes from Main.getHelpPath, through
 * FileUtils.execCommand when the help button is pressed.
 */
package app.csvimport;

import Control.Main;

import Tools.fileutil.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionListener implements ActionListener {
    private ImportFrame frame;

    HelpActionListener(ImportFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        String path = Main.getHelpPath("Hilfe Import.pdf");
        FileUtils.execCommand(path, null, true, true, false);
    }
}
