package app.booking;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import Tools.fileutil.NumberParser;
import accounting.ledger.Account;

/**
 * FocusListener für Suchfeld eines Kontos
 */
final class AccountFieldFocusListener extends FocusAdapter {
	private AccountField accountField;
	
	AccountFieldFocusListener(AccountField accountField) {
		super();
		this.accountField = accountField;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		// Selects the whole number so typing replaces it.
		accountField.numberField.selectAll();
	}
	
	/**
	 * bei Verlassen des Kontenfelds: Konto mit eingetragener Nummer
	 * suchen und ins Objekt übernehmen
	 */
	@Override
	public final void focusLost(FocusEvent e) {
		// Leaving the field always resolves the typed number again. If no account matches,
		// setAccount(null) clears the field. Only the leading number counts, since a chosen
		// account is shown as "0120  Kasse".
		int number = NumberParser.parseInt(
				accountField.numberField.getText().trim().split(" ")[0]);
		Account account = Account.findByNumber(
				number, true);
		accountField.setAccount(account);
	}
}
