/*
 * Empties the number and street search fields and reruns the object search; the tenant field is
 * left as it is.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearSearchListener implements ActionListener {

	private ObjectManagementFrame frame;

	ClearSearchListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ObjectManagementFrame _frame = frame;
		_frame.numberField.setText("");
		_frame.streetField.setText("");
		_frame.searchObjects();
	}

}
