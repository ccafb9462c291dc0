package app.invoice.position;

import app.contacts.ContactHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Tax 'hash table' for building a tax summary in documents.
 * The hash table stores a tax summary calculated from items,
 * sorting them by their tax rate ("buckets") and provides a 
 * total line.
 */
public final class TaxBuckets {

  private Document document;
  
  /**
   * Hash table for a tax summary grouped by tax rate.
   * <br>key = BigDecimal tax rate<br>
   * value = TaxLine object
   */
  private HashMap linesByRate;
  
  /**
   * calculated = true: Die values of all lines in linesByRate
   * are valid. calculated = false: calculate() must be called,
   * because linesByRate was changed with add().
   */
  private boolean calculated;

  public TaxBuckets(Document doc) {
    document = doc;
    // Keys are the BigDecimal rates, and HashMap compares them with equals, which includes scale.
    // This means 19 and 19.00 land in separate buckets.
    linesByRate = new HashMap();
    calculated = false;
  }

  /**
   * Add a line, either as a new line, or sum it up with the
   * existing line with the same tax rate.
   * @param line filled object 
   */
  public final void add(TaxLine line) {
    if(!line.isValid()) {
      return;
    }
    // Lines with both zero gross and zero net never create or change a bucket.
    if (line.gross.signum() == 0 && line.net.signum() == 0) {
      return;
    }
    calculated = false;
    if (linesByRate.containsKey(line.taxRate)) {
      TaxLine added, existing;
      added = line;
      existing = (TaxLine) linesByRate.get(line.taxRate);
      if(added.isValid() && existing.isValid()) {
        if (added.taxRate.compareTo(existing.taxRate) == 0) {
          existing.gross = existing.gross.add(added.gross);
          existing.net = existing.net.add(added.net);
          existing.tax = existing.tax.add(added.tax);
        }
      }
    } else {
      // The line is stored as it is, so later adds to this rate change the caller's object.
      linesByRate.put(line.taxRate, line);
    }
  }

  /**
   * Calculate all lines fully. Whether amount net, gross or both is
   * given depends on the 'calculate from net' or 'calculate from gross' 
   * setting.
   */
  private void calculate() {
    TaxLine line;
    Iterator i;

    i = linesByRate.values().iterator();
    while (i.hasNext()) {
      line = (TaxLine) i.next();
      // Either gross or net is rebuilt from the other, so the tax summed in add() is always
      // replaced here.
      if (app.invoice.Settings.isPriceInputNet()) {
        // Brutto daraus errechnen
        line.gross = ContactHelper.addVatPercent(line.net, line.taxRate);
        line.tax = line.gross.subtract(line.net);
      } else {
        // Netto daraus errechnen
        line.net = ContactHelper.netFromGross(line.gross, line.taxRate);
        line.tax = line.gross.subtract(line.net);
      }
    }
    calculated = true;
  }
  
  /**
   * Return a list of the calculated, valid tax lines.
   * @return a list of TaxLine objects.
   */
  public ArrayList getLines() {
    if (!calculated) {
      calculate();
    }
    // The list is new, but it holds the same TaxLine objects that the buckets keep.
    return new ArrayList(linesByRate.values());
  }

  /**
   * The total is a new line. It is never null, and it is zero when the buckets are empty.
   */
  public TaxLine getTotal() {
    if (!calculated) {
      calculate();
    }
    TaxLine total, line;
    Iterator i;
    total = new TaxLine(document);
    total.gross = new BigDecimal(0);
    total.net = new BigDecimal(0);
    total.tax = new BigDecimal(0);
    i = linesByRate.values().iterator();
    while(i.hasNext()) {
      line = (TaxLine) i.next();
      total.gross = line.gross.add(total.gross);
      total.net = line.net.add(total.net);
      total.tax = line.tax.add(total.tax);
    }
    return total;
  }
}
