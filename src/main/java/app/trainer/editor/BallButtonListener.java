package app.trainer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Hängt den Ball der Sportart an den Mauszeiger. */
final class BallButtonListener implements ActionListener
{
	BallButtonListener()
	{
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		new ToolbarClickListener(1).actionPerformed(e);
	}
}
