package app.mail.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes only key releases to MainFrame.access$700 with its owner frame.
 */
final class KeyReleaseRelay700 extends KeyAdapter
{
	private MainFrame owner;
	
	KeyReleaseRelay700(MainFrame owner)
	{
		this.owner = owner;
	}
	
	public final void keyReleased(KeyEvent event)
	{
		MainFrame.access$700(owner, event);
	}
}
