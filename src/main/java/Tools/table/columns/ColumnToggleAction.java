package Tools.table.columns;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColumnToggleAction implements ActionListener {

	private SqlResultTable owner;
	private ColumnDef column;

	ColumnToggleAction(SqlResultTable owner, ColumnDef column) {
		this.owner = owner;
		this.column = column;
	}

	/**
	 * Blendet die Spalte ein oder aus; nur sichtbare Spalten werden abgefragt, daher wird neu
	 * geladen.
	 */
	public void actionPerformed(ActionEvent e) {
		this.column.setVisible(!this.column.visible);
		this.owner.visibleColumns = null;
		this.owner.reload();
	}
}
