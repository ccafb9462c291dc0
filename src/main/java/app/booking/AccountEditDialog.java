package app.booking;

import Layouts.FormularLayout;

import Tools.dialog.SettingsPanelBase;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;
import accounting.ledger.Account;
import app.model.ComboItem;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog zum Bearbeiten eines Kontos
 */
@SuppressWarnings("serial")
public final class AccountEditDialog extends SettingsPanelBase {
	/** Konto, das bearbeitet wird */
	private Account account;
	private JLabel nameLabel;
	private JTextField nameField;
	private JLabel accountNumberLabel;
	private JTextField accountNumberField;
	private JLabel taxRateLabel;
	private JTextField taxRateField;
	private JLabel accountClassLabel;
	private JComboBox accountClassBox;

	/**
	 * Baut das Formular auf.
	 * 
	 * @param account Konto, das bearbeitet wird
	 */
	public AccountEditDialog(Account account) {
		accountNumberLabel = new JLabel();
		accountNumberField = new JTextField();
		nameLabel = new JLabel();
		nameField = new JTextField();
		taxRateLabel = new JLabel();
		taxRateField = new JTextField();
		accountClassLabel = new JLabel();
		accountClassBox = new JComboBox();

		// Panel aufbauen, Layout-Manager erzeugen
		FormularLayout layout = new FormularLayout();
		layout.setLabelWidth(150);
		setLayout(layout);

		// Felder hinzufügen
		accountNumberLabel.setText("Konto-Nr.");
		add(accountNumberLabel);
		add(accountNumberField);

		nameLabel.setText("Bezeichnung");
		add(nameLabel);
		add(nameField);

		taxRateLabel.setText("voreingestellter Steuersatz");
		add(taxRateLabel);
		add(taxRateField);

		accountClassLabel.setText("Kontenklasse");
		add(accountClassLabel);
		add(accountClassBox);

		// Konto merken
		this.account = account;
	}

	/**
	 * Daten ins Formular füllen
	 */
	@Override
	protected final void onShow() {
		super.onShow();

		// Textfelder befüllen
		nameField.setText(account.title);
		accountNumberField.setText(account.getFormattedNumber());
		taxRateField.setText(NumberParser.formatDecimal(account.taxRate, -1));

		// The combo model is rebuilt on every fill before the current class is selected, so
		// selectById sees the fresh list.
		ComboItem.setComboModel(Account.listAll(false), accountClassBox);
		ComboItem.selectById(account.accountClass, accountClassBox);
	}

	/**
	 * Überschrift des Tabs liefern
	 *
	 * @return Überschrift
	 */
	@Override
	protected final String getDialogTitle() {
		return "Konto bearbeiten";
	}

	/**
	 * Typ-Nummer des Panels liefern
	 * 
	 * @return Nummer
	 */
	@Override
	protected final int getPanelType() {
		return 6;
	}

	/**
	 * Nutzereingaben prüfen und speichern
	 * 
	 * @return true -> Eingaben gültig und gespeichert
	 */
	@Override
	protected final boolean onConfirm() {
		// Feld: Konto-Nr. (vierstellig)
		int number;
		// The number must be 1 to 9999: zero, negatives and five-digit values such as 10000 are
		// rejected here, and the method returns false at the end.
		if ((number = NumberParser.parseInt(accountNumberField.getText())) <= 0 ||
				number >= 10000)
			AppHelper.showErrorMessage(
					"Konto-Nr. ungültig", 
					"Bitte geben Sie eine vierstellige Konto-Nr. ein.\n\n" + 
							"Hinweis: Bei Bankkonten ist nicht die Kontonr. bei der Bank anzugeben.\n" +
							"Bei Bedarf kann diese mit im Feld 'Bezeichnung' angegeben werden.");
		else {
			// From here on, each field is written into the account as soon as it is read. A later
			// check that fails returns false without saving, but the earlier fields stay changed
			// on the object.
			account.number = number;

			// Konto-Nr. schon vorhanden?
			Account existing = Account.findByNumber(account.number, false);
			// An account found under the same number only counts as a conflict if it is a
			// different record, so saving an unchanged number while editing passes.
			if (existing != null && existing.id != account.id) {
				AppHelper.showErrorMessage(
						"Konto anlegen", 
						"Ein Konto mit dieser " + 
						"Konto-Nr. ist bereits vorhanden:\n\n" +
						existing);
				return false;
			}

			// Feld: Bezeichnung
			account.title = nameField.getText().trim();
			// The title is trimmed first, so a title of only spaces counts as empty.
			if (account.title.isEmpty()) {
				AppHelper.showErrorMessage(
						"Konto anlegen", 
						"Eine Bezeichnung für das Konto fehlt.");
				return false;
			}


			// Feld: Steuersatz (gültig, wenn zwischen 0 und 100)
			account.taxRate = NumberParser.parseDecimal(taxRateField.getText(), -1, true);
			// A null rate passes unchecked. Otherwise the rate must not be negative, and its
			// truncated integer part must be below 100, so 99.5 passes (intValue gives 99) and 100
			// fails.
			if (account.taxRate != null && (account.taxRate.signum() < 0 || account.taxRate.intValue() >= 100)) {
				AppHelper.showErrorMessage(
						"Konto anlegen", 
						"Steuersatz ungültig");
				return false;
			}

			// Feld: Kontenklasse
			account.accountClass = ComboItem.getSelectedId(accountClassBox);
			// A negative id means no usable class was chosen; 0 is "Anlage und Kapital".
			if (account.accountClass < 0) {
				AppHelper.showErrorMessage(
						"Konto anlegen", 
						"Kontenklasse ungültig");
				return false;
			}

			// speichern
			account.save();
			// true is returned only after all four checks pass and save() has run.
			return true;
		}

		return false;
	}
}
