/*
 * Reruns the job search when the hide-done checkbox is toggled, so the ERLEDIGT filter follows its
 * state.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideDoneListener implements ActionListener {

	private ObjectManagementFrame frame;

	HideDoneListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.searchJobs();
	}

}
