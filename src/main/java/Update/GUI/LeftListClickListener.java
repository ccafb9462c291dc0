/*
 * On a double click in the left list, moves the selected customer from the debit collection to the
 * to-be-extended collection, then redraws both lists.
 */
package Update.GUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import Update.club.ClubMember;

/**
 * Klick-Listener fuer die linke Liste.
 */
final class LeftListClickListener extends MouseAdapter {

		private ManageCustomersPanel owner;

		LeftListClickListener(ManageCustomersPanel owner) {				
			this.owner = owner;
		}

		@Override
		public final void mouseReleased(final MouseEvent mouseEvent) {
			// Only exactly two clicks count; a triple click reports a count of 3 and is ignored.
			if (mouseEvent.getClickCount() != 2) {
				return;
			}
			if (this.owner.debitList == null) {
				return;
			}
			// getSelectedIndex returns -1 when no row is selected.
			final int index = this.owner.debitList.getSelectedIndex();
			if (index < 0) {
				return;
			}
			final Object object =
			 this.owner.debitList.getModel().getElementAt(index);
			if (!(object instanceof ClubMember)) {
				return;
			}
			final ClubMember customer = (ClubMember) object;
			if (customer != null) {
				this.owner.selectedCustomers.add(customer);
				this.owner.debitCustomers.remove(customer);
			}
			this.owner.refreshExtendList();
			this.owner.refreshDebitList();
		}
}
