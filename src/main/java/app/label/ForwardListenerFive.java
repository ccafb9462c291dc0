package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the event on to the controller's fifth handler; holds no state.
 */
final class ForwardListenerFive implements ActionListener
{
	private LabelController owner;

	ForwardListenerFive(LabelController o)
	{
		this.owner = o;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.owner.fifthActionPerformed(ae);
	}

}
