/*
 * Keeps the lookup panel's input field in step with its table. When the selection changes, the
 * selected row's value is read from the database by ID and written into the field. A selection
 * whose ID is not above 0 leaves the field unchanged.
 */
package app.dbselect;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

import Tools.Classic.TableHelper;
import Tools.swing.AppHelper;

final class TableSelectionListener implements ListSelectionListener
{
   private LookupPanel panel;

   TableSelectionListener(final LookupPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public final void valueChanged(final ListSelectionEvent event)
   {
      LookupPanel panel = this.panel;
      final JXTable table = panel.table;
      final TableHelper tableHelper = panel.tableHelper;
      final int selectedRowId;
      if ((selectedRowId = AppHelper.getSelectedRowId(table)) > 0)
      {
         // Reads from the database rather than from the table cell, using the panel's
         // defaultValue.
         panel.inputField.setText(LookupPanel.getValueById(panel.tableName, panel.valueColumn, selectedRowId, panel.defaultValue));
      }
   }
}
