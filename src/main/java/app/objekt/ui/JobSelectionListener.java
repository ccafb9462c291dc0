package app.objekt.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Zeigt den in der Auftragsliste gewählten Auftrag im Formular.
 */
final class JobSelectionListener implements ListSelectionListener {

	private EditJobAction panel;

	JobSelectionListener(EditJobAction panel) {
		this.panel = panel;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			panel.showSelectedJob();
		}
	}
}
