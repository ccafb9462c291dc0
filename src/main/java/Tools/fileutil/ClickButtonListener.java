/*
 * Action listener that presses its button through doClick. CommandButtonFactory.configure binds it
 * to Enter on focused buttons, so Enter acts like a click.
 */
package Tools.fileutil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

final class ClickButtonListener implements ActionListener
{
	private final AbstractButton button;

	ClickButtonListener(AbstractButton button)
	{
		this.button = button;
	}

	public void actionPerformed(ActionEvent e)
	{
		button.doClick();
	}
}
