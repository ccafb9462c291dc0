/*
 * Panel with one list and a select button below it. Mouse clicks, resizing and the button are
 * routed through separate listener classes back to this panel, which refills the list or relayouts
 * itself.
 */
package app.animal.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Zeigt die Einträge eines ResultModel; ein Linksklick übernimmt sie, "Auswählen" beschränkt die
 * Liste auf die markierten Einträge.
 */
final class ResultSelectorPanel extends JPanel
{
	JButton selectButton;
	private JList itemList;

	ResultSelectorPanel(ResultModel model)
	{
		selectButton = new JButton("Auswählen");
		// Starts disabled; because the field is package-visible, it can be enabled from other
		// classes in the package.
		selectButton.setEnabled(false);
		selectButton.addActionListener(new ActionForwarder(this));
		itemList = new JList();
		setLayout(new BorderLayout());
		add(new JScrollPane(itemList), BorderLayout.CENTER);
		add(selectButton, BorderLayout.SOUTH);
		addMouseListener(new RowClickListener(this, this, model));
		addComponentListener(new ResizeListener(this));
	}

	void setItems(ArrayList items)
	{
		itemList.setListData(new Vector(items));
	}

	void performSelection(ActionEvent e)
	{
		// Replaces the list content with only the currently selected entries, so each use narrows
		// it further; with no selection the list becomes empty.
		setItems(new ArrayList(itemList.getSelectedValuesList()));
	}

	void resultPanelResized(ComponentEvent e)
	{
		revalidate();
	}
}
