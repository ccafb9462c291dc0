package app.mail.settings;

import app.newsletter.gui.NewsletterFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes only key releases to its owner, the mail module.
 */
public final class KeyReleaseRelay600 extends KeyAdapter
{
	private NewsletterFrame owner;
	
	public KeyReleaseRelay600(NewsletterFrame owner)
	{
		this.owner = owner;
	}
	
	public final void keyReleased(KeyEvent event)
	{
		owner.recipientsKeyReleased(event);
	}
}
