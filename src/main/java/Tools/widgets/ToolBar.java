package Tools.widgets;

import javax.swing.JToolBar;

/**
 * A tool bar that stays in its window.
 */
public class ToolBar extends JToolBar
{
	public ToolBar()
	{
		setFloatable(false);
	}
}
