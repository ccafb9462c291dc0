package Tools.fileutil;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Laufende Summen von Beträgen je Schlüssel (z. B. je Konto).
 */
public final class AmountAccumulator {
	private HashMap<Integer, BigDecimal> totals;

	public AmountAccumulator() {
		totals = new HashMap<Integer, BigDecimal>();
	}

	/**
	 * Addiert den Betrag zur Summe des Schlüssels; null zählt nicht. Der dritte Parameter wird
	 * nicht ausgewertet.
	 */
	public final void add(int key, BigDecimal amount, boolean unused) {
		if (amount == null) return;
		totals.put(key, total(key, false).add(amount));
	}

	/**
	 * Summe des Schlüssels; für einen Schlüssel ohne Beträge 0, oder null mit nullIfMissing.
	 */
	public final BigDecimal total(int key, boolean nullIfMissing) {
		BigDecimal sum = totals.get(key);
		if (sum == null && !nullIfMissing) return BigDecimal.ZERO;
		return sum;
	}
}
