package Update.GUI;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The event handler for the search field.
 */
final class SearchKeyListener extends KeyAdapter {

	/** das Owner-Panel fuer die Suche */
	private ManageCustomersPanel owner;

	/**
	 * Konstruktor.
	 * @param owner Owner-Panel fuer diesen KeyListener
	 */
	SearchKeyListener(ManageCustomersPanel owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void keyReleased(final KeyEvent ke) {
		// Runs after every released key, including keys that leave the text unchanged.
		final String query = this.owner.searchField.getText();
	}
}
