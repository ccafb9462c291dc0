/*
 * Sets VAT rate and currency presets in a TaxSettingsPanel according to which country toggle
 * button was the event source.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import Tools.fileutil.NumberParser;

final class SwitzerlandActionListener implements ActionListener {
	private TaxSettingsPanel panel;

	SwitzerlandActionListener(TaxSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Euro is written unconditionally first; the Switzerland branch overwrites it afterward,
		// so this order must stay for CHF to win.
		panel.currencyField.setText("Euro");

		// An event from a button not among the four changes only the currency.
		if (evt.getSource() == panel.germanyButton) {
			panel.normalRateField.setText("19");
			panel.reducedRateField.setText("7");
		} else if (evt.getSource() == panel.austriaButton) {
			panel.normalRateField.setText("20");
			panel.reducedRateField.setText("10");
		} else if (evt.getSource() == panel.switzerlandButton) {
			panel.normalRateField.setText("8");
			panel.reducedRateField.setText(NumberParser.formatDecimal(new BigDecimal("2.5"), -1));
			panel.currencyField.setText("CHF");
		} else if (evt.getSource() == panel.otherButton) {
			panel.normalRateField.setText(null);
			panel.reducedRateField.setText(null);
		}
	}
}
