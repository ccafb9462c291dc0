/*
 * Starts the serial letter run by calling createLetters on the owning SerialLetterFrame for each
 * button action.
 */
package app.printing.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateLettersListener implements ActionListener
{
	private SerialLetterFrame owner;

	CreateLettersListener(SerialLetterFrame o)
	{
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.createLetters();
	}
}
