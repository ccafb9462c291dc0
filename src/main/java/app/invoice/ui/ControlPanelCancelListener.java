package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ControlPanel.handleCancelAction, which is a different handler from
 * handleAction.
 */
final class ControlPanelCancelListener implements ActionListener
{
	private ControlPanel panel;
	
	ControlPanelCancelListener(ControlPanel controlPanel)
	{
		this.panel = controlPanel;
	}

	@Override
	public final void actionPerformed( ActionEvent e )
	{ ControlPanel.handleCancelAction( this.panel, e ); }
}
