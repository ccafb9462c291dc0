/*
 * Opens the chooser for traits that must not be present, and shows the number of chosen traits on
 * the PairingAssistant button.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.dialog.ChoiceDialog;

final class MustNotHaveListener implements ActionListener
{
	private PairingAssistant owner;


	MustNotHaveListener(PairingAssistant owner)
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		if(owner.forbiddenDialog == null)
		{
			// The dialog is built on the first click from the owner's availableIds; later clicks
			// reuse the same instance by showing it again.
			owner.forbiddenDialog = new ChoiceDialog(owner.forbiddenLabel.getText(), owner.availableIds);
		}
		else
		{
			owner.forbiddenDialog.setVisible(true);
		}

		// Only a confirmed dialog updates the count; cancelling leaves the previous button text.
		if(owner.forbiddenDialog.isConfirmed())
		{
			owner.forbiddenButton.setText(owner.forbiddenDialog.getSelected().size() + " ausgewählt");
		}
	}
}
