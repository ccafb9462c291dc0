/*
 * Mirror of the left-list handler: a double click on the right list moves the selected customer
 * back into the debit collection, and both lists are redrawn, the left one re-sorted.
 */
package Update.GUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import Update.club.ClubMember;

/**
 * Klick-Listener fuer die rechte Liste.
 */
final class RightListClickListener extends MouseAdapter {

		private ManageCustomersPanel owner;

		RightListClickListener(ManageCustomersPanel owner) {				
			this.owner = owner;
		}

		@Override
		public final void mouseReleased(final MouseEvent mouseEvent) {
			if (mouseEvent.getClickCount() != 2) {
				return;
			}
			if (this.owner.extendList == null) {
				return;
			}
			// Index -1 means no selection.
			final int selectedIndex = this.owner.extendList.getSelectedIndex();
			if (selectedIndex < 0) {
				return;
			}
			final Object object =
			 this.owner.extendList.getModel().getElementAt(selectedIndex);
			if (!(object instanceof ClubMember)) {
				return;
			}
			final ClubMember customer = (ClubMember) object;
			if (customer != null) {
				this.owner.selectedCustomers.remove(customer);
				// The customer is appended unsorted; refreshDebitList sorts the collection before
				// display.
				this.owner.debitCustomers.add(customer);
			}
			this.owner.refreshExtendList();
			this.owner.refreshDebitList();
		}
}
