/*
 * Passes each action event on to refreshActionPerformed of its owning LabelController and keeps no
 * other state.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshCountsListener implements ActionListener
{
	private LabelController owner;

	RefreshCountsListener(LabelController o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.refreshActionPerformed(ae);
	}

}
