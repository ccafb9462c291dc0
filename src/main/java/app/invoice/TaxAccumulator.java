package app.invoice;

import app.contacts.ContactHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Summiert Beträge je MwSt.-Satz (z.B. den Lohnanteil) und rechnet danach Netto, Brutto und
 * MwSt. der Summe aus. tax, net und gross gelten erst nach calculateNet oder calculateGross.
 */
final class TaxAccumulator {
    /** Summe je Satz; der Schlüssel ist der Satz ohne nachfolgende Nullen. */
    final HashMap<BigDecimal, BigDecimal> entries = new HashMap<BigDecimal, BigDecimal>();
    BigDecimal tax = new BigDecimal(0);
    BigDecimal net = new BigDecimal(0);
    BigDecimal gross = new BigDecimal(0);

    void add(BigDecimal amount, BigDecimal rate) {
        if (amount == null || rate == null) return;
        BigDecimal key = rate.stripTrailingZeros();
        BigDecimal sum = entries.get(key);
        entries.put(key, sum == null ? amount : sum.add(amount));
    }

    /** Die Summen sind Nettobeträge. */
    void calculateNet() {
        calculate(true);
    }

    /** Die Summen sind Bruttobeträge. */
    void calculateGross() {
        calculate(false);
    }

    private void calculate(boolean fromNet) {
        net = new BigDecimal(0);
        gross = new BigDecimal(0);
        for (Map.Entry<BigDecimal, BigDecimal> e : entries.entrySet()) {
            BigDecimal n = fromNet ? e.getValue() : ContactHelper.netFromGross(e.getValue(), e.getKey());
            BigDecimal g = fromNet ? ContactHelper.addVatPercent(e.getValue(), e.getKey()) : e.getValue();
            net = net.add(n);
            gross = gross.add(g);
        }
        tax = gross.subtract(net);
    }
}
