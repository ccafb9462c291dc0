package app.mail.settings;

import app.newsletter.gui.NewsletterFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to its owner, the mail module.
 */
public final class NewAccountButtonRelay implements ActionListener
{
	private NewsletterFrame owner;
	
	public NewAccountButtonRelay(NewsletterFrame owner)
	{
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event)
	{
		owner.newAccountActionPerformed(event);
	}
}
