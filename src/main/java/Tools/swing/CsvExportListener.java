/*
 * Lets the user pick a target file, suggesting the name export.csv, and writes the table there as
 * CSV with the separator chosen at construction and double quotes as the quote character.
 */
package Tools.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTable;

import Tools.fileutil.FileUtils;

/**
 * Exportiert die Tabelle als CSV-Datei.
 */
final class CsvExportListener implements ActionListener
{
    private JTable table;
    private char separator;

    
    CsvExportListener(JTable table, char separator)
    {
        this.table = table;
        this.separator = separator;
    }

    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        final String FILE_CHOOSER_TITLE = "Tabelle als CSV-Datei exportieren...";
        
        File saveFile = FileUtils.saveFileDialog(FILE_CHOOSER_TITLE, null, "export.csv");
        // A null result ends the action without exporting anything.
        if(saveFile == null) return ;
        
        AppHelper.exportTableToCsv(table, saveFile, true, separator, '"', 2);
    }
}
