package app.animal.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.main.MainFrame;

/**
 * A MouseListener that passes the items of a ResultModel
 * to the selector panel on a left click.
 * 
 */

final class RowClickListener extends MouseAdapter
{
	private ResultSelectorPanel owner;
	private ResultSelectorPanel busyTarget;
	private ResultModel model;


	/**
	 * @param owner the containing panel.
	 * @param busyTarget the target for the WAIT cursor to be applied while the items are passed.
	 * @param model the table model for the result table
	 */
	RowClickListener(ResultSelectorPanel owner, ResultSelectorPanel busyTarget, ResultModel model)
	{
		this.owner = owner;
		this.busyTarget = busyTarget;
		this.model = model;
	}


	@Override
	public final void mouseClicked(MouseEvent me)
	{
		// Only the left button passes items. Other buttons leave the panel and cursor untouched.
		if(me.getButton() == MouseEvent.BUTTON1)
		{
	        // Set WAIT cursor
			MainFrame.applyWaitCursor(busyTarget, true);

			// Enable "Select" button
			owner.selectButton.setEnabled(true);

			// Runs synchronously between the two cursor calls, so the wait cursor shows only while
			// items are handed over.
			owner.setItems(model.getItems());

	        // Restore cursor
			MainFrame.applyWaitCursor(busyTarget, false);
		}
	}
}
