/*
 * Forwards each action event it receives to changeCountActionPerformed on the LabelController
 * given at construction, adding nothing.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CountChangeListener implements ActionListener
{
	private LabelController owner;
	
	CountChangeListener(LabelController o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.changeCountActionPerformed(ae);
	}

}
