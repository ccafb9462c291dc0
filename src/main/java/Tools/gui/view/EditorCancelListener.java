/*
 * Routes the Abbrechen or Schließen button to cancel, which removes an unsaved new object and
 * closes the dialog.
 */
package Tools.gui.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorCancelListener implements ActionListener
{
	private final ViewOpener owner;

	EditorCancelListener(ViewOpener owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.cancel();
	}
}
