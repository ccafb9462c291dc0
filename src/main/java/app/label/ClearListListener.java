/*
 * Forwards each action event it receives to clearListActionPerformed on the LabelController given
 * at construction.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearListListener implements ActionListener
{
	private LabelController owner;

	ClearListListener(LabelController o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.clearListActionPerformed(ae);
	}

}
