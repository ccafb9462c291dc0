/*
 * Asks the user for a new field name and stores it under the owner's ident. It then reloads the
 * owner panel.
 */
package Tools.variablefields;

import Tools.Messages.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewFieldActionListener implements ActionListener {

	private VariableFieldListPanel owner;

	NewFieldActionListener(VariableFieldListPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		String name = Dialogs.askInput(owner,
				"Neuen Feldnamen eingeben", null);
		// A cancelled input (null) or an empty name creates nothing.
		if (name != null) {
			if (!name.isEmpty()) {
				// An id of -1 makes addField insert a new record, appended after the highest
				// ORDERNR.
				VariableFieldStore.addField(-1, owner.ident, name);
				// Dialog aktualisieren
				owner.refresh();
			}
		}
	}
}
