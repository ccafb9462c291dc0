/*
 * Forwards each action event, together with the ControlPanel it was built with, to the static
 * ControlPanel.handleAction.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControlPanelActionListener implements ActionListener
{
	private ControlPanel panel;
	
	ControlPanelActionListener(ControlPanel controlPanel)
	{
		this.panel = controlPanel;
	}

	@Override
	public final void actionPerformed( ActionEvent e )
	{ ControlPanel.handleAction( this.panel,  e ); }
}
