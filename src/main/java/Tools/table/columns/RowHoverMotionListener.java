/*
 * Follows the mouse over the table and shows the hover popup for the record under the pointer. It
 * hides the popup when there is no row or no valid ID there. The popup is placed at a fixed offset
 * point when one is given, otherwise 5 pixels right of and below the cursor.
 */
package Tools.table.columns;

import Tools.dialog.RowHoverListener;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class RowHoverMotionListener extends MouseMotionAdapter {

	private Point offset;
	private RowHoverListener hoverHandler;

	private SqlResultTable owner;

	RowHoverMotionListener(SqlResultTable owner, Point offset,
			RowHoverListener hover) {
		this.owner = owner;
		this.offset = offset;
		this.hoverHandler = hover;
	}

	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		int index;
		if ((index = owner.table.rowAtPoint(e.getPoint())) < 0) {
			owner.hoverHandler.hide();
			return;
		}
		int id;
		// getRowId returns -1 when the lookup fails, and IDs of 0 or below are also treated as no
		// record.
		if ((id = owner.getRowId(index)) <= 0) {
			owner.hoverHandler.hide();
			return;
		}
		owner.hoverHandler.showFor(id);
		if (this.offset == null) {
			hoverHandler.setLocation(e.getXOnScreen() + 5, e.getYOnScreen() + 5);
		} else {
			hoverHandler.setLocation(offset);
		}
	}
}
