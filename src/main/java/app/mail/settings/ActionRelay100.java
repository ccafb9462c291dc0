package app.mail.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to MainFrame.access$100 with its owner frame.
 */
final class ActionRelay100 implements ActionListener
{
	private MainFrame owner;
	
	ActionRelay100(MainFrame owner)
	{
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		MainFrame.access$100(owner, event);
	}
}
