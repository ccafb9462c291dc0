/*
 * Forwards each action event to the static VariableFieldChooser.pickEntryPerformed, together with
 * the chooser given at construction.
 */
package Tools.variablefields;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EntryPickListener implements ActionListener {

	private VariableFieldChooser chooser;

	EntryPickListener(VariableFieldChooser chooser) {
		this.chooser = chooser;
	}

	public final void actionPerformed(ActionEvent e) {
		VariableFieldChooser.pickEntryPerformed(chooser, e);
	}
}
