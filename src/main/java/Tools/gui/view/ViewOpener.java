package Tools.gui.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import Tools.gui.panels.BasePanel;
import Tools.messages.Dialogs;

/**
 * Editor window for one object. A subclass names its title (getTitle), adds its tabs, buttons and
 * actions (createTabs), stores the object (saveChanges, false keeps the editor open) and removes
 * a new object again when the editor is left without saving (deleteObject). The static open
 * creates the editor class, shows it modally and tells whether the object was saved.
 */
public abstract class ViewOpener extends JPanel
{
	private final JTabbedPane tabs;
	private final JPanel buttonPanel;
	private final ArrayList<Component> tabList;
	private JDialog dialog;
	private Object object;
	private boolean newObject;
	private boolean editable;
	private boolean saved;

	public ViewOpener()
	{
		super(new BorderLayout());
		tabs = new JTabbedPane();
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		tabList = new ArrayList<Component>();
		editable = true;
		add(tabs, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	protected String getTitle()
	{
		return null;
	}

	/**
	 * Adds the tabs, buttons and actions of the editor.
	 */
	protected void createTabs()
	{
	}

	/**
	 * Stores the object; false keeps the editor open.
	 */
	protected boolean saveChanges()
	{
		return true;
	}

	/**
	 * Removes a new object again when the editor is left without saving.
	 */
	protected void deleteObject()
	{
	}

	/**
	 * Shows the object in a new editor of the given class, modally; true when it was saved.
	 */
	public static boolean open(Component owner, Class editorClass, Object object, boolean isNew, Class initialTab)
	{
		return open(owner, null, editorClass, object, isNew, initialTab, true, true);
	}

	/**
	 * As open above with a title (null: the editor's own) and whether the editor is modal and may
	 * change the object. A editor that is not modal returns false at once.
	 */
	public static boolean open(Component owner, String title, Class editorClass, Object object, boolean isNew,
			Class initialTab, boolean modal, boolean editable)
	{
		ViewOpener editor;
		try
		{
			editor = (ViewOpener) editorClass.newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		editor.newObject = isNew;
		editor.editable = editable;
		editor.createTabs();
		editor.createButtons();
		editor.open(object);
		if (initialTab != null)
		{
			for (Component tab : editor.tabList)
			{
				if (initialTab.isInstance(tab) && tab.getParent() == editor.tabs)
				{
					editor.tabs.setSelectedComponent(tab);
				}
			}
		}
		Window window = owner == null ? null : (owner instanceof Window ? (Window) owner
				: SwingUtilities.getWindowAncestor(owner));
		if (window == null)
		{
			window = app.main.MainFrame.getInstance();
		}
		editor.dialog = new JDialog(window);
		editor.dialog.setTitle(title != null ? title : editor.getTitle());
		editor.dialog.setModal(modal);
		editor.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		editor.dialog.addWindowListener(new EditorWindowListener(editor));
		editor.dialog.getContentPane().add(editor, BorderLayout.CENTER);
		editor.dialog.pack();
		Dimension size = editor.dialog.getSize();
		editor.dialog.setSize(Math.max(size.width, 800), Math.max(size.height, 600));
		editor.dialog.setLocationRelativeTo(window);
		editor.dialog.setVisible(true);
		return modal && editor.saved;
	}

	private void createButtons()
	{
		if (editable)
		{
			addButton("OK", "/smp1/ok.png", new EditorOkListener(this));
		}
		addButton(editable ? "Abbrechen" : "Schließen", "/smp1/abbrechen.png", new EditorCancelListener(this));
	}

	/**
	 * Shows another object in this editor; the tabs that are not offered for it are hidden.
	 */
	public final void open(Object object)
	{
		this.object = object;
		Component selected = tabs.getSelectedComponent();
		tabs.removeAll();
		for (Component tab : tabList)
		{
			tabs.addTab(tab.getName(), tab);
		}
		for (Component tab : tabList)
		{
			if (!(tab instanceof BasePanel))
			{
				continue;
			}
			BasePanel panel = (BasePanel) tab;
			if (panel.open(object, editable))
			{
				tabs.setTitleAt(tabs.indexOfComponent(panel), panel.getName());
			}
			else
			{
				tabs.remove(panel);
			}
		}
		if (selected != null && selected.getParent() == tabs)
		{
			tabs.setSelectedComponent(selected);
		}
	}

	protected final void addTab(Component tab)
	{
		tabList.add(tab);
	}

	protected final void addButton(String text, String iconPath, ActionListener listener)
	{
		JButton button = new JButton(text);
		if (iconPath != null && getClass().getResource(iconPath) != null)
		{
			button.setIcon(new ImageIcon(getClass().getResource(iconPath)));
		}
		button.addActionListener(listener);
		buttonPanel.add(button);
	}

	protected final void addAction(Action action)
	{
		buttonPanel.add(new JButton(action));
	}

	public final Object getObject()
	{
		return object;
	}

	protected final boolean hasModel()
	{
		return object != null;
	}

	public final boolean isNewObject()
	{
		return newObject;
	}

	protected final boolean confirmDelete()
	{
		return Dialogs.confirm("Soll der Datensatz wirklich gelöscht werden?");
	}

	/**
	 * Takes the fields of every tab over and stores the object; with close the editor closes
	 * afterwards. False when the object was not stored.
	 */
	public final boolean saveObject(boolean close)
	{
		for (Component tab : tabList)
		{
			if (tab instanceof BasePanel && tab.getParent() == tabs)
			{
				((BasePanel) tab).applyChanges();
			}
		}
		if (!saveChanges())
		{
			return false;
		}
		saved = true;
		newObject = false;
		if (close)
		{
			dialog.dispose();
		}
		return true;
	}

	/**
	 * Closes the editor without storing; a new object that is left is removed again.
	 */
	final void cancel()
	{
		if (newObject && !saved)
		{
			deleteObject();
		}
		dialog.dispose();
	}
}
