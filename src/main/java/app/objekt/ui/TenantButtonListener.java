/*
 * Forwards a click on a tenant toolbar button to EditJobFieldsAction. The add flag selects adding
 * a tenant; otherwise the selected tenants are deleted.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knöpfe des Mieter-Reiters: hinzufügen oder die ausgewählten löschen.
 */
final class TenantButtonListener implements ActionListener {

	private EditJobFieldsAction panel;
	private boolean add;

	TenantButtonListener(EditJobFieldsAction panel, boolean add) {
		this.panel = panel;
		this.add = add;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (add) {
			panel.addTenant();
		} else {
			panel.deleteTenants();
		}
	}
}
