/*
 * Passes each action event unchanged to deleteLabels of the LabelPanel given at construction,
 * holding no other state.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteLabelListener implements ActionListener
{
	private LabelPanel owner;

	DeleteLabelListener(LabelPanel o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.deleteLabels(ae);
	}
}
