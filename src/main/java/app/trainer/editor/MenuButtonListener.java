/*
 * Attached by EditorToolbar.createMenuButton to each toolbar button; on click it shows that
 * button's popup menu at the button's top-left corner, offset 0,0.
 */
package app.trainer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/** Öffnet das Popup-Menü am Knopf der Leiste. */
final class MenuButtonListener implements ActionListener
{
	private JPopupMenu menu;
	private JButton button;

	MenuButtonListener(JPopupMenu menu, JButton button)
	{
		this.menu = menu;
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.menu.show(this.button, 0, 0);
		return;
	}
}
