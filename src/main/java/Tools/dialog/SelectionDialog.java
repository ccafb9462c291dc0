package Tools.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import app.main.MainFrame;

/**
 * Modal choice of one entry from a list, shown by the constructor; showDialog gives the chosen
 * entry (null when cancelled). The check-list form lets the user tick the entries of a map and
 * writes the ticks back into it on OK.
 */
public class SelectionDialog extends JDialog
{
	private final ArrayList items;
	private DefaultListModel listModel;
	private JList list;
	private JTextField filterField;
	private LinkedHashMap<? extends Object, Boolean> selection;
	private ArrayList<JCheckBox> checkBoxes;
	private Object chosen;
	private boolean newEntryRequested;

	public SelectionDialog(String title, ArrayList items)
	{
		this(title, items, null, false, false);
	}

	/**
	 * The dialog is placed below the field.
	 */
	public SelectionDialog(String title, ArrayList items, JTextField anchor)
	{
		this(title, items, anchor, false, false);
	}

	/**
	 * allowNew offers a button to ask for a new entry instead; withFilter a field that narrows the
	 * list while typing.
	 */
	public SelectionDialog(String title, ArrayList items, boolean allowNew, boolean withFilter)
	{
		this(title, items, null, allowNew, withFilter);
	}

	/**
	 * Check list over the keys of the map (multi and groups, the groups the entries belong to,
	 * change nothing in it).
	 */
	public SelectionDialog(String title, LinkedHashMap<? extends Object, Boolean> selection, boolean multi, ArrayList groups)
	{
		super(MainFrame.getInstance(), title, true);
		this.items = new ArrayList(selection.keySet());
		this.selection = selection;
		checkBoxes = new ArrayList<JCheckBox>();
		JPanel checkPanel = new JPanel(new GridLayout(0, 1));
		for (Map.Entry<? extends Object, Boolean> entry : selection.entrySet())
		{
			JCheckBox box = new JCheckBox(String.valueOf(entry.getKey()), Boolean.TRUE.equals(entry.getValue()));
			checkBoxes.add(box);
			checkPanel.add(box);
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel("<html>" + title + "</html>"), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(checkPanel), BorderLayout.CENTER);
		finish(null, false);
	}

	private SelectionDialog(String title, ArrayList items, JTextField anchor, boolean allowNew, boolean withFilter)
	{
		super(MainFrame.getInstance(), title, true);
		this.items = items == null ? new ArrayList() : items;
		listModel = new DefaultListModel();
		list = new JList(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new SelectionDoubleClickListener(this));
		filterList("");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		if (withFilter)
		{
			filterField = new JTextField();
			filterField.addKeyListener(new SelectionFilterListener(this));
			getContentPane().add(filterField, BorderLayout.NORTH);
		}
		if (anchor != null)
		{
			pack();
			setSize(Math.max(300, anchor.getWidth()), 300);
			java.awt.Point p = anchor.getLocationOnScreen();
			setLocation(p.x, p.y + anchor.getHeight());
		}
		finish(anchor, allowNew);
	}

	private void finish(JTextField anchor, boolean allowNew)
	{
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (allowNew)
		{
			JButton newButton = new JButton("Neu anlegen");
			newButton.addActionListener(new SelectionButtonListener(this, 2));
			buttons.add(newButton);
		}
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new SelectionButtonListener(this, 1));
		buttons.add(okButton);
		JButton cancelButton = new JButton("Abbrechen");
		cancelButton.addActionListener(new SelectionButtonListener(this, 0));
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		if (anchor == null)
		{
			pack();
			setSize(Math.max(getWidth(), 400), Math.min(Math.max(getHeight(), 300), 600));
			setLocationRelativeTo(getOwner());
		}
		setVisible(true);
	}

	/**
	 * Shows the entries whose text contains the filter text.
	 */
	final void filterList(String text)
	{
		listModel.clear();
		String filter = text.toLowerCase();
		for (Object item : items)
		{
			if (String.valueOf(item).toLowerCase().contains(filter))
			{
				listModel.addElement(item);
			}
		}
		if (listModel.getSize() > 0)
		{
			list.setSelectedIndex(0);
		}
	}

	final String getFilterText()
	{
		return filterField.getText();
	}

	/**
	 * 1 = OK, 2 = new entry, 0 = cancel.
	 */
	final void close(int button)
	{
		if (button == 1)
		{
			if (selection != null)
			{
				Map<Object, Boolean> map = (Map<Object, Boolean>) selection;
				for (int i = 0; i < items.size(); i++)
				{
					map.put(items.get(i), Boolean.valueOf(checkBoxes.get(i).isSelected()));
				}
			}
			else
			{
				chosen = list.getSelectedValue();
				if (chosen == null)
				{
					return;
				}
			}
		}
		newEntryRequested = button == 2;
		dispose();
	}

	/**
	 * The chosen entry, null when the dialog was cancelled.
	 */
	public Object showDialog()
	{
		return chosen;
	}

	public boolean isNewEntryRequested()
	{
		return newEntryRequested;
	}
}
