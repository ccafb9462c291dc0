package app.invoice.position;

import java.math.BigDecimal;

/**
 * Value object (DTO) for a single line shown in a tax summary.
 * Actually, collaborator for the {@link TaxBuckets} class.
 */
public final class TaxLine {
  public BigDecimal taxRate = new BigDecimal(0);
  public BigDecimal gross = new BigDecimal(0);
  public BigDecimal net = new BigDecimal(0);
  public BigDecimal tax = new BigDecimal(0);

  public TaxLine(Document doc) {
  }

  /**
   * tax is not checked, because TaxBuckets.calculate() recomputes it for every line.
   */
  public boolean isValid() {
    return (
            taxRate != null &&
            gross != null &&
            net != null);
  }

  public String toString() {
    return "B=" + gross + " N=" + net
      + " M=" + tax + " S=" + taxRate;
  }
}
