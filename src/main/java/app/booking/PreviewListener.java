/*
 * Runs on the preview button. It copies date, amount, text, year and period from the form into the
 * owner's Booking entity. Then, only for a booking whose id is not positive, it builds and checks
 * the booking lines with a BookingBuilder. The outcome sets the owner's splits, preview text and
 * type label, and saveData later persists those splits.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.fileutil.NumberParser;
import accounting.ledger.Account;
import accounting.ledger.Booking;
import accounting.ledger.BookingBuilder;

final class PreviewListener implements ActionListener {

    private BookingDetailPanel owner;

    PreviewListener(BookingDetailPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Booking booking = (Booking)this.owner.getEntity();

        booking.date = this.owner.datePicker.getDate();
        booking.amount = NumberParser.parseDecimal(this.owner.amountField.getText(), 2, false);
        booking.description = this.owner.descriptionField.getText();
        booking.year = this.owner.periodPicker.getYear();
        booking.period = this.owner.periodPicker.getPeriod();

        // ### only for NEW entries
        if (((Booking) this.owner.getEntity()).id > 0) {
            return;
        }

        BookingBuilder builder = new BookingBuilder();
        builder.amount = NumberParser.parseDecimal(this.owner.amountField.getText(), 2, false);
        builder.debitNumber = this.owner.creditAccount.getAccountNumber();
        builder.creditNumber = this.owner.debitAccount.getAccountNumber();

        builder.taxAccount = null;

        // Tax accounts are read only from an enabled combo whose selection is an Account; after
        // the 0% radio is clicked the combo is disabled, so taxAccount stays null.
        if (this.owner.taxAccountCombo.isEnabled()) {
            Object value;

            if ((value = this.owner.taxAccountCombo.getSelectedItem()) instanceof Account) {
                builder.taxAccount = (Account) value;
            }
        }

        builder.taxRate = this.owner.selectedTaxRate();

        // When validate() returns true, the messages are shown and splits is emptied, so saveData
        // refuses a new booking. Otherwise buildLines supplies the splits, and postingText names
        // the booking type.
        if (builder.validate()) {
            this.owner.previewPane.setText("Eingaben ungültig:\n" + builder.messages.toString());
            this.owner.typeLabel.setText("Fehler");
            this.owner.splits.clear();
        } else {
            this.owner.splits = builder.buildLines();
            this.owner.previewPane.setText("Eingaben gültig");
            this.owner.typeLabel.setText(builder.postingText);
        }

        this.owner.refreshSplitPanels();
    }
}
