/*
 * Hides the owner panel's modal sort dialog without saving, so any reordering done in its list is
 * discarded.
 */
package Tools.variablefields;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {

	private VariableFieldListPanel owner;

	CancelActionListener(VariableFieldListPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.sortDialog.setVisible(false);
	}
}
