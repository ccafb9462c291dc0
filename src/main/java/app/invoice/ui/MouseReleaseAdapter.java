/*
 * Forwards every mouse-release event, with the ControlPanel given at construction, to
 * ControlPanel.handleMouseReleased.
 */
package app.invoice.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseReleaseAdapter extends MouseAdapter
{
	private ControlPanel panel;
	
	MouseReleaseAdapter(ControlPanel controlPanel)
	{
		this.panel = controlPanel;
	}

	@Override
	public final void mouseReleased( MouseEvent e )
	{ ControlPanel.handleMouseReleased( this.panel,  e ); }

}
