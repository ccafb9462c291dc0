/*
 * Passes each action event unchanged to autoSenderItemActionPerformed of the LabelManagerFrame
 * given at construction, holding no other state.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoSenderListener implements ActionListener
{
	private LabelManagerFrame owner;

	AutoSenderListener(LabelManagerFrame o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.autoSenderItemActionPerformed(ae);
	}
}
