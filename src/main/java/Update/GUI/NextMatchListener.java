package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

/**
 * <b>NextMatchListener</b> ist ein {@link ActionListener} fuer den Button
 * <i>nächster Treffer</i> im Suchpanel des {@link ManageCustomersPanel}.
 * <p>Sortiert die Kunden der linken Liste.</p>
 */
final class NextMatchListener implements ActionListener {

	private ManageCustomersPanel owner;

	/**
	 * Konstruktor.
	 * @param owner the owner panel
	 */
	NextMatchListener(ManageCustomersPanel owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(final ActionEvent ae) {
		// The sort is in place on the backing list; the displayed order changes only when a
		// refresh copies the list into a new model.
		Collections.sort(this.owner.debitCustomers, new ToStringComparator());
	}
}
