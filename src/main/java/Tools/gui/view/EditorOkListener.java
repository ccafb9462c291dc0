/*
 * Routes the OK button to saveObject(true), which closes the dialog only when saveChanges accepts
 * the object.
 */
package Tools.gui.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorOkListener implements ActionListener
{
	private final ViewOpener owner;

	EditorOkListener(ViewOpener owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.saveObject(true);
	}
}
