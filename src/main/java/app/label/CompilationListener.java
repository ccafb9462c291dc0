/*
 * Passes each action event unchanged to compilationChanged of the LabelPanel given at
 * construction, holding no other state.
 */
package app.label;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompilationListener implements ActionListener
{
	private LabelPanel owner;

	CompilationListener(LabelPanel o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.compilationChanged(ae);
	}
}
