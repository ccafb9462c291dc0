/*
 * Holds one side of a booking on one account and maps it to B_TEILBUCHUNGEN, together with the
 * running debit, credit and net balances stored on each line. BookingBuilder creates unsaved lines
 * with the four-argument constructor. recalculateBalances later reloads every line from the
 * booking view in date order and writes back the balances that changed. getAccountRef builds a
 * display panel for a line on first use.
 */
package accounting.ledger;

import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.fileutil.AmountAccumulator;
import Tools.fileutil.NumberParser;

import app.booking.BalanceHeaderPanel;

import app.model.BaseRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public final class BookingLine extends BaseRecord {
	public static String tableName = "B_TEILBUCHUNGEN";
	
	public BigDecimal amount;

	private BigDecimal taxRate;
	public int accountId;
	public int bookingId;
	
	private int side; // 1 = Soll; 2 = Haben
	
	/**
	 * Running debit and credit totals of the account up to and including this line, plus their
	 * difference. Only recalculateBalances sets them.
	 */
	private BigDecimal balanceDebit;
	private BigDecimal balanceCredit;
	private BigDecimal balance;
	
	private BalanceHeaderPanel accountRef;

	public BookingLine() {
		
	}
	
	public BookingLine(final int pAccountId, final BigDecimal pAmount, final BigDecimal pTaxRate, final int pSide) {
		this.accountId = pAccountId;
		this.amount = pAmount;
		this.taxRate = pTaxRate;
		this.side = pSide;
	}
	
	public final void save() {
		RecordWriter wr = new RecordWriter(id, tableName);
		
		wr.setValue("ID_BUCHUNG", bookingId);
		wr.setValue("ID_KONTO", accountId);
		wr.setValue("BETRAG", amount);
		wr.setValue("STEUERSATZ", taxRate);
		wr.setValue("SOLL_HABEN", side);
		wr.setValue("STAND_SOLL", balanceDebit);
		wr.setValue("STAND_HABEN", balanceCredit);
		wr.setValue("STAND", balance);
		
		id = wr.execute();
	}
	private static ArrayList queryLines(final String sql) {
		BookingLine bookingLine;
		final DbQuery query = Main.getSecondaryConnection();
		query.executeQuery(sql);
		final ArrayList list = new ArrayList();
		while(query.next()) {
			bookingLine = new BookingLine();
			bookingLine.id = query.getIntByName("ID");
			bookingLine.amount = query.getBigDecimal("BETRAG");
			bookingLine.taxRate = query.getBigDecimal("STEUERSATZ");
			bookingLine.accountId = query.getIntByName("ID_KONTO");
			bookingLine.bookingId = query.getIntByName("ID_BUCHUNG");
			bookingLine.side = query.getIntByName("SOLL_HABEN");
			bookingLine.balanceCredit = query.getBigDecimal("STAND_HABEN");
			bookingLine.balanceDebit = query.getBigDecimal("STAND_SOLL");
			bookingLine.balance = query.getBigDecimal("STAND");
			list.add(bookingLine);
		}
		return list;
	}
	/**
	 * Walks all lines ordered by DATUM and then ID, which fixes the order of the running totals,
	 * and keeps per-account sums for each side. For example, an account debited 100 and then
	 * credited 30 gets debit, credit and balance of 100, 0 and 100 on the first line and 100, 30
	 * and 70 on the second. Lines with a side other than 1 or 2 add nothing but still take the
	 * current totals.
	 */
	public static void recalculateBalances() {
		BookingLine bookingLine;

		final AmountAccumulator creditAcc = new AmountAccumulator();
		final AmountAccumulator debitAcc = new AmountAccumulator();
		
		boolean newBalance;
		
		// Neu rechnen der Stände
		final String sql = "SELECT * FROM " + Booking.viewName + " ORDER BY DATUM, ID";
		final ArrayList allItems = queryLines(sql);
		BigDecimal lBalance;
		Account konto;
		
		for(Iterator iterator = allItems.iterator();iterator.hasNext();) {
			newBalance = false;
			bookingLine = (BookingLine)iterator.next();
			if(bookingLine.side == 1) {
				// Soll
				debitAcc.add(bookingLine.accountId, bookingLine.amount, false);
			} else if(bookingLine.side == 2) {
				// Haben
				creditAcc.add(bookingLine.accountId, bookingLine.amount, false);
			}
			final BigDecimal zwSumSoll = debitAcc.total(bookingLine.accountId, false);
			final BigDecimal zwSumHaben = creditAcc.total(bookingLine.accountId, false);
			lBalance = zwSumSoll.subtract(zwSumHaben);

			// A line is written only when one of its three stored values differs, so a rerun over
			// unchanged data saves nothing.
			if(!(NumberParser.sameAmount(zwSumSoll, bookingLine.balanceDebit)
					&& NumberParser.sameAmount(zwSumHaben, bookingLine.balanceCredit)
					&& NumberParser.sameAmount(lBalance, bookingLine.balance))) {
				newBalance = true;
			}
			if(newBalance) {
				// Nur speichern, wenn der Stand sich verändert hat:
				bookingLine.balanceCredit = creditAcc.total(bookingLine.accountId, false);
				bookingLine.balanceDebit = debitAcc.total(bookingLine.accountId, false);
				bookingLine.balance = lBalance;
				
				konto = Account.findById(bookingLine.accountId, true);
				// For non-financial accounts a negative balance is stored as its absolute value: a
				// revenue account credited 50 gets STAND 50 rather than -50. Financial accounts
				// keep the sign.
				if(!konto.isFinancial() && bookingLine.balance.signum() < 0) {
					bookingLine.balance = bookingLine.balance.abs();
				}
				
				bookingLine.save();
				System.err.println("Kto-Stand aktualisiert");
			}
		}
	}

	/**
	 * Creates the panel on the first call and returns the same panel on later calls for this line.
	 */
	public final BalanceHeaderPanel getAccountRef() {
		if(accountRef == null) {
			accountRef = new BalanceHeaderPanel();
			accountRef.showBooking(this);
		}
		return accountRef;
	}
	public final String toString() {
		// Shows S for debit, H for credit and X for any other side value.
		return "TB ID=" + id + " - " + (side == 1 ? "S" : side == 2 ? "H" : "X") + " " + NumberParser.formatDecimal(this.amount, 2);
	}
}
