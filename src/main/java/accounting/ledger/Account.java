/*
 * Maps rows of B_KONTEN to Account objects and back, keeps two static caches of loaded accounts
 * and offers lookups by id, by number and by tax type and rate. Every read goes through
 * queryAccounts and every write through save, and both put the accounts they touch into the caches
 * via cache, so later lookups with pUseCache set can skip the database. The class number in KLASSE
 * drives the labels for the selection list and the financial, expense and revenue tests that
 * BookingBuilder and BookingLine rely on. Deleting removes only accounts that no booking line
 * refers to and then empties both caches.
 */
package accounting.ledger;

import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.QueryBuilder;

import app.model.BaseRecord;
import app.model.ComboItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public final class Account extends BaseRecord {
	public static String tableName = "B_KONTEN";
	
	public String title;
	public int number;
	public String remark;
	public int skrCode;
	private int status;
	
	public BigDecimal taxRate;
	public int accountClass;
	/** TYP: 0 normales Konto, 1 Umsatzsteuer, 2 Vorsteuer */
	public int type;
	
	/** Klasse 1 Finanzkonten; Klasse 4 Betriebsausgaben; Klasse 8 Erlöse */
	private static int financeClass = 1, expenseClass = 4, revenueClass = 8;
	
	/**
	 * Matched against the TYP column in findTaxAccounts.
	 */
	private static int outputTaxType = 1, inputTaxType = 2;
	
	/**
	 * Both caches hold the same objects, keyed by id and by number. Every query and every save
	 * puts entries in, replacing older ones with the same key. Deleting accounts empties both caches.
	 */
	private static HashMap cacheById = new HashMap();
	private static HashMap cacheByNumber = new HashMap();


	/**
	 * Builds selection items: an optional entry with id -1 for all accounts, then one item per
	 * class from 0 to 9 that has a label. Classes 5 and 6 have no label and are skipped, so the
	 * list holds eight class items.
	 */
	public static ArrayList listAll(final boolean pInsertAllEntry) {
		final ArrayList list = new ArrayList();
		if(pInsertAllEntry) {
			list.add(new ComboItem(-1, "Alle Konten"));
		}
		String s;
		for(int lCounter = 0; lCounter < 10; lCounter++) {
			if((s = classLabel(lCounter)) != null) {
				list.add(new ComboItem(lCounter, s));
			}
		}
		return list;
	}
	/**
	 * Returns null for any class without a label; listAll uses that to skip the class, and
	 * getClassLabel passes it on to its caller.
	 */
	private static String classLabel(int nbr) {
		if(nbr == 0) {
			return "Anlage und Kapital";
		} else if(nbr == 1) {
			return "Finanzkonten";
		} else if(nbr == 2) {
			return "Abgrenzungskonten";
		} else if(nbr == 3) {
			return "Wareneingang und Bestand";
		} else if(nbr == 4) {
			return "Betriebsausgaben";
		} else if(nbr == 7) {
			return "Beständ an Erzeugnissen";
		} else if(nbr == 8) {
			return "Erlöse";
		} else if(nbr == 9) {
			return "Vortrag und Korrektur";
		} else {
			return null;
		}
	}
	public final String getClassLabel() {
		return classLabel(accountClass);
	}

	/**
	 * Writes all columns and stores the id the writer returns, so a new account has its id before
	 * cache keys it by that id.
	 */
	public final void save() {
		RecordWriter wr = new RecordWriter(id, tableName);
		wr.setValue("NR", number);
		wr.setValue("BEZEICHNUNG", title);
		wr.setValue("SKR", skrCode);
		wr.setValue("ANMERKUNG", remark);
		wr.setValue("STATUS", status);
		wr.setValue("TYP", type);
		wr.setValue("STEUERSATZ", taxRate);
		wr.setValue("KLASSE", accountClass);
		id = wr.execute();
		cache();
	}
	/**
	 * Runs the query on the secondary connection, builds one account per row and caches each one,
	 * so every loader also refreshes both caches.
	 */
	private static ArrayList queryAccounts(final String pSql) {
		final DbQuery query = Main.getSecondaryConnection();
		Account account;
		query.executeQuery(pSql);
		final ArrayList list = new ArrayList();
		while(query.next()) {
			account = new Account();
			account.id = query.getIntByName("ID");
			account.title = query.getString("BEZEICHNUNG");
			account.number = query.getIntByName("NR");
			account.remark = query.getString("ANMERKUNG");
			account.skrCode = query.getIntByName("SKR");
			account.status = query.getIntByName("STATUS");
			account.type = query.getIntByName("TYP");
			account.taxRate = query.getBigDecimal("STEUERSATZ");
			account.accountClass = query.getIntByName("KLASSE");
			list.add(account);
			account.cache();
		}
		return list;
	}
	public static ArrayList loadAll() {
		final String lSql =  "SELECT * FROM " + tableName + " ORDER BY NR";
		return queryAccounts(lSql);
	}
	/**
	 * Returns null for ids of zero or less without querying. With pUseCache a cached account is
	 * returned as it is, even if the row has changed since. If no row matches, list.get(0) throws,
	 * and that, like any other exception here, yields null.
	 */
	public static Account findById(int pId, final boolean pUseCache) {
		if(pId <= 0) {
			return null;
		}
		Account account = null;
		// Suche im Cache:
		if(pUseCache) {
			account = (Account)cacheById.get(pId);
			if(account != null) {
				return account;
			}
		}
		final String lSql =  "SELECT * FROM " + tableName + " WHERE ID=" + pId;
		ArrayList list;
		try {
			list = queryAccounts(lSql);
			account = (Account)list.get(0);
			account.cache();
			return account;
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Works like findById but is keyed by NR, so it reads and fills the number cache.
	 */
	public static Account findByNumber(int pNbr, final boolean pUseCache) {
		if(pNbr <= 0) {
			return null;
		}
		Account account = null;
		// Suche im Cache:
		if(pUseCache) {
			account = (Account)cacheByNumber.get(pNbr);
			if(account != null) {
				return account;
			}
		}
		final String lSql =  "SELECT * FROM " + tableName + " WHERE NR=" + pNbr;
		ArrayList list;
		try {
			list = queryAccounts(lSql);
			account = (Account)list.get(0);
			account.cache();
			return account;
		} catch (Exception e) {
			return null;
		}
	}
	public final boolean isFinancial() {
		if(this.accountClass == financeClass) {
			return true;
		} else {
			return false;
		}
	}
	public final boolean isExpense() {
		if(this.accountClass == expenseClass) {
			return true;
		} else {
			return false;
		}
	}
	public final boolean isRevenue() {
		if(this.accountClass == revenueClass) {
			return true;
		} else {
			return false;
		}
	}
	
	public final String getFormattedNumber() {
		return formatNumber(number);
	}
	/**
	 * Left-pads with zeros to four digits: 42 becomes 0042 and 12345 stays 12345. Zero or negative
	 * numbers give an empty string.
	 */
	final public static String formatNumber(final int pNbr) {
		if(pNbr <= 0) {
			return new String();
		}
		String result = String.valueOf(pNbr);
		while(result.length() > 0 && result.length() < 4) {
			result = "0" + result;
		}
		return result;
	}
	public final BigDecimal getTaxRate() {
		return taxRate;
	}
	public static ArrayList findOutputTaxAccounts(final BigDecimal pTaxRate) {
		return findTaxAccounts(pTaxRate, outputTaxType);
	}
	public static ArrayList findInputTaxAccounts(final BigDecimal pTaxRate) {
		return findTaxAccounts(pTaxRate, inputTaxType);
	}
	/**
	 * Returns null, not an empty list, for a null, zero or negative rate. Otherwise it selects
	 * accounts of the given TYP whose STEUERSATZ equals the rate or is null, so accounts without a
	 * rate match every rate.
	 */
	private static ArrayList findTaxAccounts(final BigDecimal pTaxRate, final int pType) {
		if(pTaxRate == null || pTaxRate.signum() != 1) {
			return null;
		}
		final QueryBuilder builder = new QueryBuilder(tableName);
		
		builder.addCondition("TYP", "=", pType);
		
		final QueryBuilder rateBuilder = new QueryBuilder();
		rateBuilder.setOperator("OR");
		rateBuilder.addCondition("STEUERSATZ", "=", pTaxRate);
		rateBuilder.addClause("STEUERSATZ IS NULL", false);
		builder.addClause(rateBuilder.build(), true);
		
		final String lSql = builder.buildSelect();

		return queryAccounts(lSql);
	}
	/** Entfernt die angegebenen Konten. */
	public static ArrayList deleteAll(final ArrayList accounts) {
		if(accounts == null || accounts.isEmpty()) {
			return null;
		}
		String ids = null;
		{
			// Collects, as a subquery, the distinct account ids that booking lines still refer to
			// among the given accounts; those are kept.
			final QueryBuilder builder = new QueryBuilder(BookingLine.tableName);
			builder.addInList("ID_KONTO", accounts, false);
			ids = builder.buildSelect("DISTINCT(ID_KONTO)");
		}
		final DbQuery query = Main.getSecondaryConnection();
		{
			final QueryBuilder builder = new QueryBuilder();
			builder.addInList("ID", accounts, false);
			// Keeps only those given ids that are not in the subquery, so accounts still
			// referenced by booking lines are left in place. The method returns null in every
			// case.
			builder.addNotInSubquery("ID", ids, true);

			final String lSql = "DELETE FROM " + tableName + " " + builder.buildWhereClause();
			query.executeQuery(lSql);
		}
		// Both caches are cleared whole because the deleted ids are not known here.
		cacheById.clear();
		cacheByNumber.clear();
		return null;
	}
	public final String toString() {
		return getFormattedNumber() + "  " + title;
	}
	/**
	 * Keys this account under its id and under its number. Before the number entry is added, an
	 * entry holding this object, and one holding the object it replaces under the same id, are
	 * dropped from the number cache. That way a changed number leaves no old key pointing at the
	 * account.
	 */
	private void cache() {
		final Object previous = cacheById.put(this.id, this);
		cacheByNumber.values().remove(this);
		if(previous != null) {
			cacheByNumber.values().remove(previous);
		}
		cacheByNumber.put(this.number, this);
	}
}
