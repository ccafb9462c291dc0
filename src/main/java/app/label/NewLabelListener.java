/*
 * Passes each action event unchanged to newLabel of the LabelPanel given at construction, holding
 * no other state.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewLabelListener implements ActionListener
{
	private LabelPanel owner;

	NewLabelListener(LabelPanel o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.newLabel(ae);
	}
}
