package Tools.fileutil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in a text field moves the focus to the next field.
 */
final class NextFieldListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		((Component) e.getSource()).transferFocus();
	}
}
