/*
 * Makes an entry's button select and activate that entry in its DataList, calling actionListener
 * and then changeListener.
 */
package Tools.gui.list;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DataListButtonListener implements ActionListener
{
	private final DataList owner;
	/**
	 * Row position set when setItems built the row; a new setItems call makes new listeners.
	 */
	private final int index;

	DataListButtonListener(DataList owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.select(index, true);
	}
}
