/*
 * Opens the sort dialog for the owner's fields. It loads them in stored order, wraps them in a
 * reorderable list that replaces any earlier one, and shows the modal dialog beside the clicked
 * item.
 */
package Tools.variablefields;

import Tools.Messages.ReorderableListPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

final class SortActionListener implements ActionListener {

	private VariableFieldListPanel owner;

	SortActionListener(VariableFieldListPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Item id 0 skips loading values, since only field ids and names are needed for sorting.
		ArrayList variables = VariableFieldStore.loadFields(owner.ident, 0);
		Vector entries = new Vector();
		Iterator iterator = variables.iterator();
		while (iterator.hasNext()) {
			VariableEntry entry = (VariableEntry) iterator.next();
			entries.add(entry);
		}
		ReorderableListPanel panel = new ReorderableListPanel(entries);
		// die Liste eines früheren Aufrufs entfernen, gespeichert wird die erste Komponente
		owner.itemsPanel.removeAll();
		owner.itemsPanel.add(panel);
		owner.sortDialog.pack();
		// Because the dialog is modal, setVisible blocks until OK or Cancel hides it.
		owner.sortDialog.setLocationRelativeTo((Component) evt.getSource());
		owner.sortDialog.setVisible(true);
	}
}
