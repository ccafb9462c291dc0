/*
 * Toggles the block flag of the customer selected in the left list. Only when toggleBlock returns
 * true is the customer query reloaded and the left list redrawn; on false nothing is refreshed.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Update.club.ClubMember;

/**
 * <b>LockListener</b> ist ein {@link ActionListener} fuer
 * {@link ManageCustomersPanel} zum Sperren des markierten Kundendatensatzes.
 */
final class LockListener implements ActionListener {

	private ManageCustomersPanel owner;

	/**
	 * Konstruktor.
	 * @param owner the owner panel
	 */
	LockListener(ManageCustomersPanel owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (this.owner.debitList == null) {
			return;
		}
		// getSelectedIndex returns -1 when nothing is selected, which ends the handler.
		final int selectedIndex = this.owner.debitList.getSelectedIndex();
		if (selectedIndex < 0) {
			return;
		}
		final Object object =
		 this.owner.debitList.getModel().getElementAt(selectedIndex);
		if (!(object instanceof ClubMember)) {
			return;
		}
		final ClubMember customer = (ClubMember) object;
		if (customer == null) {
			return;
		}
		boolean blocked = customer.toggleBlock();
		if (!blocked) {
			return;
		}
		this.owner.reloadCustomers();
		this.owner.refreshDebitList();
	}
}
