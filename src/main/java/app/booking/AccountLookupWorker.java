package app.booking;

import javax.swing.SwingWorker;

/**
 * SwingWorker, der die Kontenliste auf dem UI-Thread
 * nach dem eingegebenen Text filtert
 */
final class AccountLookupWorker extends SwingWorker<Object, Object> {
	private AccountField accountField;
	private String        text;

	/**
	 * The text is copied at creation, so later typing does not change what this worker filters.
	 */
	AccountLookupWorker(AccountField accountField, String text) {
		super();
		this.accountField = accountField;
		this.text         = text;
	}

	@Override
	protected final Object doInBackground() {
		// Runs on a background thread. The result is always null and is not used.
		return null;
	}

	@Override
	protected final void done() {
		// Runs on the UI thread, where the lookup list is also filtered elsewhere.
		accountField.lookup.filterEntries(text);
	}
}
