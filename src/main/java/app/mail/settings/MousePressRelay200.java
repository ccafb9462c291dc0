package app.mail.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes only mouse presses to MainFrame.access$200 with its owner frame.
 */
final class MousePressRelay200 extends MouseAdapter
{
	private MainFrame owner;
	
	MousePressRelay200(MainFrame owner)
	{
		this.owner = owner;
	}
	
	public final void mousePressed(MouseEvent event)
	{
		MainFrame.access$200(owner, event);
	}
}
