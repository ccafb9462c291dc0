/*
 * After each released key, this listener filters the owning SelectionDialog's list again with the
 * dialog's current filter text, so the list follows the typing.
 */
package Tools.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SelectionFilterListener extends KeyAdapter
{
	private final SelectionDialog owner;

	SelectionFilterListener(SelectionDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		owner.filterList(owner.getFilterText());
	}
}
