/*
 * Passes each action event unchanged to editLabel of the LabelPanel given at construction, holding
 * no other state.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditLabelListener implements ActionListener
{
	private LabelPanel owner;

	EditLabelListener(LabelPanel o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.editLabel(ae);
	}
}
