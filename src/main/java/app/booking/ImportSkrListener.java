/*
 * Import action that asks for a file, then for a positive number, and hands both to the statement
 * parser.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;
import app.statement.parse.StatementParser;

final class ImportSkrListener implements ActionListener {

    private BookingFrame frame;
    
    ImportSkrListener(BookingFrame frame) {
        this.frame = frame;
    }
    
    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void actionPerformed(ActionEvent e) {
        File f;
        String s;
        int i;
        // The number prompt appears only after a file was chosen. The import stops if the dialog
        // returns null or the entered text parses to zero or less.
        if ((f = FileUtils.openFileDialog("SKR importieren", null, false)) != null
                && (i = NumberParser.parseInt(s = AppHelper.showInputMessage(null, "SKR Nr.?", null))) > 0) {
            StatementParser.parseFile(f, i);
        }
    }
    //</editor-fold>
}
