package app.invoice.position;

import java.math.BigDecimal;

import javax.swing.JTextField;

import Tools.fileutil.NumberParser;

/**
 * Utility class for calculating invoice item positions with tax handling.
 * Works with BigDecimal monetary values and handles brutto/netto conversion.
 */
public final class PriceCalculator {
	/**
	 * Default rounding mode for monetary calculations.
	 */
	private static int roundingMode = BigDecimal.ROUND_HALF_UP;

	/**
	 * Formats an amount with 2 decimal places.
	 * @param amount the amount to format
	 * @param primary the field to update with the formatted amount
	 * @param secondary the field being edited; if it is the primary field, nothing is updated
	 */
	public static void displayAmount(BigDecimal amount, JTextField primary, JTextField secondary) {
		displayAmountScaled(amount, primary, secondary, 2);
	}

	/**
	 * Formats an amount with custom decimal places.
	 * @param amount the amount to format
	 * @param primary the field to update with the formatted amount
	 * @param secondary the field being edited; if it is the primary field, nothing is updated
	 * @param decimals number of decimal places
	 */
	public static void displayAmountScaled(BigDecimal amount, JTextField primary, JTextField secondary,
			int decimals) {
		// Skips the field the user is currently editing, so the typed text is not overwritten by
		// the recalculated value.
		if (primary.equals(secondary)) {
			return;
		}
		primary.setText(NumberParser.formatDecimal(amount, decimals));
	}

	/** Unit price without tax */
	public BigDecimal netUnitPrice = new BigDecimal("0.00");

	/** Netto total (unit price without tax * quantity) */
	public BigDecimal grossUnitPrice = new BigDecimal("0.00");

	/** Quantity to order */
	public BigDecimal quantity = new BigDecimal("0.00");

	/** Unit price with tax (brutto) */
	public BigDecimal netTotal = new BigDecimal("0.00");

	/** Brutto total price (brutto unit price * quantity) */
	public BigDecimal grossTotal = new BigDecimal("0.00");

	/** Tax rate in percent (e.g., 19.0 for 19%) */
	public BigDecimal taxRatePercent = new BigDecimal("19.0");

	/** Multiplikator für die Menge, siehe getTotalQuantity */
	public BigDecimal packageSize = new BigDecimal(0);

	/** Netto List price per unit */
	public BigDecimal listPriceNet = new BigDecimal("0.00");

	/** Brutto List price per unit */
	public BigDecimal listPriceGross = new BigDecimal("0.00");

	/**
	 * Sets the unit price without tax and recalculates all derived values.
	 * @param newNetUnitPrice the new unit price without tax
	 */
	public void setNetUnitPrice(BigDecimal newNetUnitPrice) {
		if (newNetUnitPrice == null) {
			return;
		}
		netUnitPrice = newNetUnitPrice;


		// grossUnitPrice holds unit price times quantity here. Net 10.00, quantity 3 and 19
		// percent tax give grossUnitPrice 30.00, grossTotal 35.70 and netTotal 11.90.
		grossUnitPrice = netUnitPrice.multiply(quantity).setScale(2, roundingMode);
		grossTotal = netToGross(grossUnitPrice);
		
		if ((quantity != null) && !(quantity.signum() == 0)) {
			netTotal = grossTotal.divide(quantity, 2, roundingMode);
		} else {
			netTotal = netToGross(netUnitPrice);
		}
	}

	/**
	 * Sets the netto total price.
	 * @param newPrice the new netto total price
	 */
	public void setGrossUnitPrice(BigDecimal newPrice) {
		// With zero quantity netUnitPrice keeps its old value. For 30.00 and quantity 3 it becomes
		// 10.00, giving netTotal 11.90 and grossTotal 35.70.
		grossUnitPrice = newPrice;
		if ((quantity != null) && !(quantity.signum() == 0)) {
			netUnitPrice = grossUnitPrice.divide(quantity, 2, roundingMode);
		}
		recalculateFromNet();
	}

	/**
	 * Sets the unit price with tax.
	 * @param newNetTotal the new unit price with tax
	 */
	public void setNetTotal(BigDecimal newNetTotal) {
		if (newNetTotal == null) {
			return;
		}
		// For 11.90 and quantity 3: grossTotal 35.70, grossUnitPrice 30.00, netUnitPrice 10.00.
		// That division keeps the scale of grossUnitPrice, which is 2 here.
		netTotal = newNetTotal;
		
		grossTotal = netTotal.multiply(quantity);
		grossUnitPrice = grossToNet(grossTotal);
		
		if ((quantity != null)&& !(quantity.signum() == 0)) {
			netUnitPrice = grossUnitPrice.divide(quantity, roundingMode);
		}
		
	}

	/**
	 * Sets the brutto total price (total with tax).
	 * @param newGrossTotal the new brutto total price
	 */
	public void setGrossTotal(BigDecimal newGrossTotal) {
		// For 35.70 and quantity 3: netTotal 11.90, netUnitPrice 10.00 and grossUnitPrice 30.00,
		// all at 19 percent.
		grossTotal = newGrossTotal;
		if ((quantity != null)&& !(quantity.signum() ==0)) {
			netTotal = grossTotal.divide(quantity, 2, roundingMode);
		}
		netUnitPrice = grossToNet(netTotal);
		grossUnitPrice = grossToNet(grossTotal);
		
	}

	/**
	 * Calculates netto from brutto amount.
	 * Formula: netto = (brutto * 100) / (100 + taxRate)
	 * @param grossAmount the amount including tax
	 * @return the amount without tax
	 */
	private BigDecimal grossToNet(BigDecimal grossAmount) {
		// Result has 2 decimals. For example, 119.00 at 19 percent gives 11900 / 119 = 100.00.
		return (grossAmount.multiply(new BigDecimal(100))).divide(taxRatePercent.add(new BigDecimal(100)), 2,
				roundingMode);
	}

	/**
	 * Recalculates the brutto unit price and brutto total from the current netto unit price.
	 */
	private void recalculateFromNet() {
		// Tax is rounded to cents per unit before multiplying by quantity. Unit 0.05 at 19 percent
		// gives tax 0.01 and 0.06 per unit, so 10 units total 0.60.
		BigDecimal bsteuer = (netUnitPrice.multiply(taxRatePercent));
		bsteuer = bsteuer.movePointLeft(2).setScale(2, roundingMode);
		netTotal = netUnitPrice.add(bsteuer);
		grossTotal = netTotal.multiply(quantity).setScale(2, roundingMode);
	}

	/**
	 * Calculates brutto (gross) amount from netto by adding tax.
	 * @param amount the amount without tax
	 * @return the amount including tax
	 */
	private BigDecimal netToGross(BigDecimal amount) {
		// A null tax rate returns the amount unchanged. 10.00 at 7 percent gives tax 0.70 and
		// 10.70.
		if (taxRatePercent == null) {
			return amount;
		} else {
			BigDecimal bsteuer = (amount.multiply(taxRatePercent));
			bsteuer = bsteuer.movePointLeft(2).setScale(2, roundingMode);
			BigDecimal bBrutto = bsteuer.add(amount);
			return bBrutto;
		}
	}

	/**
	 * Sets the quantity and recalculates totals.
	 * @param newQuantity the new quantity
	 */
	public void setQuantity(BigDecimal newQuantity) {
		// netUnitPrice stays as it is; only the values derived from it change.
		quantity = newQuantity;
		grossUnitPrice = netUnitPrice.multiply(quantity).setScale(2, roundingMode);
		recalculateFromNet();
	}

	/**
	 * Returns the total quantity including package multiplier.
	 * @return quantity * packageSize
	 */
	public BigDecimal getTotalQuantity() {
		// packageSize starts at 0, so the result is 0 until it is set. Quantity 3 with packageSize
		// 6 gives 18.
		return quantity.multiply(packageSize);
	}

	/**
	 * Stores the argument as listPriceGross and derives listPriceNet from it by removing tax.
	 */
	public void setListPriceNet(BigDecimal listPriceBrutto) {
		if (listPriceBrutto == null) {
			return;
		}
		this.listPriceGross = listPriceBrutto;
		this.listPriceNet = grossToNet(listPriceBrutto);
	}

	/**
	 * Stores the argument as listPriceNet and derives listPriceGross from it by adding tax.
	 */
	public void setListPriceGross(BigDecimal listPriceNet) {
		if (listPriceNet == null) {
			return;
		}
		this.listPriceNet = listPriceNet;
		this.listPriceGross = netToGross(listPriceNet);
	}
}
