package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button action unchanged to the owning dialog's maxAmountButtonActionPerformed and keeps no other
 * state.
 */
final class InvoiceTypeHelpListener implements ActionListener {

    private PartialPaymentDialog owner;

    /**
     * Konstruktor
     * @param owner Ansicht, an die das Ereignis weitergegeben wird
     */
    InvoiceTypeHelpListener(PartialPaymentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.maxAmountButtonActionPerformed(e);
    }
}
