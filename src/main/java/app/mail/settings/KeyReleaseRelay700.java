package app.mail.settings;

import app.newsletter.gui.NewsletterFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes only key releases to its owner, the mail module.
 */
public final class KeyReleaseRelay700 extends KeyAdapter
{
	private NewsletterFrame owner;
	
	public KeyReleaseRelay700(NewsletterFrame owner)
	{
		this.owner = owner;
	}
	
	public final void keyReleased(KeyEvent event)
	{
		owner.recipientsKeyReleased(event);
	}
}
