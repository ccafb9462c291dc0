/*
 * Reruns the job search; it is also copied onto the date picker, so date changes take this path
 * too.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshJobsListener implements ActionListener {

	private ObjectManagementFrame frame;

	RefreshJobsListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.searchJobs();
	}

}
