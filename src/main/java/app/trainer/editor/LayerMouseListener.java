/*
 * Drops the icon held at the mouse cursor onto the layers panel at the clicked point, then clears
 * the held state and restores the default cursor; clicks with nothing held are ignored.
 */
package app.trainer.editor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Setzt das am Mauszeiger hängende Symbol beim Klick auf das Feld ab. */
final class LayerMouseListener extends MouseAdapter
{
	LayerMouseListener()
	{
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
		if (!EditorToolbar.cursorActive)
			return;
		// Converted into layers coordinates because the click may come from another component.
		Point p = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), EditorToolbar.layers);
		EditorToolbar.addDraggable(EditorToolbar.cursorIcon, p.x, p.y);
		EditorToolbar.cursorActive = false;
		EditorToolbar.layers.setCursor(Cursor.getDefaultCursor());
	}
}
