package app.mail.settings;

import app.newsletter.gui.NewsletterFrame;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes every list selection change to its owner, the mail module.
 */
public final class FolderListRelay implements ListSelectionListener
{
	private NewsletterFrame owner;
	
	public FolderListRelay(NewsletterFrame owner)
	{
		this.owner = owner;
	}
	
	public final void valueChanged(ListSelectionEvent event)
	{
		owner.folderListValueChanged(event);
	}
}
