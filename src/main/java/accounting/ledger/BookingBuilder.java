/*
 * Turns a debit account number, a credit account number, a gross amount and a tax rate into the
 * booking lines of one posting. validate must run first: it checks the inputs, looks up both
 * accounts and collects German messages. buildLines then uses the accounts it found to choose
 * between a revenue posting, a transfer and an expense posting.
 */
package accounting.ledger;

import Tools.fileutil.StringUtils;

import app.contacts.ContactHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class BookingBuilder {
	public BigDecimal amount;
	public int debitNumber;
	public int creditNumber;
	public BigDecimal taxRate;
	private Account debitAccount, creditAccount;
	public Account taxAccount;
	private ArrayList lines;
	/**
	 * Once set, this flag is never reset, so a builder that failed validation stays failed.
	 */
	private boolean failed = false;
	
	public String postingText;
	public StringUtils messages = new StringUtils();
	
	/**
	 * Returns true when validation fails and false when it passes. The basic input checks run
	 * first and return before any account lookup, and the lookups use the account cache.
	 */
	public final boolean validate() {
		if(debitNumber <= 0) {
			messages.appendLine("Soll-Konto ungültig");
			failed = true;
		}
		if(creditNumber <= 0) {
			messages.appendLine("Haben-Konto ungültig");
			failed = true;
		}
		if(amount == null || amount.signum() <= 0) {
			messages.appendLine("Betrag ungültig");
			failed = true;
		}
		if(debitNumber == creditNumber) {
			messages.appendLine("Soll- und Haben-Konto sind identisch");
			failed = true;
		}
		if(failed) {
			return failed;
		}
		
		debitAccount = Account.findByNumber(debitNumber, true);
		creditAccount = Account.findByNumber(creditNumber, true);
		if(debitAccount == null) {
			messages.appendLine("Soll-Konto existiert nicht");
			failed = true;
		}
		if(creditAccount == null) {
			messages.appendLine("Haben-Konto existiert nicht");
			failed = true;
		}
		// A tax account is required only for a positive rate; a null or zero rate needs none.
		if(taxAccount == null && taxRate != null && taxRate.signum() > 0) {
			messages.appendLine("Steuer-Sammelkonto fehlt");
			failed = true;
		}

		return failed;
	}
	/**
	 * Needs a prior validate call, because the account fields are set only there. On a failed
	 * builder the first call returns an empty list. Account pairs that match none of the three
	 * cases add no lines.
	 */
	public final ArrayList buildLines() {
		BookingLine teilBuchung = null;
		if(lines == null) {
			lines = new ArrayList();
			if(failed) {
				return lines;
			}
		}
		// Revenue: the gross amount is debited to the financial account, the net amount is
		// credited to revenue and the difference is credited to the tax account. If netFromGross
		// gives 100.00 for 119.00, the tax line is 19.00. A zero difference adds no tax line.
		if(debitAccount.isFinancial() && creditAccount.isRevenue()) { // Einnahme
			postingText = "Erlös";
			final BigDecimal lValue = amount;
			final BigDecimal lNetValue = ContactHelper.netFromGross(amount, taxRate);
			final BigDecimal lTaxValue = lValue.subtract(lNetValue);
			if(lTaxValue.signum() != 0) {
				teilBuchung = new BookingLine(taxAccount.id, lTaxValue, taxRate, 2);
			}
			lines.add(new BookingLine(debitAccount.id, lValue, taxRate, 1));
			lines.add(new BookingLine(creditAccount.id, lNetValue, taxRate, 2));
			if(teilBuchung != null) {
				lines.add(teilBuchung);
			}
		}
		if(debitAccount.isFinancial() && creditAccount.isFinancial()) { // Umbuchung
			postingText = "Umbuchung zwischen Finanzkonten";
			lines.add(new BookingLine(debitAccount.id, amount, taxRate, 1));
			lines.add(new BookingLine(creditAccount.id, amount, taxRate, 2));
		}
		// Expense mirrors revenue: the net amount is debited to the expense account, the gross
		// amount is credited to the financial account and the tax difference is debited to the tax
		// account. Both sides still sum to the gross amount.
		if(debitAccount.isExpense() && creditAccount.isFinancial()) { // Ausgabe
			postingText = "Betriebsausgabe";
			final BigDecimal lValue = amount;
			final BigDecimal lNetValue = ContactHelper.netFromGross(amount, taxRate);
			final BigDecimal lTaxValue = lValue.subtract(lNetValue);
			if(lTaxValue.signum() != 0) {
				teilBuchung = new BookingLine(taxAccount.id, lTaxValue, taxRate, 1);
			}
			lines.add(new BookingLine(debitAccount.id, lNetValue, taxRate, 1));
			lines.add(new BookingLine(creditAccount.id, lValue, taxRate, 2));
			if(teilBuchung != null) {
				lines.add(teilBuchung);
			}
		}
		
		return lines;
	}
}
