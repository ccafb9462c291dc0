/*
 * Passes each action event unchanged to okButtonActionPerformed of the LabelTextDialog given at
 * construction, holding no other state.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LabelTextOkListener implements ActionListener
{
	private LabelTextDialog owner;

	LabelTextOkListener(LabelTextDialog o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.okButtonActionPerformed(ae);
	}
}
