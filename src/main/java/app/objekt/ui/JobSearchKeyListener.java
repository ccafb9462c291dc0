/*
 * Reruns the job search after each key release in the job type field.
 */
package app.objekt.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JobSearchKeyListener extends KeyAdapter {

	private ObjectManagementFrame frame;

	JobSearchKeyListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		frame.searchJobs();
	}

}
