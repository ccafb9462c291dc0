/*
 * Handles the order button: sums the prices of all offers whose checkbox is ticked, collects their
 * ids in list order and passes both to a signup panel shown in a confirm dialog. With nothing
 * ticked it shows an error; while the offer list is null it does nothing.
 */
package service.offers;

import Tools.dialog.ConfirmDialog;
import Tools.swing.AppHelper;

import Update.GUI.SignupPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

final class OrderButtonListener implements ActionListener {

    OrderButtonListener(ServiceOffersFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        ServiceOffersFrame sof = owner;
        if (sof.offers != null) {
            // BigDecimal keeps the sum exact: ticking offers priced 49.90 and 120.00 gives 169.90.
            BigDecimal gesamtpreis = new BigDecimal(0);
            final ArrayList serviceIDs = new ArrayList();
            for (Iterator offerIter = sof.offers.iterator(); offerIter.hasNext();) {
                ServiceOffer offer = (ServiceOffer) offerIter.next();
                if (offer.getPanel().isSelected()) {
                    serviceIDs.add(offer.id);
                    gesamtpreis = gesamtpreis.add(offer.price);
                }
            }
            if (serviceIDs.isEmpty()) {
                AppHelper.showErrorMessage(null, "Sie haben kein Angebot ausgew\u00e4hlt.");
            } else {
                final SignupPanel pnl = new SignupPanel(false, gesamtpreis, serviceIDs);
                ConfirmDialog.showDialog(pnl);
            }
        }
    }
    private ServiceOffersFrame owner;
}
