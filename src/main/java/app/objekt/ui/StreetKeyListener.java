/*
 * Reruns the object search after each key release in the street field.
 */
package app.objekt.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class StreetKeyListener extends KeyAdapter {

	private ObjectManagementFrame frame;

	StreetKeyListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		frame.searchObjects();
	}

}
