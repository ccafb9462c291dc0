/*
 * Reruns the object search after each key release in the number and name field.
 */
package app.objekt.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ObjectNumberKeyListener extends KeyAdapter {

	private ObjectManagementFrame frame;

	ObjectNumberKeyListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		frame.searchObjects();
	}

}
