/*
 * Mouse listener for a SelectionDialog that calls close(1) on the dialog when a click is reported
 * as the second of a double click.
 */
package Tools.dialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click chooses the entry.
 */
final class SelectionDoubleClickListener extends MouseAdapter
{
	private final SelectionDialog owner;

	SelectionDoubleClickListener(SelectionDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Only a click count of exactly 2 counts, so a third quick click reports 3 and does
		// nothing.
		if (e.getClickCount() == 2)
		{
			owner.close(1);
		}
	}
}
