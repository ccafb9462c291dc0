/*
 * Forwards each action event to the static VariableFieldChooser.chooseFieldPerformed, passing
 * along the chooser given at construction.
 */
package Tools.variablefields;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FieldChooseListener implements ActionListener {

	private VariableFieldChooser chooser;

	FieldChooseListener(VariableFieldChooser chooser) {
		this.chooser = chooser;
	}

	public final void actionPerformed(ActionEvent e) {
		VariableFieldChooser.chooseFieldPerformed(chooser, e);
	}
}
