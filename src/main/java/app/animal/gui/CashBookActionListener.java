/*
 * Binds one toolbar button to a fixed cash book action code chosen at construction; each click
 * calls runAction with that code on the owning frame.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Führt eine Aktion des Kassenbuchs aus.
 */
final class CashBookActionListener implements ActionListener
{
	private CashBookFrame frame;
	private int action;

	CashBookActionListener(CashBookFrame frame, int action)
	{
		this.frame = frame;
		this.action = action;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		frame.runAction(action);
	}
}
