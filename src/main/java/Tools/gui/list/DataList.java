package Tools.gui.list;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import Layouts.VerticalLayout;

/**
 * A scrolling list of entries, each shown by a view of the given ListItemView class. A click
 * selects an entry; a double click or the entry's button selects it and calls actionListener. In
 * a checkable list each entry has a box, and getSelectedItems gives the ticked entries.
 */
public class DataList extends JPanel
{
	/**
	 * Called when an entry is activated.
	 */
	public ActionListener actionListener;

	private final JPanel rowsPanel;
	private final ArrayList<Object> items;
	private final ArrayList<JCheckBox> boxes;
	private final ArrayList<JPanel> rows;
	private ActionListener changeListener;
	private int selectedIndex;

	public DataList()
	{
		super(new BorderLayout());
		rowsPanel = new JPanel(new VerticalLayout(2));
		items = new ArrayList<Object>();
		boxes = new ArrayList<JCheckBox>();
		rows = new ArrayList<JPanel>();
		selectedIndex = -1;
		add(new JScrollPane(rowsPanel), BorderLayout.CENTER);
	}

	/**
	 * Shows the entries. checkable gives each a box, ticked at first with preselect; buttonText
	 * (null: none) a button that activates the entry; changeListener is called after an entry was
	 * activated, as the activation may have changed the list.
	 */
	public void setItems(ArrayList entries, Class viewClass, boolean checkable, boolean preselect, String buttonText,
			ActionListener changeListener)
	{
		this.changeListener = changeListener;
		rowsPanel.removeAll();
		items.clear();
		boxes.clear();
		rows.clear();
		selectedIndex = -1;
		if (entries != null)
		{
			for (Object entry : entries)
			{
				ListItemView view;
				try
				{
					view = (ListItemView) viewClass.newInstance();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
				view.setItem(entry);
				if (!view.updateView())
				{
					continue;
				}
				int index = items.size();
				JPanel row = new JPanel(new BorderLayout());
				row.addMouseListener(new DataListMouseListener(this, index));
				view.addMouseListener(new DataListMouseListener(this, index));
				row.add(view, BorderLayout.CENTER);
				JCheckBox box = new JCheckBox();
				box.setSelected(preselect);
				if (checkable)
				{
					row.add(box, BorderLayout.WEST);
				}
				if (buttonText != null)
				{
					JButton button = new JButton(buttonText);
					button.addActionListener(new DataListButtonListener(this, index));
					row.add(button, BorderLayout.EAST);
				}
				items.add(entry);
				boxes.add(box);
				rows.add(row);
				rowsPanel.add(row);
			}
		}
		rowsPanel.revalidate();
		rowsPanel.repaint();
	}

	/**
	 * Selects the entry at the index; with activate actionListener and then changeListener are
	 * called.
	 */
	final void select(int index, boolean activate)
	{
		if (selectedIndex >= 0 && selectedIndex < rows.size())
		{
			rows.get(selectedIndex).setBorder(null);
		}
		selectedIndex = index;
		rows.get(index).setBorder(BorderFactory.createLineBorder(Color.BLUE));
		if (activate && actionListener != null)
		{
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "activate"));
		}
		if (activate && changeListener != null)
		{
			changeListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "changed"));
		}
	}

	/**
	 * The selected entry, or null.
	 */
	public Object getSelectedItem()
	{
		return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
	}

	/**
	 * The ticked entries.
	 */
	public ArrayList getSelectedItems()
	{
		ArrayList selected = new ArrayList();
		for (int i = 0; i < items.size(); i++)
		{
			if (boxes.get(i).isSelected())
			{
				selected.add(items.get(i));
			}
		}
		return selected;
	}
}
