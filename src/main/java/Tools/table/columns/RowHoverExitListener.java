/*
 * Mouse listener that hides the row hover popup whenever the pointer leaves the table it is
 * registered on.
 */
package Tools.table.columns;

import Tools.dialog.RowHoverListener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RowHoverExitListener extends MouseAdapter {

	private RowHoverListener hoverHandler;

	RowHoverExitListener(SqlResultTable owner, RowHoverListener hover) {
		this.hoverHandler = hover;
	}

	public void mouseExited(MouseEvent e) {
		super.mouseExited(e);
		this.hoverHandler.hide();
	}
}
