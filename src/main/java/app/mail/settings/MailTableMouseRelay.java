package app.mail.settings;

import app.newsletter.gui.NewsletterFrame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes only mouse presses to its owner, the mail module.
 */
public final class MailTableMouseRelay extends MouseAdapter
{
	private NewsletterFrame owner;
	
	public MailTableMouseRelay(NewsletterFrame owner)
	{
		this.owner = owner;
	}
	
	public final void mousePressed(MouseEvent event)
	{
		owner.mailTableMousePressed(event);
	}
}
