/*
 * Mouse listener attached to the result table; its only handler, mouseReleased, is empty.
 */
package app.animal.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseListener extends MouseAdapter
{
	private PairingAssistant owner;


	TableMouseListener(PairingAssistant owner)
	{
		this.owner = owner;
	}


	@Override
	public final void mouseReleased(MouseEvent me)
	{
	}
}
