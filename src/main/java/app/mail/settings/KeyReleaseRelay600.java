package app.mail.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes only key releases to MainFrame.access$600 with its owner frame.
 */
final class KeyReleaseRelay600 extends KeyAdapter
{
	private MainFrame owner;
	
	KeyReleaseRelay600(MainFrame owner)
	{
		this.owner = owner;
	}
	
	public final void keyReleased(KeyEvent event)
	{
		MainFrame.access$600(owner, event);
	}
}
