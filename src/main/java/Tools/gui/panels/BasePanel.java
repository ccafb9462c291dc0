package Tools.gui.panels;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import Tools.gui.view.ViewOpener;

/**
 * One tab (view) of an editor or module window, working on one object. The window calls open
 * with the object: the first time initPanel builds the tab (then disableActions when the object may
 * not be edited), every time clear empties it from the previous object before loadData fills it.
 * applyChanges writes the fields back (saveData). The title is given by getTitle and becomes the
 * component's name.
 */
public abstract class BasePanel extends JPanel
{
	private Object entity;
	private boolean editable;
	private boolean initialized;

	public BasePanel()
	{
		editable = true;
	}

	protected String getTitle()
	{
		return null;
	}

	/**
	 * Builds the tab; runs once, before the first loadData.
	 */
	protected void initPanel()
	{
	}

	/**
	 * Fills the tab from the object.
	 */
	protected void loadData()
	{
	}

	/**
	 * Writes the fields back into the object.
	 */
	protected void saveData()
	{
	}

	/**
	 * Empties the tab before another object is loaded.
	 */
	protected void clear()
	{
	}

	/**
	 * Disables what changes the object; runs once when the object may not be edited.
	 */
	protected void disableActions()
	{
	}

	/**
	 * Shows the state of the object after it was loaded or its fields were taken over.
	 */
	protected void refreshInfo()
	{
	}

	/**
	 * Whether the tab is offered for the object.
	 */
	protected boolean isAvailable()
	{
		return true;
	}

	/**
	 * Shows the object in this tab; false when the tab is not offered for it.
	 */
	public final boolean open(Object entity, boolean editable)
	{
		if (initialized)
		{
			clear();
		}
		this.entity = entity;
		this.editable = editable;
		setName(getTitle());
		if (!isAvailable())
		{
			return false;
		}
		if (!initialized)
		{
			initialized = true;
			initPanel();
			if (!editable)
			{
				disableActions();
			}
		}
		loadData();
		refreshInfo();
		return true;
	}

	/**
	 * Takes the fields over into the object.
	 */
	public final void applyChanges()
	{
		saveData();
		refreshInfo();
	}

	public final Object getEntity()
	{
		return entity;
	}

	public final boolean isEditable()
	{
		return editable;
	}

	/**
	 * Id of the object (its field id), 0 without one.
	 */
	public final int getParentId()
	{
		if (entity == null)
		{
			return 0;
		}
		try
		{
			Field field = entity.getClass().getField("id");
			return field.getInt(entity);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * A tab of the given class in the same window, or null.
	 */
	public final Object findPanel(Class panelClass)
	{
		for (Container parent = getParent(); parent != null; parent = parent.getParent())
		{
			for (Component component : parent.getComponents())
			{
				if (panelClass.isInstance(component))
				{
					return component;
				}
			}
		}
		return null;
	}

	/**
	 * Like findPanel; with select the tab is brought to the front.
	 */
	public final Object openPanel(Class panelClass, boolean select)
	{
		Object panel = findPanel(panelClass);
		if (select && panel instanceof Component)
		{
			Component component = (Component) panel;
			if (component.getParent() instanceof JTabbedPane)
			{
				((JTabbedPane) component.getParent()).setSelectedComponent(component);
			}
		}
		return panel;
	}

	/**
	 * Takes over the fields of the tab of the given class into its object.
	 */
	public final void savePanel(Class panelClass)
	{
		Object panel = findPanel(panelClass);
		if (panel instanceof BasePanel)
		{
			((BasePanel) panel).applyChanges();
		}
	}

	/**
	 * The editor this tab is shown in, or null.
	 */
	public final ViewOpener getOpener()
	{
		return (ViewOpener) SwingUtilities.getAncestorOfClass(ViewOpener.class, this);
	}

	/**
	 * Lays the tab out again after its content changed.
	 */
	public final void afterRefresh()
	{
		revalidate();
		repaint();
	}
}
