/*
 * Tab of a pairing editor that edits the pairing's clutches in a table. loadData fills one row per
 * stored clutch with the formatted lay and hatch dates, the remarks and the hatched animal's id.
 * The add and remove buttons change only the table, and saveData turns all rows back into records
 * and stores them as a whole for the pairing. Nothing reaches the database until saveData runs.
 */
package app.animal.gui;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import Tools.gui.panels.BasePanel;
import Tools.swing.AppHelper;
import Tools.widgets.ToolBar;
import app.animal.ClutchRecord;
import app.animal.Mating;

/**
 * Reiter "Gelege" einer Paarung (Vögel, Reptilien, Fische): Eiablage, Schlupf und Bemerkungen.
 */
public class NonMammalPanel extends BasePanel
{
	private DefaultTableModel model;
	private JTable table;
	private JButton addButton;
	private JButton removeButton;

	@Override
	protected String getTitle()
	{
		return "Gelege";
	}

	@Override
	protected void initPanel()
	{
		// The hidden fourth column keeps the id of the hatched animal.
		model = new DefaultTableModel(new Object[]{"Eiablage", "Schlupf", "Bemerkungen", "ID_TIER"}, 0);
		table = new JTable(model);
		// The column is removed only from the view; the model keeps index 3, which saveData reads.
		table.removeColumn(table.getColumnModel().getColumn(3));
		addButton = new JButton("Gelege hinzufügen");
		addButton.addActionListener(new ClutchAddListener(this));
		removeButton = new JButton("Gelege entfernen");
		removeButton.addActionListener(new ClutchRemoveListener(this));
		ToolBar toolBar = new ToolBar();
		toolBar.add(addButton);
		toolBar.add(removeButton);
		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	@Override
	protected void disableActions()
	{
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
	}

	@Override
	protected void loadData()
	{
		// Clearing the rows first keeps repeated loads from duplicating them.
		model.setRowCount(0);
		ArrayList clutches = ClutchRecord.loadRelated(((Mating) getEntity()).id);
		for (int i = 0; i < clutches.size(); i++)
		{
			ClutchRecord r = (ClutchRecord) clutches.get(i);
			model.addRow(new Object[]{AppHelper.formatDate(r.layDate), AppHelper.formatDate(r.hatchDate), r.remarks,
					Integer.valueOf(r.chickId)});
		}
	}

	@Override
	protected void saveData()
	{
		// Ends an open cell edit so the typed text is in the model before the rows are read.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		Mating mating = (Mating) getEntity();
		// A pairing created by the assistant is not stored yet; the clutches need its id.
		if (mating.id <= 0)
			mating.save();
		// The list is rebuilt from the current rows, so rows removed in the table are absent from
		// what saveAll receives.
		ArrayList clutches = new ArrayList();
		for (int i = 0; i < model.getRowCount(); i++)
		{
			ClutchRecord r = new ClutchRecord();
			r.layDate = AppHelper.parseDate((String) model.getValueAt(i, 0));
			r.hatchDate = AppHelper.parseDate((String) model.getValueAt(i, 1));
			r.remarks = (String) model.getValueAt(i, 2);
			// Rows added in this tab carry 0 here.
			r.chickId = ((Integer) model.getValueAt(i, 3)).intValue();
			clutches.add(r);
		}
		ClutchRecord.saveAll(mating.id, clutches);
	}

	final void addClutch()
	{
		// A new clutch defaults to today's lay date, no hatch date, no remarks and a chick id of
		// 0.
		model.addRow(new Object[]{AppHelper.formatDate(java.util.Calendar.getInstance()), "", "", Integer.valueOf(0)});
	}

	final void removeClutch()
	{
		int row = table.getSelectedRow();
		// The view row is converted to its model index before removal; nothing happens without a
		// selection.
		if (row >= 0)
			model.removeRow(table.convertRowIndexToModel(row));
	}
}
