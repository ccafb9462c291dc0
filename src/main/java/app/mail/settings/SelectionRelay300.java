package app.mail.settings;

import app.newsletter.gui.NewsletterFrame;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes every list selection change to its owner, the mail module.
 */
public final class SelectionRelay300 implements ListSelectionListener
{
	private NewsletterFrame owner;
	
	public SelectionRelay300(NewsletterFrame owner)
	{
		this.owner = owner;
	}
	
	public final void valueChanged(ListSelectionEvent event)
	{
		owner.folderListValueChanged(event);
	}
}
