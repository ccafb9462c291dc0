/*
 * Relays every action event unchanged to helpActionPerformed of the LabelController supplied in
 * the constructor, holding no other state.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LabelHelpListener implements ActionListener
{
	private LabelController owner;

	LabelHelpListener(LabelController o)
	{
		this.owner = o;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.owner.helpActionPerformed(ae);
	}

}
