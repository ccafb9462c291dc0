package app.mail.settings;

import app.newsletter.gui.NewsletterFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to its owner, the mail module.
 */
public final class AccountButtonRelay implements ActionListener
{
	private NewsletterFrame owner;
	
	public AccountButtonRelay(NewsletterFrame owner)
	{
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		owner.accountActionPerformed(event);
	}
}
