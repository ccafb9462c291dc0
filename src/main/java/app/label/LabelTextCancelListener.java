/*
 * Passes each action event unchanged to cancelButtonActionPerformed of the LabelTextDialog given
 * at construction, holding no other state.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LabelTextCancelListener implements ActionListener
{
	private LabelTextDialog owner;

	LabelTextCancelListener(LabelTextDialog o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.cancelButtonActionPerformed(ae);
	}
}
