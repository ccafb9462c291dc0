package app.mail.settings;

import app.newsletter.gui.NewsletterFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes only key releases to its owner, the mail module.
 */
public final class RecipientFieldKeyRelay extends KeyAdapter
{
	private NewsletterFrame owner;
	
	public RecipientFieldKeyRelay(NewsletterFrame owner)
	{
		this.owner = owner;
	}
	
	public final void keyReleased(KeyEvent event)
	{
		owner.recipientsKeyReleased(event);
	}
}
