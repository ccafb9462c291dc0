package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Only changes whether the rate field is enabled. Its text stays and is ignored on save while
 * exempt.
 */
final class TaxExemptListener implements ActionListener {
    private PositionEditDialog owner;

    TaxExemptListener(PositionEditDialog owner){
        this.owner = owner;
    }

    /*
     * This will toggle the enabled state of a textbox based on the status of a checkbox
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.taxRateField.setEnabled(!owner.noTaxCheckBox.isSelected());
    }
}
