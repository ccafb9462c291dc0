/*
 * Keeps eight linked number fields consistent. Total is base × rate, cost is base × share, left is
 * share − rate, right is cost − total, and result is a percentage that ties total to cost through
 * ContactHelper. bindFields attaches one action handler and one key handler to every field. Each
 * handler records the edited field in focusedField and calls onFieldChanged, which derives the
 * other fields from it. Each helper parses the fields again, so the text fields together with
 * focusedField are the whole state.
 */
package app.calc.ui;

import java.math.BigDecimal;

import javax.swing.JTextField;

import app.contacts.ContactHelper;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;

public final class FieldCalculator {
    private JTextField baseField;
    private JTextField rateField;
    private JTextField totalField;
    private JTextField shareField;
    private JTextField costField;
    private JTextField resultField;
    private JTextField leftField;
    private JTextField rightField;
    /**
     * Set by FieldActionHandler and FieldKeyHandler just before they call onFieldChanged, which
     * compares it by identity against the bound fields; while it is still null, no branch matches.
     */
    JTextField focusedField;

    /**
     * Must run before any other method, because every field is null until here. One handler of
     * each kind serves all eight fields, since each event carries its own source.
     */
    protected final void bindFields(JTextField base, JTextField rate, JTextField total,
                                    JTextField share, JTextField cost,
                                    JTextField result, JTextField left, JTextField right) {
        baseField   = base;
        rateField   = rate;
        totalField  = total;
        shareField  = share;
        costField   = cost;
        resultField = result;
        leftField   = left;
        rightField  = right;

        FieldActionHandler actionHandler = new FieldActionHandler(this);
        FieldKeyHandler keyHandler = new FieldKeyHandler(this);

        baseField.addActionListener(actionHandler);
        rateField.addActionListener(actionHandler);
        totalField.addActionListener(actionHandler);
        shareField.addActionListener(actionHandler);
        costField.addActionListener(actionHandler);
        leftField.addActionListener(actionHandler);
        rightField.addActionListener(actionHandler);
        resultField.addActionListener(actionHandler);

        baseField.addKeyListener(keyHandler);
        rateField.addKeyListener(keyHandler);
        totalField.addKeyListener(keyHandler);
        shareField.addKeyListener(keyHandler);
        costField.addKeyListener(keyHandler);
        leftField.addKeyListener(keyHandler);
        rightField.addKeyListener(keyHandler);
        resultField.addKeyListener(keyHandler);
    }

    /**
     * Example: share 3.00 and rate 2.50 give left 0.50, and cost 30.00 and total 25.00 give right
     * 5.00. Result becomes the negated percent difference of total against cost.
     */
    protected final void recalculate() {
        NumberParser.parseField(baseField, -1, false);
        BigDecimal rate = NumberParser.parseField(rateField, 2, false);
        BigDecimal total = NumberParser.parseField(totalField, 2, false);
        BigDecimal share = NumberParser.parseField(shareField, 2, false);
        BigDecimal cost = NumberParser.parseField(costField, 2, false);
        NumberParser.parseField(leftField, 2, false);
        NumberParser.parseField(rightField, 2, false);
        NumberParser.parseField(resultField, -1, false);

        BigDecimal diffShare = share.subtract(rate);
        BigDecimal diffCost  = cost.subtract(total);
        BigDecimal diffPct   = AppHelper.calculatePercentDiff(total, cost, false).negate();

        setScaledText(leftField, diffShare);
        setScaledText(rightField, diffCost);

        resultField.setText(NumberParser.formatDecimal(diffPct, -1));
    }

    /**
     * Runs after result, left or right changes: rate and total are taken back from share and cost
     * less the current result. It is called only from onFieldChanged.
     */
    private void updateDependent() {
        NumberParser.parseField(baseField, -1, false);
        NumberParser.parseField(rateField, 2, false);
        NumberParser.parseField(totalField, 2, false);
        BigDecimal share = NumberParser.parseField(shareField, 2, false);
        BigDecimal cost = NumberParser.parseField(costField, 2, false);
        NumberParser.parseField(leftField, 2, false);
        NumberParser.parseField(rightField, 2, false);
        BigDecimal result = NumberParser.parseField(resultField, -1, false);

        BigDecimal newRate  = ContactHelper.subtractVatPercent(share, result);
        BigDecimal newTotal = ContactHelper.subtractVatPercent(cost, result);

        setScaledText(rateField, newRate);
        setScaledText(totalField, newTotal);
    }

    /**
     * The branches are separate ifs, not else-ifs, so an edit to result runs two of them. Each
     * branch starts from the values parsed here.
     */
    protected final void onFieldChanged() {
        BigDecimal base = NumberParser.parseField(baseField, -1, false);
        BigDecimal rate = NumberParser.parseField(rateField, 2, false);
        BigDecimal total = NumberParser.parseField(totalField, 2, false);
        BigDecimal share = NumberParser.parseField(shareField, 2, false);
        BigDecimal cost = NumberParser.parseField(costField, 2, false);
        BigDecimal left = NumberParser.parseField(leftField, 2, false);
        BigDecimal right = NumberParser.parseField(rightField, 2, false);
        // Result is parsed with 5 here but with -1 in the other methods.
        BigDecimal result = NumberParser.parseField(resultField, 5, false);
        BigDecimal value;

        // Left becomes result percent of share, and right becomes base × left. The base-or-result
        // branch below then also runs, so updateProducts resets right to base × share − base ×
        // rate, and updateDependent runs twice.
        if (focusedField == resultField) {
            value = AppHelper.calculatePercentOf(share, result);
            setScaledText(leftField, value);
            value = base.multiply(value);
            setScaledText(rightField, value);
            updateDependent();
        }

        // Example: base 10 and left 0.50 give right 5.00. Result becomes left as a percent of
        // share and is written unscaled.
        if (focusedField == leftField) {
            BigDecimal newResult = AppHelper.calculatePercent(left, share, false);
            setPlainText(resultField, newResult);
            value = base.multiply(left);
            setScaledText(rightField, value);
            updateDependent();
        }

        // Right itself is kept. Result becomes right as a percent of cost, and left comes from
        // share and that new result rather than from base.
        if (focusedField == rightField) {
            BigDecimal newResult = AppHelper.calculatePercent(right, cost, false);
            setPlainText(resultField, newResult);
            value = AppHelper.calculatePercentOf(share, newResult);
            setScaledText(leftField, value);
            updateDependent();
        }

        // updateProducts rebuilds total, cost and right from base and the unit values, then
        // updateDependent derives rate and total again from share, cost and result.
        if (focusedField == baseField || focusedField == resultField) {
            updateProducts();
            updateDependent();
        }

        // Cost is share × base, total is cost less result, and rate is total per unit of base.
        // Left and right are then formed as in recalculate.
        if (focusedField == shareField) {
            cost = share.multiply(base);
            total = ContactHelper.subtractVatPercent(cost, result);
            // Dividing by a zero base would throw ArithmeticException, so rate keeps its parsed
            // value in that case. Otherwise the quotient has scale 2 with rounding mode 4,
            // BigDecimal's ROUND_HALF_UP; for example, 25.00 / 10 gives 2.50.
            rate = base.signum() == 0 ? rate : total.divide(base, 2, 4);

            BigDecimal diffShare = share.subtract(rate);
            BigDecimal diffCost  = cost.subtract(total);

            setScaledText(leftField, diffShare);
            setScaledText(rightField, diffCost);
            setScaledText(costField, cost);
            setScaledText(rateField, rate);
            setScaledText(totalField, total);
        }

        if (focusedField == costField) {
            // A zero base keeps the typed share and rate, as in the share branch.
            share = base.signum() == 0 ? share : cost.divide(base, 2, 4);
            // Total and rate are derived as in the share branch; only share is derived here from
            // cost instead of cost from share.
            total = ContactHelper.subtractVatPercent(cost, result);
            rate = base.signum() == 0 ? rate : total.divide(base, 2, 4);

            BigDecimal diffShare = share.subtract(rate);
            BigDecimal diffCost  = cost.subtract(total);

            setScaledText(leftField, diffShare);
            setScaledText(rightField, diffCost);
            setScaledText(shareField, share);
            setScaledText(rateField, rate);
            setScaledText(totalField, total);
        }

        // Mirrors the cost branch: cost is total before the discount (extractVatPercent), and share is then
        // cost per unit of base.
        if (focusedField == totalField) {
            rate = base.signum() == 0 ? rate : total.divide(base, 2, 4);
            cost = ContactHelper.extractVatPercent(total, result);
            share = base.signum() == 0 ? share : cost.divide(base, 2, 4);

            BigDecimal diffCost  = cost.subtract(total);
            BigDecimal diffShare = share.subtract(rate);

            setScaledText(leftField, diffShare);
            setScaledText(rightField, diffCost);
            setScaledText(shareField, share);
            setScaledText(rateField, rate);
            setScaledText(costField, cost);
        }

        // Mirrors the total branch: total and cost follow the new rate, and share is cost per unit
        // of base (a zero base keeps it, as in the share branch).
        if (focusedField == rateField) {
            // Total is written even when base is zero (it becomes zero); only share keeps its
            // typed value then.
            total = rate.multiply(base);
            cost = ContactHelper.extractVatPercent(total, result);
            share = base.signum() == 0 ? share : cost.divide(base, 2, 4);

            BigDecimal diffCost  = cost.subtract(total);
            BigDecimal diffShare = share.subtract(rate);

            setScaledText(leftField, diffShare);
            setScaledText(rightField, diffCost);
            setScaledText(shareField, share);
            setScaledText(totalField, total);
            setScaledText(costField, cost);
        }
    }

    /**
     * The order matters: recalculate parses total and cost from the text that updateProducts has
     * just written, so left, right and result match the new totals.
     */
    protected final void refreshAll() {
        updateProducts();
        recalculate();
    }

    /**
     * Вспомогательный метод для перерасчёта стоимости.
     */
    protected final void updateProducts() {
        BigDecimal base = NumberParser.parseField(baseField, -1, false);
        BigDecimal rate = NumberParser.parseField(rateField, 2, false);
        NumberParser.parseField(totalField, 2, false);
        BigDecimal share = NumberParser.parseField(shareField, 2, false);
        NumberParser.parseField(costField, 2, false);
        NumberParser.parseField(leftField, 2, false);
        NumberParser.parseField(rightField, 2, false);
        NumberParser.parseField(resultField, -1, false);

        // Example: base 10, rate 2.50 and share 3.00 give total 25.00, cost 30.00 and right 5.00.
        // Left and result are left untouched.
        BigDecimal total = base.multiply(rate);
        BigDecimal cost = base.multiply(share);
        BigDecimal diffCost = cost.subtract(total);

        setScaledText(totalField,  total);
        setScaledText(costField, cost);
        setScaledText(rightField, diffCost);
    }

    /**
     * Every two-digit output goes through here, so the digits shown for each derived amount are
     * set in one place.
     */
    private static void setScaledText(JTextField field, BigDecimal value) {
        field.setText(NumberParser.formatDecimal(value, 2));
    }

    /**
     * Used only for the result field, which is written with -1 like recalculate's result.
     */
    private static void setPlainText(JTextField field, BigDecimal value) {
        field.setText(NumberParser.formatDecimal(value, -1));
    }
}
