/*
 * Dialog panel that collects the inputs for an animal's sales contract. The getters read the
 * widgets at the moment they are called, so they reflect whatever is entered then. The buyer comes
 * either from a contact field or from a free-text name, and getBuyerName prefers the contact's
 * full text. Price, deposit and dates are passed on as entered, with no parsing or checks here.
 */
package app.animal.gui;

import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import Layouts.FormularLayout;
import Tools.dialog.SettingsPanelBase;
import Tools.fields.ContactField;
import Tools.widgets.DatePicker;
import app.animal.Animal;
import app.contacts.ContactHelper;
import app.contacts3.Contact;

/**
 * Eingaben für den Kaufvertrag eines Tieres.
 */
public class SalesData extends SettingsPanelBase
{
	private Animal animal;
	private JTextField sellerField;
	private ContactField buyerField;
	private JTextField buyerNameField;
	private JTextField priceField;
	private JTextField depositField;
	private DatePicker dueDate;
	private DatePicker handoverDate;
	private DatePicker certificateDate;
	private JCheckBox completedCheck;

	public SalesData(Animal animal)
	{
		this.animal = animal;
		// The seller defaults to the company name from the contact helper and stays editable.
		sellerField = new JTextField(ContactHelper.getCompanyName());
		buyerField = new ContactField();
		buyerField.configure("Käufer", false, false, true, 0, false);
		buyerNameField = new JTextField();
		priceField = new JTextField();
		depositField = new JTextField();
		dueDate = new DatePicker();
		handoverDate = new DatePicker();
		// Handover defaults to today; the other date pickers get no preset.
		handoverDate.setDate(Calendar.getInstance());
		certificateDate = new DatePicker();
		completedCheck = new JCheckBox("Verkauf abgeschlossen (Käufer als Besitzer eintragen)");
		FormularLayout layout = new FormularLayout();
		layout.setLabelWidth(150);
		setLayout(layout);
		add(new JLabel("Verkäufer"));
		add(sellerField);
		add(new JLabel("Käufer (Kontakt)"));
		add(buyerField);
		add(new JLabel("Käufer (ohne Kontakt)"));
		add(buyerNameField);
		add(new JLabel("Kaufpreis"));
		add(priceField);
		add(new JLabel("Anzahlung"));
		add(depositField);
		add(new JLabel("Anzahlung fällig am"));
		add(dueDate);
		add(new JLabel("Übergabe"));
		add(handoverDate);
		add(new JLabel("Datum Tierarztzeugnis"));
		add(certificateDate);
		add(new JLabel());
		add(completedCheck);
	}

	@Override
	protected String getDialogTitle()
	{
		// Reads the animal, so the constructor argument must not be null.
		return "Kaufvertrag für " + animal.displayName();
	}

	@Override
	protected int getPanelType()
	{
		return 3;
	}

	public String getSellerName()
	{
		return sellerField.getText();
	}

	/**
	 * Anschrift des gewählten Kontakts, sonst der eingegebene Name.
	 */
	public String getBuyerName()
	{
		// A contact found for the chosen id wins; otherwise the free-text buyer name is returned,
		// which may be empty.
		Contact contact = ContactHelper.getContactById(getOwnerId());
		return contact != null ? contact.getFullText() : getFallbackFather();
	}

	public String getPrice()
	{
		// Returns the raw text; any number parsing is left to the caller.
		return priceField.getText();
	}

	public String getDeposit()
	{
		return depositField.getText();
	}

	public Calendar getDueDate()
	{
		return dueDate.getDate();
	}

	public Calendar getHandoverDate()
	{
		return handoverDate.getDate();
	}

	public Calendar getCertificateDate()
	{
		return certificateDate.getDate();
	}

	public boolean isCompleted()
	{
		// Only reports the checkbox; this class does not change the animal or its owner.
		return completedCheck.isSelected();
	}

	public int getOwnerId()
	{
		return buyerField.getContactId();
	}

	/**
	 * Der ohne Kontakt eingegebene Käufer; wird als Besitzer-Text des Tieres gespeichert.
	 */
	public String getFallbackFather()
	{
		return buyerNameField.getText();
	}
}
