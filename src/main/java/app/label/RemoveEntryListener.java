/*
 * Hands each action event to removeActionPerformed on the LabelController it was built with and
 * does nothing else itself.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveEntryListener implements ActionListener
{
	private LabelController owner;

	RemoveEntryListener(LabelController o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.removeActionPerformed(ae);
	}

}
