package app.mail.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to MainFrame.access$800 with its owner frame.
 */
final class ActionRelay800 implements ActionListener
{
	private MainFrame owner;
	
	ActionRelay800(MainFrame owner)
	{
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		MainFrame.access$800(owner, event);
	}
}
