package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the event on to the controller's second handler; holds no state.
 */
final class ForwardListenerTwo implements ActionListener
{
	private LabelController owner;

	ForwardListenerTwo(LabelController o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.secondActionPerformed(ae);
	}

}
