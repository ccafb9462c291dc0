/*
 * Creates a KundenDatenDialog, makes closing it end the whole program via ExitOnCloseListener, and
 * shows it.
 */
package Update.GUI;

import javax.swing.JFrame;

/**
 * Launcher for KundenDatenDialog.
 */
final class DialogLauncher implements Runnable {
	@Override
	public final void run() {
		final JFrame owner = new JFrame();
		KundenDatenDialog dialog = new KundenDatenDialog(true);
		dialog.addWindowListener(new ExitOnCloseListener(this));
		dialog.setVisible(true);
	}
}
