/*
 * Edits the object's own fields: number, title, street, city and customer. loadData copies the
 * LineItem into the form, and saveData copies the form back into the same LineItem. Neither method
 * writes to the database itself.
 */
package app.objekt.ui;

import Layouts.FormularLayout;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Tools.fields.ContactField;
import Tools.gui.panels.BasePanel;
import app.objekt.model.LineItem;

/**
 * Reiter "Objekt" der Objekt-Bearbeitung: Nr., Bezeichnung, Adresse und Kunde des Objektes.
 */
public class NewObjectAction extends BasePanel {

	private JTextField numberField;
	private JTextField titleField;
	private JTextField streetField;
	private JTextField cityField;
	private ContactField customerField;

	public NewObjectAction() {
		numberField = new JTextField();
		titleField = new JTextField();
		streetField = new JTextField();
		cityField = new JTextField();
		customerField = new ContactField();
		customerField.configure("Kunde", false, false, true, 0, false);

		JPanel formPanel = new JPanel(new FormularLayout());
		formPanel.add(new JLabel("Nr."));
		formPanel.add(numberField);
		formPanel.add(new JLabel("Bezeichnung"));
		formPanel.add(titleField);
		formPanel.add(new JLabel("Straße"));
		formPanel.add(streetField);
		formPanel.add(new JLabel("Ort"));
		formPanel.add(cityField);

		setLayout(new BorderLayout());
		add(formPanel, BorderLayout.NORTH);
		// The form at the top keeps its preferred height, and the customer field takes the
		// remaining space.
		add(customerField, BorderLayout.CENTER);
	}

	@Override
	protected String getTitle() {
		return "Objekt";
	}

	@Override
	protected void loadData() {
		LineItem item = (LineItem) getEntity();
		// The number field shows item.text, and street and city show line1 and line2; saveData
		// uses the same mapping in reverse.
		numberField.setText(item.text);
		titleField.setText(item.title);
		streetField.setText(item.line1);
		cityField.setText(item.line2);
		customerField.setContactId(item.contactId);
	}

	@Override
	protected void saveData() {
		LineItem item = (LineItem) getEntity();
		// Values are copied without trimming, so blank numbers or titles are passed on as typed.
		item.text = numberField.getText();
		item.title = titleField.getText();
		item.line1 = streetField.getText();
		item.line2 = cityField.getText();
		item.contactId = customerField.getContactId();
	}
}
