package Tools.gui.list;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click selects the entry, a double click activates it.
 */
final class DataListMouseListener extends MouseAdapter
{
	private final DataList owner;
	private final int index;

	DataListMouseListener(DataList owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		owner.select(index, e.getClickCount() == 2);
	}
}
