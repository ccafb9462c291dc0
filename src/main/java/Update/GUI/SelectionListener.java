/*
 * Keeps the footer label in step with the table: each selection change recomputes the row and
 * selection counts through refreshCountLabel.
 */
package Update.GUI;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener
{
	private ManagementPanel panel;

	SelectionListener(final ManagementPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public final void valueChanged(final ListSelectionEvent event)
	{
		this.panel.refreshCountLabel();
	}
}
