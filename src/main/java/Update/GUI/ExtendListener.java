/*
 * Extends every customer in the panel's right-hand list once the user confirms the shown count.
 * Each one gets its debit date cleared, today as extension date and its next due date as expiry
 * date, and is then saved. Afterwards the right list is emptied and both lists are rebuilt from a
 * fresh query.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Iterator;

import app.main.MainFrame;
import Tools.messages.Dialogs;
import Update.club.ClubMember;

/**
 * <b>ExtendListener</b> ist ein {@link ActionListener} fuer
 * {@link ManageCustomersPanel} zum Verlaengern der Kunden in der rechten Liste.
 */
final class ExtendListener implements ActionListener {

	private ManageCustomersPanel owner;

	/**
	 * Konstruktor.
	 * @param owner the owner panel
	 */
	ExtendListener(ManageCustomersPanel owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// With an empty right list nothing is asked and nothing is saved.
		if (this.owner.selectedCustomers.isEmpty()) {
			Dialogs.showMessage("Es sind keine Kunden in der Liste.");
			return;
		}

		final int count = this.owner.selectedCustomers.size();
		final boolean extend =
		 Dialogs.confirm("Es befinden sich " + count
		 + " Kunden in der rechten Liste.\n"
		 + "Möchten Sie diese Kunden wirklich verlängern?");
		if (!extend) {
			return;
		}

		MainFrame.applyWaitCursor(this.owner, true);

		// One Calendar is taken before the loop, so every customer in this run gets the same
		// extension timestamp.
		final Calendar today = Calendar.getInstance();
		Iterator iterator = this.owner.selectedCustomers.iterator();
		while (iterator.hasNext()) {
			ClubMember customer = (ClubMember) iterator.next();
			customer.debitDate = null;
			customer.extensionDate = today;
			customer.expiryDate = customer.getNextDueDate();
			customer.save();
		}

		Dialogs.showMessage(
		 "Es wurden " + count + " Kunden bearbeitet.");
		// Emptying the right list first keeps the just-extended customers from being shown again
		// while the lists are rebuilt.
		this.owner.selectedCustomers.clear();
		this.owner.reloadCustomers();
		this.owner.refreshDebitList();
		this.owner.refreshExtendList();

		MainFrame.applyWaitCursor(this.owner, false);
	}
}
