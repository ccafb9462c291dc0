/*
 * Moves a placed icon by the distance the mouse travelled between press and release, measured in
 * the icon's own coordinates; a right-button release instead removes the icon from its parent and
 * repaints the parent.
 */
package app.trainer.editor;

import Tools.graphics.components.IconComponent;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Verschiebt ein abgesetztes Symbol per Ziehen; ein Rechtsklick entfernt es. */
final class DraggedIconListener extends MouseAdapter
{
	private IconComponent icon;
	private Point start;

	DraggedIconListener(IconComponent icon)
	{
		this.icon = icon;
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		start = e.getPoint();
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{
		if (SwingUtilities.isRightMouseButton(e))
		{
			Container parent = icon.getParent();
			parent.remove(icon);
			parent.repaint();
			return;
		}
		// Pressed at (10,5) and released at (30,20), the icon moves by (20,15).
		icon.setLocation(icon.getX() + e.getX() - start.x, icon.getY() + e.getY() - start.y);
	}
}
