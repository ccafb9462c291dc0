/*
 * Passes every action event it receives straight to the owning ResultSelectorPanel's
 * performSelection method and keeps no state of its own.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener
{
	private ResultSelectorPanel owner;


	ActionForwarder(ResultSelectorPanel owner)
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.performSelection(ae);
	}
}
