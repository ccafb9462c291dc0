package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Event listener fuer den OK-Button im DatenDialog.
 */
final class DialogOkListener implements ActionListener {

	/** Dialog fuer diesen Listener */
	private KundenDatenDialog owner;

	/**
	 * Konstruktor.
	 * @param owner Dialog fuer dieses Objekt
	 */
	DialogOkListener(KundenDatenDialog owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// The click is passed on unchanged to the dialog's OK handler; this listener keeps no
		// state.
		this.owner.saveButtonActionPerformed(ae);
	}
}
