package Tools.gui.list;

import javax.swing.JPanel;

/**
 * The view of one entry of a DataList. updateView shows the entry and tells whether it is shown.
 */
public abstract class ListItemView extends JPanel
{
	private Object item;

	public ListItemView()
	{
	}

	public Object getItem()
	{
		return item;
	}

	final void setItem(Object item)
	{
		this.item = item;
	}

	public abstract boolean updateView();
}
