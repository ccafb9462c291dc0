/*
 * Forwards each key release to the static VariableFieldChooser.valueKeyReleased with its chooser;
 * KeyAdapter leaves presses and typed keys unhandled.
 */
package Tools.variablefields;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FieldKeyListener extends KeyAdapter {

	private VariableFieldChooser chooser;

	FieldKeyListener(VariableFieldChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		VariableFieldChooser.valueKeyReleased(chooser, e);
	}
}
