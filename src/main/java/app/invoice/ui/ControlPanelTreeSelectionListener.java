/*
 * Sends every tree selection change, together with the ControlPanel given at construction, to the
 * static ControlPanel.handleTreeSelection method for handling.
 */
package app.invoice.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class ControlPanelTreeSelectionListener implements TreeSelectionListener
{
	private ControlPanel panel;
	
	ControlPanelTreeSelectionListener(ControlPanel controlPanel)
	{
		this.panel = controlPanel;
	}

	@Override
	public final void valueChanged( TreeSelectionEvent e )
	{ ControlPanel.handleTreeSelection( this.panel, e ); }

}
