package app.mail.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes every list selection change to MainFrame.access$300 with its owner.
 */
final class SelectionRelay300 implements ListSelectionListener
{
	private MainFrame owner;
	
	SelectionRelay300(MainFrame owner)
	{
		this.owner = owner;
	}
	
	public final void valueChanged(ListSelectionEvent event)
	{
		MainFrame.access$300(owner, event);
	}
}
