package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener für Kontensuche-Feld
 */
final class SearchFieldActionListener implements ActionListener {
	private AccountSearchPanel panel;

	SearchFieldActionListener(AccountSearchPanel panel) {
		super();
		this.panel = panel;
	}

    /**
     * wird durch Enter im Suchfeld ausgelöst: Fokus auf die Tabelle setzen
     */
	@Override
   	public final void actionPerformed(ActionEvent evt) {
   		// Enter in the search field moves focus into the result table, where the selection can be
   		// confirmed with Enter.
   		panel.resultTable.requestFocus();
   	}
}
