/*
 * Deletes every row of one database table after asking the user. It counts the rows, shows that
 * count in a confirmation dialog and runs DELETE FROM on the secondary connection. It then reloads
 * whichever of the owner view and the extra result table were given.
 */
package Tools.swing;

import Control.Main;
import Control.database.DbQuery;

import Tools.table.columns.SqlResultTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Löscht den gesamten Tabelleninhalt. 
 */
final class TableDeleteListener implements ActionListener
{
    private DbTableView owner;
    private String tableName;
    private SqlResultTable refreshTarget;
    
    
    TableDeleteListener(String tableName, DbTableView owner, SqlResultTable refreshTarget)
    {
        this.tableName = tableName;
        this.owner = owner;
        this.refreshTarget = refreshTarget;
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        String sqlTable = tableName;
        DbQuery sql = Main.getSecondaryConnection();
        
        // Anzahl
        sql.executeQuery("SELECT COUNT(ID) AS ANZAHL FROM " + sqlTable);
        boolean doIt = true;
        
        if(sql.next())
        {
            int count = sql.getIntByName("ANZAHL");
            StringBuilder question = new StringBuilder("Der gesamte Datenbestand dieser Tabelle wird gelöscht, wenn Sie fortfahren."); 
            // The count line is added only for a non-empty table, for example "(12 Datensätze)".
            if(count > 0) question.append("\n\n(" + count + " Datensätze)");
            doIt = AppHelper.confirmDangerousAction("Löschen bestätigen", question.toString());
        }
        
        if(doIt)
        {
        	sql.executeQuery("DELETE FROM " + sqlTable);	
        }
        
        if(doIt)
        {
            // Both refresh targets are optional, and a null one is skipped.
            if(owner != null) owner.reload();
            if(refreshTarget != null) refreshTarget.reload();
        }
    }
}
