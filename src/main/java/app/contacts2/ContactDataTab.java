/*
 * Edits the master data of one contact: number, nickname, record date, tax number and VAT flag,
 * the company fields for firms, and one person or contact person. initPanel builds labels and
 * fields as two parallel arrays and adds them as pairs to a single form. loadData copies the
 * contact, its company and its person into the fields, and saveData writes them back. initPanel
 * casts getEntity() and calls isFirm, so the entity must already be a Contact when the panel is
 * built. A contact that is not a firm neither shows nor saves the company fields.
 */
package app.contacts2;

import Tools.fileutil.StringUtils;
import Tools.gui.panels.BasePanel;
import Tools.widgets.DatePicker;

import app.contacts.ContactHelper;
import app.contacts3.Company;
import app.contacts3.Contact;
import app.contacts3.Person;
import app.model.ComboItem;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Stammdaten des Kontaktes, Firma und Person bzw. Ansprechpartner
 */
final class ContactDataTab extends BasePanel
{
	private JTextField numberField, nicknameField, taxNumberField, companyField, industryField, registerField;
	private JTextField titleField, firstNameField, lastNameField, departmentField, positionField;
	private JCheckBox withoutVatCheck;
	private JComboBox salutationCombo;
	private DatePicker recordDatePicker, birthDatePicker;
	private JTextArea remarksArea;

	@Override
	protected String getTitle()
	{
		return "Kontakt";
	}

	@Override
	protected void initPanel()
	{
		numberField = new JTextField();
		nicknameField = new JTextField();
		taxNumberField = new JTextField();
		companyField = new JTextField();
		industryField = new JTextField();
		registerField = new JTextField();
		titleField = new JTextField();
		firstNameField = new JTextField();
		lastNameField = new JTextField();
		departmentField = new JTextField();
		positionField = new JTextField();
		withoutVatCheck = new JCheckBox("keine MwSt. berechnen");
		salutationCombo = new JComboBox();
		// Fills the salutation combo from ContactHelper.titleOptions() as ComboItems, whose ids
		// loadData selects and saveData reads back.
		ComboItem.setComboModel(ContactHelper.titleOptions(), salutationCombo);
		recordDatePicker = new DatePicker();
		birthDatePicker = new DatePicker();
		remarksArea = new JTextArea(4, 30);
		boolean firm = ((Contact) getEntity()).isFirm();
		// Index 8 reads "Ansprechpartner" for firms, because the person fields then describe the
		// contact person.
		String[] labels = { "Kunden-Nr.", "Nickname", "Aufnahmedatum", "Steuernr.", "", "Firma / Gruppe", "Branche",
				"Handelsregister", firm ? "Ansprechpartner" : "Anrede", "Titel", "Vorname", "Name", "Abteilung",
				"Position", "Geburtsdatum", "Bemerkungen" };
		// fields[i] belongs to labels[i]; both arrays hold 16 entries, and the empty label at
		// index 4 pairs with the VAT checkbox, which carries its own text.
		JComponent[] fields = { numberField, nicknameField, recordDatePicker, taxNumberField, withoutVatCheck,
				companyField, industryField, registerField, salutationCombo, titleField, firstNameField, lastNameField,
				departmentField, positionField, birthDatePicker, new JScrollPane(remarksArea) };
		// Starts from an empty form only to get a panel with the form layout, then adds the pairs
		// here so that some can be skipped.
		JPanel panel = ContactEditForm.form(new String[0], new JComponent[0]);
		for (int i = 0; i < labels.length; i++)
		{
			// Firmenfelder nur bei Firmen / Gruppen
			if (firm || i < 5 || i > 7)
			{
				// For a person, i = 6 ("Branche") fails all three tests and is left out; i = 4 and
				// i = 8 pass, so 13 of the 16 pairs appear.
				panel.add(new JLabel(labels[i]));
				panel.add(fields[i]);
			}
		}
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
	}

	@Override
	protected void loadData()
	{
		Contact contact = (Contact) getEntity();
		numberField.setText(contact.number);
		nicknameField.setText(contact.nickname);
		recordDatePicker.setDate(contact.recordDate);
		taxNumberField.setText(contact.taxNumber);
		withoutVatCheck.setSelected(contact.withoutVat);
		remarksArea.setText(contact.remarks);
		Company company = contact.getCompany();
		// Company fields are set only when a company exists; otherwise they keep whatever text
		// they already held.
		if (company != null)
		{
			companyField.setText(company.name);
			industryField.setText(company.industry);
			registerField.setText(company.register);
		}
		Person person = contact.getPerson();
		if (person == null)
		{
			// Without a person, a new empty Person supplies the values, so every field is set from
			// its defaults without a null check per field.
			person = new Person();
		}
		ComboItem.selectById(person.salutation, salutationCombo);
		titleField.setText(person.title);
		firstNameField.setText(person.firstName);
		lastNameField.setText(person.lastName);
		departmentField.setText(person.department);
		positionField.setText(person.position);
		birthDatePicker.setDate(person.birthDate);
	}

	/**
	 * Übernimmt die Felder in den Kontakt; save(true) des Editors speichert Firma und Person.
	 */
	@Override
	protected void saveData()
	{
		Contact contact = (Contact) getEntity();
		contact.number = numberField.getText();
		contact.nickname = nicknameField.getText();
		contact.recordDate = recordDatePicker.getDate();
		contact.taxNumber = taxNumberField.getText();
		contact.withoutVat = withoutVatCheck.isSelected();
		contact.remarks = remarksArea.getText();
		Person person = contact.getPerson();
		// A contact without a person gets a new one attached to contact.person, so the entered
		// person fields are still kept on the contact.
		if (person == null)
		{
			person = new Person();
			contact.person = person;
		}
		person.salutation = ComboItem.getSelectedId(salutationCombo);
		person.title = titleField.getText();
		person.firstName = firstNameField.getText();
		person.lastName = lastNameField.getText();
		person.department = departmentField.getText();
		person.position = positionField.getText();
		person.birthDate = birthDatePicker.getDate();
		// Nur der bearbeitete Ansprechpartner wird gespeichert, weitere bleiben unverändert.
		contact.persons = null;
		// Company and contact-person list are touched only for firms; for a person contact the
		// company fields are ignored on save.
		if (contact.isFirm())
		{
			if (contact.getCompany() == null)
			{
				contact.company = new Company();
			}
			contact.company.name = companyField.getText();
			contact.company.industry = industryField.getText();
			contact.company.register = registerField.getText();
			// The person goes into persons only if it already has a row (rowId > 0) or a first or
			// last name was entered; with both names blank and rowId 0, persons stays null.
			if (person.rowId > 0 || !StringUtils.isBlank(person.firstName + person.lastName))
			{
				contact.persons = new ArrayList();
				contact.persons.add(person);
			}
		}
	}
}
