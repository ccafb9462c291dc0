/*
 * Action listener for the check button that UniqueNumberField.setUniqueCheck installs; it runs the
 * field's uniqueness query on each press.
 */
package Tools.fields;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Startet die Prüfung eines UniqueNumberField.
 */
final class UniqueCheckListener implements ActionListener
{
	private UniqueNumberField field;

	UniqueCheckListener(UniqueNumberField field)
	{
		this.field = field;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		field.checkUnique();
	}
}
