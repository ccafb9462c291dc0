package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Event listener fuer den CANCEL-Button im DatenDialog.
 */
final class DialogCancelListener implements ActionListener {

	/** Dialog fuer diesen Listener */
	private KundenDatenDialog owner;

	/**
	 * Konstruktor.
	 * @param owner Dialog fuer dieses Objekt
	 */
	DialogCancelListener(KundenDatenDialog owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// The click is passed on unchanged to the dialog's cancel handler.
		this.owner.cancelButtonActionPerformed(ae);
	}
}
