package app.mail.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes only key releases to MainFrame.access$400 with its owner frame.
 */
final class KeyReleaseRelay400 extends KeyAdapter
{
	private MainFrame owner;
	
	KeyReleaseRelay400(MainFrame owner)
	{
		this.owner = owner;
	}
	
	public final void keyReleased(KeyEvent event)
	{
		MainFrame.access$400(owner, event);
	}
}
