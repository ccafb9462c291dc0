package Tools.variablefields;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Attached to the min and max fields of a NumericRangePanel. Every key release reports a criterion change,
 * so the panel's setField must have run first.
 */
final class NumericRangeKeyAdapter extends KeyAdapter {

	private NumericRangePanel panel;

	/**
	 * Erzeugt einen neuen KeyAdapter.
	 * @param panel NumericRangePanel
	 */
	NumericRangeKeyAdapter(NumericRangePanel panel) {
		super();
		this.panel = panel;
	}


	@Override
	public final void keyReleased(KeyEvent evt) {
		panel.changeListener.actionPerformed(null);
	}

}
