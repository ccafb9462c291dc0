package app.animal.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sucht bei jeder Eingabe im Suchfeld des ParentPicker neu.
 */
final class ParentSearchListener extends KeyAdapter
{
	private ParentPicker picker;

	ParentSearchListener(ParentPicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		picker.search();
	}
}
