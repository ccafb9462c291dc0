/*
 * Passes every mouse click on the label table to LabelPanel.labelTableClicked, which reacts only
 * to double clicks.
 */
package app.label;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LabelTableMouseListener extends MouseAdapter
{
	private LabelPanel owner;

	LabelTableMouseListener(LabelPanel o)
	{
		owner = o;
	}

	@Override
	public final void mouseClicked(MouseEvent me)
	{
		owner.labelTableClicked(me);
	}
}
