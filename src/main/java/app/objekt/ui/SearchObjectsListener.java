/*
 * Reruns the object search with the current field contents when the search button is pressed.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchObjectsListener implements ActionListener {

	private ObjectManagementFrame frame;

	SearchObjectsListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.searchObjects();
	}

}
