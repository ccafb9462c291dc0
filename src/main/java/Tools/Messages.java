/*
 * Groups small Swing helpers under the Messages name. Dialogs and AutoCompleter only pass through
 * classes from Tools.messages. ReorderableListPanel shows a list with up and down buttons, each
 * wired through a MoveEntryListener that calls moveSelected with a fixed offset.
 */
package Tools;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * Holder for the helpers written as Messages.Dialogs, Messages.AutoCompleter and
 * Messages.ReorderableListPanel.
 */
public final class Messages
{
	private Messages()
	{
	}

	/**
	 * The empty subclasses let callers write Messages.Dialogs and Messages.AutoCompleter for the
	 * classes in Tools.messages.
	 */
	public static class Dialogs extends Tools.messages.Dialogs
	{
	}

	public static class AutoCompleter extends Tools.messages.AutoCompleter
	{
	}

	/**
	 * A list whose entries the user moves up and down; getModel gives the new order.
	 */
	public static class ReorderableListPanel extends JPanel
	{
		private final DefaultListModel model;
		private final JList list;

		public ReorderableListPanel(Vector entries)
		{
			super(new BorderLayout());
			// The entries are added to a model of the panel's own, so reordering them never
			// touches the Vector that was passed in.
			model = new DefaultListModel();
			for (Object entry : entries)
			{
				model.addElement(entry);
			}
			list = new JList(model);
			// Single selection ensures moveSelected always acts on exactly one entry.
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			add(new JScrollPane(list), BorderLayout.CENTER);
			JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 0, 5));
			JButton upButton = new JButton("nach oben");
			upButton.addActionListener(new MoveEntryListener(this, -1));
			JButton downButton = new JButton("nach unten");
			downButton.addActionListener(new MoveEntryListener(this, 1));
			buttonPanel.add(upButton);
			buttonPanel.add(downButton);
			JPanel eastPanel = new JPanel(new BorderLayout());
			eastPanel.add(buttonPanel, BorderLayout.NORTH);
			add(eastPanel, BorderLayout.EAST);
		}

		public ListModel getModel()
		{
			return model;
		}

		/**
		 * Moves the selected entry by offset places (-1 up, 1 down).
		 */
		final void moveSelected(int offset)
		{
			// With 3 entries, index 2 and offset 1 give target 3, which is out of range, so
			// nothing moves; index 1 and offset -1 move the entry to 0.
			int index = list.getSelectedIndex();
			int target = index + offset;
			if (index < 0 || target < 0 || target >= model.getSize())
			{
				return;
			}
			Object entry = model.remove(index);
			model.add(target, entry);
			// The moved entry is selected again so repeated clicks keep moving the same entry, and
			// the list scrolls to keep it in view.
			list.setSelectedIndex(target);
			list.ensureIndexIsVisible(target);
		}
	}

	/**
	 * Binds one button to one fixed offset of its panel, -1 for up or 1 for down.
	 */
	static final class MoveEntryListener implements java.awt.event.ActionListener
	{
		private final ReorderableListPanel owner;
		private final int offset;

		MoveEntryListener(ReorderableListPanel owner, int offset)
		{
			this.owner = owner;
			this.offset = offset;
		}

		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			owner.moveSelected(offset);
		}
	}
}
