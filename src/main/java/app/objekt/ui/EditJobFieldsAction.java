/*
 * Lists the tenants of the current object from R_HM_MIETER and lets the user add a tenant by first
 * and last name or delete the selected rows. loadData sets the table filter to the object's id.
 * addTenant writes a row linked to that id and reloads, while deleteTenants reloads with the
 * filter from the last load.
 */
package app.objekt.ui;

import Layouts.FormularLayout;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;

import Control.database.RecordWriter;
import Tools.QueryBuilder;
import Tools.gui.panels.BasePanel;
import Tools.swing.DbTableView;
import Tools.widgets.ToolBar;
import app.objekt.model.LineItem;

/**
 * Reiter "Mieter" der Objekt-Bearbeitung: die Mieter des Objektes (R_HM_MIETER).
 */
public class EditJobFieldsAction extends BasePanel {

	private DbTableView tenantView;
	private JXTable tenantTable;

	public EditJobFieldsAction() {
		tenantView = new DbTableView();
		tenantTable = new JXTable();
		tenantTable.setEditable(false);

		ToolBar toolBar = new ToolBar();
		JButton addButton = new JButton("Hinzufügen");
		// The flag tells TenantButtonListener which action the button runs: true adds a tenant,
		// false deletes the selection.
		addButton.addActionListener(new TenantButtonListener(this, true));
		toolBar.add(addButton);
		JButton deleteButton = new JButton("Löschen");
		deleteButton.addActionListener(new TenantButtonListener(this, false));
		toolBar.add(deleteButton);

		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(tenantTable), BorderLayout.CENTER);
	}

	@Override
	protected String getTitle() {
		return "Mieter";
	}

	@Override
	protected void initPanel() {
		tenantView.setTable(tenantTable);
		tenantView.setTableName("R_HM_MIETER");
		tenantView.addColumnWithHeader("VORNAME", "Vorname", true);
		tenantView.addColumnWithHeader("NAME", "Name", true);
		tenantView.configure();
	}

	@Override
	protected void loadData() {
		QueryBuilder query = new QueryBuilder();
		// Only tenants whose ID_OBJEKT equals the current object's id are listed.
		query.addCondition("ID_OBJEKT", "=", Integer.valueOf(((LineItem) getEntity()).id));
		tenantView.setWhereClause(query.build());
		tenantView.reload();
	}

	/**
	 * Fragt Vor- und Nachnamen ab und speichert den Mieter; ein neues Objekt wird zuvor
	 * gespeichert.
	 */
	void addTenant() {
		JTextField firstNameField = new JTextField(20);
		JTextField nameField = new JTextField(20);
		JPanel formPanel = new JPanel(new FormularLayout());
		formPanel.add(new JLabel("Vorname"));
		formPanel.add(firstNameField);
		formPanel.add(new JLabel("Name"));
		formPanel.add(nameField);
		// Cancelling or closing the dialog returns before anything is saved, including a new
		// object.
		if (JOptionPane.showConfirmDialog(this, formPanel, "Mieter hinzufügen", JOptionPane.OK_CANCEL_OPTION)
				!= JOptionPane.OK_OPTION) {
			return;
		}
		LineItem item = (LineItem) getEntity();
		// A new object is first saved through the opener so that ID_OBJEKT gets a real id; if that
		// save fails, no tenant is written.
		if (item.id <= 0 && !getOpener().saveObject(false)) {
			return;
		}
		RecordWriter writer = new RecordWriter(0, "R_HM_MIETER");
		writer.setValue("ID_OBJEKT", Integer.valueOf(item.id));
		// Names are stored as typed, without trimming, and empty names are not rejected.
		writer.setValue("VORNAME", firstNameField.getText());
		writer.setValue("NAME", nameField.getText());
		writer.execute();
		loadData();
	}

	void deleteTenants() {
		if (tenantView.deleteSelected()) {
			// reload keeps the filter set by the last loadData, so the list stays limited to this
			// object.
			tenantView.reload();
		}
	}
}
