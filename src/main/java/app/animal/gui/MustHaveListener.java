/*
 * Opens the chooser for traits that must all be present, and shows the number of chosen traits on
 * the PairingAssistant button.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.dialog.ChoiceDialog;

final class MustHaveListener implements ActionListener
{
	private PairingAssistant owner;


	MustHaveListener(PairingAssistant owner)
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		if(owner.mustHaveDialog == null)
		{
			// The dialog is built on the first click from the owner's availableIds; later clicks
			// reuse the same instance by showing it again.
			owner.mustHaveDialog = new ChoiceDialog(owner.mustHaveLabel.getText(), owner.availableIds);
		}
		else
		{
			owner.mustHaveDialog.setVisible(true);
		}

		// Only a confirmed dialog updates the count; cancelling leaves the previous button text.
		if(owner.mustHaveDialog.isConfirmed())
		{
			owner.mustHaveButton.setText(owner.mustHaveDialog.getSelected().size() + " ausgewählt");
		}
	}
}
