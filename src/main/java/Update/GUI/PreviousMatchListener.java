package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <b>PreviousMatchListener</b> ist ein {@link ActionListener} fuer den Button
 * <i>vorheriger Treffer</i> im Suchpanel des {@link ManageCustomersPanel}.
 */
final class PreviousMatchListener implements ActionListener {

	/**
	 * Kept for the search panel of the owning panel; the click handler uses no field.
	 */
	private ManageCustomersPanel owner;

	/**
	 * Konstruktor.
	 * @param owner the owner panel
	 */
	PreviousMatchListener(ManageCustomersPanel owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(final ActionEvent ae) {
		// keine Aktion
	}
}
