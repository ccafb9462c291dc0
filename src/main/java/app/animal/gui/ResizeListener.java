/*
 * Forwards each resize event of the component it is registered on to the owning
 * ResultSelectorPanel's resultPanelResized method.
 */
package app.animal.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter
{
	private ResultSelectorPanel owner;


	ResizeListener(ResultSelectorPanel owner)
	{
		this.owner = owner;
	}


	@Override
	public final void componentResized(ComponentEvent ce)
	{
		owner.resultPanelResized(ce);
	}
}
