/*
 * Opens the chooser for traits of which at least one must be present, and shows the number of
 * chosen traits on the PairingAssistant button.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.dialog.ChoiceDialog;

final class AnyOfListener implements ActionListener
{
	private PairingAssistant owner;


	AnyOfListener(PairingAssistant owner)
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// The dialog is built on the first click from the owner's availableIds; later clicks reuse
		// the same instance by showing it again.
		if(owner.anyOfDialog == null)
		{
			owner.anyOfDialog = new ChoiceDialog(owner.anyOfLabel.getText(), owner.availableIds);
		}
		else
		{
			owner.anyOfDialog.setVisible(true);
		}

		// The button text changes only on confirmation.
		if(owner.anyOfDialog.isConfirmed())
		{
			owner.anyOfButton.setText(owner.anyOfDialog.getSelected().size() + " ausgewählt");
		}
	}
}
