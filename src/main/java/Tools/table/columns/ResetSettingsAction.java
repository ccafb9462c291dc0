/*
 * After the user confirms, resets every column of the owning table to its coded default visibility
 * and default position and sets its width to 0. It then deletes the stored TABLE_CONFIG rows for
 * the table's ident and reloads the table.
 */
package Tools.table.columns;

import Control.database.DbQuery;
import Tools.messages.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetSettingsAction implements ActionListener {

	private SqlResultTable owner;

	public ResetSettingsAction(SqlResultTable owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		SqlResultTable t = this.owner;
		String msg = "Sollen die Spalten-Einstellungen auf den Originalzustand zurückgesetzt werden?";
		if (Dialogs.confirm(msg)) {
			for (Object object : t.columns) {
				ColumnDef col = (ColumnDef) object;
				col.setVisible(col.defaultVisible);
				col.width = 0;
				col.index = col.defaultIndex;
				t.reload();
			}

			String ident = t.tableIdent;
			// Hochkommas im Ident maskieren
			String quotedIdent = ident == null ? null : ident.replace("'", "''");
			// Every row with this ident is removed, so settings saved earlier through
			// ColumnDef.save for this ident are gone, not just those of one column; an ident such
			// as a'b is written as 'a''b' here.
			DbQuery.runQuery("DELETE FROM TABLE_CONFIG WHERE TABLE_IDENT='" + quotedIdent + "'");
			t.reload();
		}
	}
}
