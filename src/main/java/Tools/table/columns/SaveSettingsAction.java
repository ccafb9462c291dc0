/*
 * Popup menu action that copies the table's current column layout and sort into the column
 * definitions and persists them through saveColumnState(true).
 */
package Tools.table.columns;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveSettingsAction implements ActionListener {

	private SqlResultTable owner;

	SaveSettingsAction(SqlResultTable owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		this.owner.saveColumnState(true);
	}
}
