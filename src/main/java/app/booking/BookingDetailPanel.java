/*
 * Edits one Booking entity in a form and turns it, through a preview step, into a list of
 * BookingLine splits that are saved with it. The base panel drives three steps: initPanel wires
 * the listeners, loadData copies the entity into the fields, and saveData persists it. The
 * listener classes of this package read the package-private fields and write back into them.
 * Account changes run refreshTaxState, which switches the tax controls, and the rate radios refill
 * the tax-account combo. PreviewListener fills splits, and saveData needs that list for a booking
 * whose id is not yet positive.
 */
package app.booking;

import Layouts.FormularLayout;
import Layouts.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import Tools.widgets.DatePicker;
import Tools.fileutil.CommandButtonFactory;
import Tools.fileutil.NumberParser;
import Tools.gui.panels.BasePanel;
import Tools.swing.AppHelper;
import accounting.ledger.Account;
import accounting.ledger.Booking;
import accounting.ledger.BookingLine;

public final class BookingDetailPanel extends BasePanel {

    // groups
    private ButtonGroup taxRateGroup;

    // panels
    private JPanel formPanel;
    private JPanel inputPanel;
    private JPanel datePanel;
    private JPanel centerPanel;
    private JPanel splitsPanel;
    private JPanel previewHeaderPanel;
    /**
     * Holds the rate label, the four rate radios, the other-rate field and the percent sign, so
     * setTaxControlsEnabled can switch them as one container.
     */
    private JPanel taxRatePanel2;
    /**
     * Holds the tax-account label and combo, switched together with the rate panel.
     */
    private JPanel taxAccountPanel;
    private JScrollPane previewScroll;
    private BalanceHeaderPanel swatchPanel;

    // components
    PeriodYearPanel periodPicker;
    /**
     * Read by PreviewListener; a date change triggers DateFillListener, which may fill the period
     * picker.
     */
    DatePicker datePicker;
    /**
     * PreviewListener parses this text with two decimals, and loadData writes the entity amount
     * back formatted with two decimals.
     */
    JTextField amountField;
    JTextField descriptionField;
    /**
     * Titled "Konto Haben"; its account decides debitHasTax, and PreviewListener hands its number
     * to the builder as creditNumber.
     */
    AccountField debitAccount;
    /**
     * Titled "Konto Soll"; its account decides creditHasTax, and PreviewListener hands its number
     * to the builder as debitNumber.
     */
    AccountField creditAccount;
    /**
     * The rate listeners replace its model with the tax accounts for the chosen rate;
     * PreviewListener takes the selection only while the combo is enabled and the selected item is
     * an Account.
     */
    JComboBox taxAccountCombo;
    private JButton previewButton;
    /**
     * Shows the validation result of the last preview.
     */
    JTextPane previewPane;

    // labels
    JLabel typeLabel;
    private JLabel descriptionLabel;
    private JLabel amountLabel;
    private JLabel dateLabel;
    private JLabel taxRateTextLabel;
    private JLabel percentLabel;
    private JLabel taxAccountTextLabel;

    // tax-rate-radios
    private JTextField otherRateField;
    /**
     * Package-private so the rate listeners can compare the event source against it.
     */
    JRadioButton noTaxRadio;
    private JRadioButton sevenPercentRadio;
    private JRadioButton nineteenPercentRadio;
    private JRadioButton otherRateRadio;

    // other stuff
    ArrayList splits = new ArrayList();

    /**
     * Builds the component tree only: the form goes north and holds the inputs, both account
     * fields, the rate row and the tax-account row; the center holds the preview header, the split
     * list and the preview pane. Listeners that react to data are attached later in initPanel.
     */
    public BookingDetailPanel() {
        taxRateGroup = new ButtonGroup();

        formPanel = new JPanel();
        inputPanel = new JPanel();
        dateLabel = new JLabel();
        datePanel = new JPanel();
        datePicker = new DatePicker();
        periodPicker = new PeriodYearPanel();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        amountLabel = new JLabel();
        amountField = new JTextField();
        creditAccount = new AccountField();
        debitAccount = new AccountField();
        taxRatePanel2 = new JPanel();
        taxRateTextLabel = new JLabel();
        noTaxRadio = new JRadioButton();
        sevenPercentRadio = new JRadioButton();
        nineteenPercentRadio = new JRadioButton();
        otherRateRadio = new JRadioButton();
        otherRateField = new JTextField();
        percentLabel = new JLabel();
        taxAccountPanel = new JPanel();
        taxAccountTextLabel = new JLabel();
        taxAccountCombo = new JComboBox();
        centerPanel = new JPanel();
        previewHeaderPanel = new JPanel();
        swatchPanel = new BalanceHeaderPanel();
        previewButton = new JButton();
        typeLabel = new JLabel();
        splitsPanel = new JPanel();
        previewScroll = new JScrollPane();
        previewPane = new JTextPane();

        // ### setup Booking Panel
        this.setLayout(new BorderLayout());

        // ### setup form panel
        formPanel.setPreferredSize(new Dimension(400, 420));
        // Stacks the input grid, both account fields, the rate row and the tax-account row top to
        // bottom, 10 pixels apart.
        VerticalLayout vFormLayout = new VerticalLayout();
        vFormLayout.setGap(10);
        formPanel.setLayout(vFormLayout);

        // ### configure formular panel
        inputPanel.setPreferredSize(new Dimension(400, 140));
        FormularLayout fInputLayout = new FormularLayout();
        fInputLayout.setRowHeight(32);
        inputPanel.setLayout(fInputLayout);

        dateLabel.setText("Datum");
        inputPanel.add(dateLabel);

        datePanel.setLayout(new BorderLayout());
        datePicker.setPreferredSize(new Dimension(140, 25));
        // West keeps the picker at its preferred 140 pixels, and the period/year picker in the
        // center takes the rest of the width.
        datePanel.add(datePicker, BorderLayout.WEST);
        datePanel.add(periodPicker, BorderLayout.CENTER);

        inputPanel.add(datePanel);

        // ### configure description
        descriptionLabel.setText("Buchungs-Text");
        inputPanel.add(descriptionLabel);
        descriptionField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        inputPanel.add(descriptionField);

        // ### configure amount
        amountLabel.setText("Betrag");
        inputPanel.add(amountLabel);
        amountField.setFont(new Font("Tahoma", Font.BOLD, 12));
        // Default amount, shown until loadData overwrites it from the record.
        amountField.setText("100");
        inputPanel.add(amountField);

        formPanel.add(inputPanel);

        // ### configure credit account
        creditAccount.setMinimumSize(new Dimension(71, 100));
        creditAccount.setPreferredSize(new Dimension(71, 80));
        creditAccount.setTitle("Konto Soll");
        formPanel.add(creditAccount);

        // ### configure debit account
        debitAccount.setPreferredSize(new Dimension(92, 80));
        debitAccount.setTitle("Konto Haben");
        formPanel.add(debitAccount);

        // ### configure tax rates
        taxRateTextLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        taxRateTextLabel.setText("USt.-Satz");
        taxRatePanel2.add(taxRateTextLabel);

        // All four radios share one ButtonGroup, so choosing one deselects the others; none is
        // selected at start, and until one is, selectedTaxRate returns null.
        taxRateGroup.add(noTaxRadio);
        noTaxRadio.setFont(new Font("Tahoma", Font.PLAIN, 12));
        noTaxRadio.setText("0%");
        // Clicking 0% makes this radio the event source, so TaxZeroListener clears and disables
        // the tax-account combo.
        noTaxRadio.addActionListener(new TaxZeroListener(this));
        taxRatePanel2.add(noTaxRadio);

        taxRateGroup.add(sevenPercentRadio);
        sevenPercentRadio.setFont(new Font("Tahoma", Font.PLAIN, 12));
        sevenPercentRadio.setText("7%");
        // For the 7% and 19% radios, the listener enables the combo and reloads it for the newly
        // selected rate.
        sevenPercentRadio.addActionListener(new TaxSevenListener(this));
        taxRatePanel2.add(sevenPercentRadio);

        taxRateGroup.add(nineteenPercentRadio);
        nineteenPercentRadio.setFont(new Font("Tahoma", Font.PLAIN, 12));
        nineteenPercentRadio.setText("19%");
        nineteenPercentRadio.addActionListener(new TaxNineteenListener(this));
        taxRatePanel2.add(nineteenPercentRadio);

        taxRateGroup.add(otherRateRadio);
        otherRateRadio.setFont(new Font("Tahoma", Font.PLAIN, 12));
        otherRateRadio.setText("anderer:");
        otherRateRadio.addActionListener(new OtherRateRadioListener(this));
        taxRatePanel2.add(otherRateRadio);

        otherRateField.setPreferredSize(new Dimension(30, 30));
        // Pressing Enter in the field fires its action, and the listener then reloads the combo
        // for the current rate unless 0% is selected.
        otherRateField.addActionListener(new OtherRateFieldListener(this));
        taxRatePanel2.add(otherRateField);

        percentLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        percentLabel.setText("%");
        taxRatePanel2.add(percentLabel);

        formPanel.add(taxRatePanel2);

        // ### configure tax account label & dropdown
        taxAccountTextLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
        taxAccountTextLabel.setText("USt.-Sammelkonto");
        taxAccountPanel.add(taxAccountTextLabel);

        // Shows up to 11 tax accounts before the drop-down scrolls.
        taxAccountCombo.setMaximumRowCount(11);
        taxAccountCombo.setPreferredSize(new Dimension(600, 27));
        taxAccountPanel.add(taxAccountCombo);

        formPanel.add(taxAccountPanel);


        // North keeps the form at its preferred height, and the center panel below gets the
        // remaining space.
        this.add(formPanel, BorderLayout.NORTH);

        // ### configure center panel
        centerPanel.setLayout(new BorderLayout(0, 10));

        // ### configure preview header panel
        previewHeaderPanel.setPreferredSize(new Dimension(65, 50));
        previewHeaderPanel.setLayout(new BorderLayout());

        // ### swatch panel
        swatchPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        previewHeaderPanel.add(swatchPanel, BorderLayout.PAGE_END);

        // ### preview button
        previewButton.setText("Vorschau anzeigen");
        previewButton.addActionListener(new PreviewListener(this));
        // The button fills the middle of the header, the bordered swatch sits along its bottom
        // edge and the type label sits to its right.
        previewHeaderPanel.add(previewButton, BorderLayout.CENTER);

        // ### type label
        typeLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        typeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        typeLabel.setText("Buchungsart");
        typeLabel.setPreferredSize(new Dimension(200, 14));
        // PreviewListener writes either the builder's posting text or "Fehler" into this label.
        previewHeaderPanel.add(typeLabel, BorderLayout.LINE_END);

        centerPanel.add(previewHeaderPanel, BorderLayout.PAGE_START);

        // ### configure "splits" panel
        VerticalLayout vSplitsLayout = new VerticalLayout();
        vSplitsLayout.setGap(5);
        // refreshSplitPanels stacks the split rows here, 5 pixels apart.
        splitsPanel.setLayout(vSplitsLayout);

        centerPanel.add(splitsPanel, BorderLayout.CENTER);

        // ### configure preview
        previewScroll.setPreferredSize(new Dimension(200, 100));

        previewScroll.setViewportView(previewPane);

        // West gives the preview its preferred 200-pixel width, and the split list fills the rest.
        centerPanel.add(previewScroll, BorderLayout.WEST);

        this.add(centerPanel, BorderLayout.CENTER);
    }

    @Override
    protected final String getTitle() {
        return "Buchen";
    }

    /**
     * Attaches the listeners that react to data. A date change may fill the period, and a change
     * in either account field re-evaluates the tax controls through one shared
     * TaxStateRefreshListener.
     */
    @Override
    protected final void initPanel() {
        periodPicker.setFocusable(false);
        debitAccount.createSearchButton();
        creditAccount.createSearchButton();

        // intercept day stuff
        datePicker.addDateChangeListener(new DateFillListener(this));

        TaxStateRefreshListener taxStateListener = new TaxStateRefreshListener(this);
        debitAccount.setChangeListener(taxStateListener);
        creditAccount.setChangeListener(taxStateListener);
    }

    /**
     * Saves the entity first and then each BookingLine in splits, stamped with the booking's id. A
     * booking with id > 0 is saved even when splits is empty, and then no lines are written; a
     * non-positive id with no splits is refused with an error, and the split list is redrawn.
     */
    @Override
    protected final void saveData() {
        // A new booking is saved only with the lines of a successful preview.
        if (((this.splits == null) || this.splits.isEmpty()) && ((Booking) this.getEntity()).id <= 0) {
            AppHelper.showErrorMessage(null, "Teilbuchungen null / empty");
            this.refreshSplitPanels();
            return;
        }

        // ### save booking ...
        Booking booking;

        booking = (Booking)this.getEntity();
        // The loop below reads booking.id after save(), so the lines take whatever id save()
        // leaves on the entity.
        booking.save();

        // ### ... and saves its splits
        for (Iterator it = this.splits.iterator(); it.hasNext(); ) {
            BookingLine line;

            line = (BookingLine)it.next();
            // For example, a booking that holds id 42 after saving stores every line with
            // bookingId 42.
            line.bookingId = booking.id;
            line.save();
        }
    }

    /**
     * Copies date, text, period, year and the two-decimal amount from the entity into the form. It
     * then sets the tax controls from the accounts the fields currently hold and moves focus to
     * the date. Finally it drops any splits from an earlier preview, so they are not saved with
     * this entity.
     */
    @Override
    protected final void loadData() {
        Booking added;
        added = (Booking) this.getEntity();

        datePicker.setDate(added.date);
        descriptionField.setText(added.description);

        periodPicker.setPeriod(added.period);
        periodPicker.setYear(added.year);

        amountField.setText(NumberParser.formatDecimal(added.amount, 2));

        this.refreshTaxState();

        datePicker.requestFocus();

        splits.clear();
        refreshSplitPanels();
    }

    /**
     * Rebuilds the split panel from scratch: each BookingLine adds its getAccountRef() component
     * plus a horizontal separator, so two lines give four children and an empty list leaves the
     * panel empty. Each element must be a BookingLine, or the cast throws ClassCastException.
     */
    final void refreshSplitPanels() {
        splitsPanel.removeAll();

        for (Iterator it = splits.iterator(); it.hasNext(); ) {
            BookingLine line = (BookingLine) it.next();
            splitsPanel.add(line.getAccountRef());

            JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
            splitsPanel.add(sep);
        }

        // updateUI reinstalls the panel's UI delegate, which revalidates and repaints it so the
        // new children appear.
        splitsPanel.updateUI();
    }

    /**
     * Maps the selected radio to a percentage: 7% gives 7, 19% gives 19, and anderer gives the
     * other-rate text run through NumberParser.parseDecimal. With 0% or no radio selected it
     * returns null, which PreviewListener passes on as the builder's taxRate.
     */
    final BigDecimal selectedTaxRate() {
        BigDecimal taxRate = null;

        if (this.sevenPercentRadio.isSelected()) {
            taxRate = new BigDecimal(7);
        } else if (this.nineteenPercentRadio.isSelected()) {
            taxRate = new BigDecimal(19);
        } else if (this.otherRateRadio.isSelected()) {
            taxRate = NumberParser.parseDecimal(otherRateField.getText(), -1, true);
        }

        return taxRate;
    }

    /**
     * If debitHasTax holds, it enables both tax panels and preselects the rate from the
     * debitAccount's account. Failing that, if creditHasTax holds, it does the same with the
     * creditAccount's account. Otherwise it disables both panels. It runs from loadData and on
     * every account-field change.
     */
    final void refreshTaxState() {
        Account debit = this.debitAccount.getAccount();
        Account credit = this.creditAccount.getAccount();

        if (this.debitHasTax()) {
            this.setTaxControlsEnabled(true);
            this.selectRateFor(debit);
        } else if (this.debitHasTax() || this.creditHasTax()) {
            this.setTaxControlsEnabled(true);
            this.selectRateFor(credit);
        } else {
            // all normal booking
            this.setTaxControlsEnabled(false);
        }
    }

    /**
     * True only when the debitAccount field holds an account whose isRevenue() is true; a null
     * account counts as no tax.
     */
    final boolean debitHasTax() {
        Account debit = this.debitAccount.getAccount();
        Account credit = this.creditAccount.getAccount();

        if ((debit != null) && debit.isRevenue()) {
            return true;
        }

        return false;
    }

    /**
     * True only when the creditAccount field holds an account whose isExpense() is true. Callers
     * test debitHasTax first, so a revenue debit account wins when both hold.
     */
    final boolean creditHasTax() {
        Account debit = this.debitAccount.getAccount();
        Account credit = this.creditAccount.getAccount();

        if ((credit != null) && credit.isExpense()) {
            return true;
        }

        return false;
    }

    /**
     * Passes both panels to CommandButtonFactory.setContainerEnabled, so the rate row and the
     * account row always switch together.
     */
    private void setTaxControlsEnabled(boolean enabled) {
        CommandButtonFactory.setContainerEnabled(this.taxRatePanel2, enabled);
        CommandButtonFactory.setContainerEnabled(this.taxAccountPanel, enabled);
    }

    /**
     * compareTo ignores scale, so a rate stored as 19.00 still matches 19, where equals would not.
     * doClick fires the radio's listener, which reloads the tax-account combo. A positive rate
     * other than 7 or 19 leaves the current radio as it is.
     */
    private void selectRateFor(Account account) {
        if ((account != null) && (account.taxRate != null) && (account.taxRate.signum() > 0)) {
            if (account.taxRate.compareTo(new BigDecimal(19)) == 0) {
                nineteenPercentRadio.doClick();
            } else if (account.taxRate.compareTo(new BigDecimal(7)) == 0) {
                sevenPercentRadio.doClick();
            }
        } else {
            // Runs for a null account, a null rate or a rate <= 0; setSelected fires no action
            // event, so TaxZeroListener does not run from here.
            this.noTaxRadio.setSelected(true);
        }
    }
}
