/*
 * Terminates the JVM with exit status 0 as soon as the watched window starts closing.
 */
package Update.GUI;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseListener extends WindowAdapter {
	ExitOnCloseListener(final DialogLauncher source) {}
	@Override
	public final void windowClosing(final WindowEvent e) {
		System.exit(0);
	}
}
