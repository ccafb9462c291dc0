/*
 * Modal multi-select list over the given items, which blocks in the constructor until it is
 * closed. Each setVisible(true) preselects the entries kept from the last OK. close(true) copies
 * the current list selection into selected; close(false) and the window's close box leave it
 * unchanged and confirmed false.
 */
package Tools.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import app.main.MainFrame;

/**
 * Modal choice of several entries of a list, shown by the constructor and again by
 * setVisible(true). getSelected gives the entries chosen when OK was last pressed; Abbrechen
 * keeps that choice.
 */
public class ChoiceDialog extends JDialog
{
	private final JList list;
	private final ArrayList items;
	private ArrayList selected;
	private boolean confirmed;

	public ChoiceDialog(String title, ArrayList items)
	{
		super(MainFrame.getInstance(), title, true);
		this.items = items == null ? new ArrayList() : items;
		selected = new ArrayList();
		list = new JList(this.items.toArray());
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ChoiceButtonListener(this, true));
		buttons.add(okButton);
		JButton cancelButton = new JButton("Abbrechen");
		cancelButton.addActionListener(new ChoiceButtonListener(this, false));
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		// Width is at least 350 and height is held between 300 and 600 pixels, whatever pack gave.
		setSize(Math.max(getWidth(), 350), Math.min(Math.max(getHeight(), 300), 600));
		setLocationRelativeTo(getOwner());
		// On a modal dialog this call blocks until close hides it, so the caller can read the
		// result right after construction.
		setVisible(true);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			confirmed = false;
			list.clearSelection();
			for (Object entry : selected)
			{
				// Entries are matched with equals; an entry no longer in items is skipped, and
				// with duplicates only the first index is selected.
				int index = items.indexOf(entry);
				if (index >= 0)
				{
					list.addSelectionInterval(index, index);
				}
			}
		}
		super.setVisible(visible);
	}

	final void close(boolean ok)
	{
		if (ok)
		{
			// A fresh copy, so the list of a previous OK is replaced rather than changed.
			selected = new ArrayList(list.getSelectedValuesList());
		}
		confirmed = ok;
		// super is called directly so that hiding skips the reselection code in setVisible.
		super.setVisible(false);
	}

	/**
	 * Whether the dialog was last closed with OK.
	 */
	public boolean isConfirmed()
	{
		return confirmed;
	}

	public ArrayList getSelected()
	{
		// Returns the dialog's own list, not a copy.
		return selected;
	}
}
