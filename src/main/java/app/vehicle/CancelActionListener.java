/*
 * Hides the tyre storage dialog it was built for when Cancel is pressed, without writing anything
 * to the database.
 */
package app.vehicle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
	private TyreStorageDialog target;

	CancelActionListener(TyreStorageDialog formular) {
		this.target = formular;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		TyreStorageDialog form = this.target;
		form.setVisible(false);
	}
}
