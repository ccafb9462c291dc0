/*
 * Edits the company's own name, address, contact text and default country, plus the bank account
 * stored for contact 0. loadContent builds the form, refreshContent fills it from ContactHelper
 * and from the first bank account of contact 0, and the save button writes everything back through
 * save. save reuses the account object loaded by refreshContent, so refreshContent has to run
 * before the first save.
 */
package app.owndata.gui;

import Layouts.FormularLayout;

import Tools.messages.Dialogs;

import app.contacts.ContactHelper;
import app.contacts3.BankAccount;
import app.main.ModuleFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modul "Eigene Daten": Name, Anschrift und Kontaktdaten der eigenen Firma (Stammdaten "name",
 * "adresse", "kontakt"), das Standard-Land und die eigene Bankverbindung (Kontakt 0). Sie
 * erscheinen als Absender auf Rechnungen, Etiketten und Dokumenten.
 */
public class OwnDataFrame extends ModuleFrame
{
	private JTextField nameField, countryField;
	private JTextArea addressArea, contactArea;
	/** Inhaber, Konto-Nr., BLZ, Bank, BIC, IBAN */
	private JTextField[] bankFields;
	private JButton saveButton;
	/**
	 * The bank account being edited: the first account of contact 0, or a new one when none
	 * exists. save writes into this same object.
	 */
	private BankAccount account;

	public OwnDataFrame()
	{
	}

	@Override
	protected String getModuleTitle()
	{
		return "Eigene Daten";
	}

	@Override
	protected void loadContent()
	{
		nameField = new JTextField();
		countryField = new JTextField();
		addressArea = new JTextArea(4, 40);
		contactArea = new JTextArea(4, 40);
		bankFields = new JTextField[6];
		for (int i = 0; i < bankFields.length; i++)
		{
			bankFields[i] = new JTextField();
		}
		// labels and fields are paired by index and must keep the same length and order; the six
		// bank labels match bankFields 0 to 5.
		String[] labels = { "Firmenname", "Anschrift", "Kontaktdaten", "Standard-Land", "Kontoinhaber", "Konto-Nr.", "BLZ",
				"Bank", "BIC", "IBAN" };
		JComponent[] fields = { nameField, new JScrollPane(addressArea), new JScrollPane(contactArea), countryField,
				bankFields[0], bankFields[1], bankFields[2], bankFields[3], bankFields[4], bankFields[5] };
		FormularLayout layout = new FormularLayout();
		layout.setLabelWidth(120);
		JPanel form = new JPanel(layout);
		for (int i = 0; i < labels.length; i++)
		{
			form.add(new JLabel(labels[i]));
			form.add(fields[i]);
		}
		saveButton = new JButton("Speichern");
		saveButton.addActionListener(new SaveOwnDataListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(saveButton);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(form, BorderLayout.NORTH);
		panel.add(buttons, BorderLayout.CENTER);
		getContentPane().add(panel, BorderLayout.NORTH);
	}

	@Override
	protected void refreshContent()
	{
		ContactHelper.getMasterData(true);
		nameField.setText(ContactHelper.getCompanyName());
		addressArea.setText(ContactHelper.getCompanyAddress());
		contactArea.setText(ContactHelper.getCompanyContact());
		countryField.setText(ContactHelper.getDefaultCountry());
		ArrayList<BankAccount> accounts = BankAccount.findByContact(0);
		// When contact 0 has no account, a new BankAccount is used, so the form still has an
		// object to save into.
		account = accounts.isEmpty() ? new BankAccount() : accounts.get(0);
		// Same order as bankFields and the labels: holder, account number, bank code, bank, BIC,
		// IBAN.
		String[] values = { account.holder, account.accountNumber, account.bankCode, account.bank, account.bic, account.iban };
		for (int i = 0; i < bankFields.length; i++)
		{
			bankFields[i].setText(values[i]);
		}
	}

	@Override
	protected void onActivate(boolean enabled)
	{
		saveButton.setEnabled(enabled);
	}

	void save()
	{
		ContactHelper.setMasterData("name", nameField.getText());
		ContactHelper.setMasterData("adresse", addressArea.getText());
		ContactHelper.setMasterData("kontakt", contactArea.getText());
		ContactHelper.getMasterData(true);
		// Only the country is trimmed; name, address and contact text are stored as typed.
		ContactHelper.setDefaultCountry(countryField.getText().trim());
		// Setting contactId to 0 ties the account, including a newly created one, to the contact
		// that refreshContent loads from.
		account.contactId = 0;
		account.holder = bankFields[0].getText();
		account.accountNumber = bankFields[1].getText();
		account.bankCode = bankFields[2].getText();
		account.bank = bankFields[3].getText();
		account.bic = bankFields[4].getText();
		account.iban = bankFields[5].getText();
		account.save();
		Dialogs.showMessage("Die eigenen Daten wurden gespeichert.");
	}
}
