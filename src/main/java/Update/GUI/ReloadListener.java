package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <b>ReloadListener</b> ist ein {@link ActionListener} fuer 
 * {@link ManageCustomersPanel} zum Einlesen der Kundendaten.
 */
final class ReloadListener implements ActionListener {

	/** Owner Panel für diesen Event Listener */
	private ManageCustomersPanel owner;

	/**
	 * Konstruktor.
	 * @param owner the owner Panel
	 */
	ReloadListener(ManageCustomersPanel owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(final ActionEvent ae) {
		// reloadCustomers already redraws both lists; this call sorts and redraws the left one
		// again.
		this.owner.reloadCustomers();
		this.owner.refreshDebitList();
	}
}
