/*
 * Runs one of the three job actions of EditJobAction, chosen by the code given to the constructor.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.objekt.model.Order;

/**
 * Knöpfe des Auftrags-Reiters: 0 neuer Auftrag, 1 speichern, 2 die ausgewählten löschen.
 */
final class JobButtonListener implements ActionListener {

	private EditJobAction panel;
	private int action;

	JobButtonListener(EditJobAction panel, int action) {
		this.panel = panel;
		this.action = action;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (action == 0) {
			panel.showJob(new Order());
		} else if (action == 1) {
			panel.saveJob();
		} else {
			panel.deleteJobs();
		}
	}
}
