package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wählt im Modul "Abstammung" ein Tier oder druckt dessen Ahnentafel.
 */
final class PedigreeActionListener implements ActionListener
{
	private PedigreeFrame frame;
	private boolean print;

	PedigreeActionListener(PedigreeFrame frame, boolean print)
	{
		this.frame = frame;
		this.print = print;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		frame.runAction(print);
	}
}
