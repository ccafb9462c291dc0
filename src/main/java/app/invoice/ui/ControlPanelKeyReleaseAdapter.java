/*
 * Passes each key-release event, along with its stored ControlPanel, to the static
 * ControlPanel.handleKeyReleased method.
 */
package app.invoice.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ControlPanelKeyReleaseAdapter extends KeyAdapter 
{ 
	private ControlPanel panel;

	ControlPanelKeyReleaseAdapter(ControlPanel controlPanel)
	{ this.panel = controlPanel; }

	@Override
	public final void keyReleased( KeyEvent e )
	{ ControlPanel.handleKeyReleased( this.panel,  e ); }
}
