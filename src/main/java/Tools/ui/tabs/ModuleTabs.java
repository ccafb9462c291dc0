package Tools.ui.tabs;

import java.util.ArrayList;

import javax.swing.JTabbedPane;

import Tools.gui.panels.BasePanel;

/**
 * The tabs of a module window: one tab per module (BasePanel), in the order they were added.
 */
public class ModuleTabs extends JTabbedPane
{
	private final ArrayList<BasePanel> modules;

	public ModuleTabs()
	{
		super(JTabbedPane.LEFT);
		this.modules = new ArrayList<BasePanel>();
	}

	public void addModule(BasePanel module)
	{
		this.modules.add(module);
	}

	/**
	 * Builds and fills every added module and shows it as a tab; line breaks of a title become
	 * lines of the tab.
	 */
	public void loadModules()
	{
		for (BasePanel module : this.modules)
		{
			module.open(null, true);
			addTab("<html>" + String.valueOf(module.getName()).replace("\n", "<br>") + "</html>", module);
		}
	}
}
