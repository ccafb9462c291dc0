/*
 * Toggles one column of a DbTableView from its checkbox menu item, persists the choice as a user
 * setting and reloads the owning view so that only visible columns are queried again.
 */
package Tools.swing;

import Control.database.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColumnToggleListener implements ActionListener 
{
    private ColumnInfo column;
    private ColumnInfo defaultColumn;

    
    ColumnToggleListener(ColumnInfo column, ColumnInfo defaultColumn) 
    {
        this.column = column;
        this.defaultColumn = defaultColumn;
    }

    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        column.visible = !column.visible;
        String columnVisibilityKey = "COL_VIS_" + column.owner.tableName + "_" + defaultColumn.name; 
        // A column that is back at its default loses its stored key instead of having it saved, so
        // the settings hold only deviations from the default.
        if(column.visible == defaultColumn.defaultVisible)
            Settings.removeUserSetting(columnVisibilityKey);
        else
            Settings.saveUserValue(columnVisibilityKey, Boolean.valueOf(column.visible));
        
        column.owner.reload();
    }
}
