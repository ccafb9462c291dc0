package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ControlPanel.handleOtherAction, which is a different handler from
 * handleAction.
 */
final class ControlPanelOtherActionListener implements ActionListener
{
	private ControlPanel panel;
	
	ControlPanelOtherActionListener(ControlPanel controlPanel)
	{
		this.panel = controlPanel;
	}

	@Override
	public final void actionPerformed( ActionEvent e )
	{ ControlPanel.handleOtherAction( this.panel, e ); }
}
