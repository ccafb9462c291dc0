package app.mail.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to MainFrame.access$500 with its owner frame.
 */
final class ActionRelay500 implements ActionListener
{
	private MainFrame owner;
	
	ActionRelay500(MainFrame owner)
	{
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		MainFrame.access$500(owner, event);
	}
}
