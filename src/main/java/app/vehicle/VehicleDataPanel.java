/*
 * Builds a scrollable form of labelled text fields, date pickers and an "inaktiv" check box.
 * loadData copies a Vehicle's fields into the form and saveData copies them back, with the entity
 * supplied through getEntity. Captions for the plate, chassis and inspection rows depend on the
 * Settings mode, read once in the constructor. Text fields get an action listener bound to this
 * panel, and number fields and the mileage field get an extra key listener. handleAction,
 * handleKeyTyped and handleKeyReleased hold the matching behaviour. Integer values of 0 load as
 * empty text.
 */
package app.vehicle;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import Tools.fileutil.NumberParser;
import Tools.gui.panels.BasePanel;
import Tools.widgets.DatePicker;
import app.invoice.Settings;
import app.vehicle.model.Vehicle;

/**
 * Reiter "Fahrzeugdaten" des Fahrzeug-Formulars: Kennzeichen, Nummern, Termine, km-Stand und
 * technische Daten. Die Beschriftungen folgen dem Modus (Schiene, Motorrad, UVV). Zahlenfelder
 * nehmen nur Ziffern; eine Änderung des km-Standes setzt dessen Datum auf heute; Enter geht zum
 * nächsten Feld.
 */
public class VehicleDataPanel extends BasePanel
{
	/**
	 * Holds every caption and input of the form; the constructor fills it before wrapping it in a
	 * scroll pane.
	 */
	private JPanel formPanel;
	private JTextField numberField, plateField, chassisField, key2Field, key3Field, mileageField;
	private JTextField nextHuField, nextAuField, nextServiceField, nextServiceKmField;
	private JTextField powerField, displacementField, hoursField, buildYearField;
	private JTextField engineCodeField, radioCodeField, colorCodeField, remarksField;
	private DatePicker firstRegistrationPicker, mileageDatePicker, huPicker, auPicker, servicePicker;
	private JCheckBox inactiveBox;

	public VehicleDataPanel()
	{
		formPanel = new JPanel(new FormularLayout());
		// Rail mode is checked first, so it wins over the motorbike and UVV modes. With UVV alone,
		// the chassis row reads "Serien-Nr." and the inspection rows read "UVV am" and "UVV alle
		// (Monate)".
		String plate = Settings.isRail() ? "EBA-Nr." : "Kennzeichen";
		String chassis = Settings.isRail() ? "Betreiber-Nr."
				: (Settings.isMotorbike() || Settings.isUvv() ? "Serien-Nr." : "Fahrgestell-Nr.");
		String hu = Settings.isRail() ? "PZB" : (Settings.isUvv() ? "UVV" : "HU");
		String au = Settings.isRail() ? "GSM-R" : "AU";
		// Rows appear in call order, so reordering these calls reorders the form.
		numberField = addField("Nr.");
		plateField = addField(plate);
		chassisField = addField(chassis);
		key2Field = addField("Schlüssel-Nr. 2");
		key3Field = addField("Schlüssel-Nr. 3");
		firstRegistrationPicker = addDate("Erstzulassung");
		mileageField = addField("km-Stand");
		// The mileage field alone gets this extra key listener; the other plain fields only carry
		// the action listener from addField, which fires on Enter.
		mileageField.addKeyListener(new KeyEventForwarder(this));
		mileageDatePicker = addDate("km-Stand vom");
		huPicker = addDate(hu + " am");
		// Interval fields come from addNumber, so they carry a second key listener on top of
		// addField's action listener.
		nextHuField = addNumber(hu + " alle (Monate)");
		auPicker = addDate(au + " am");
		nextAuField = addNumber(au + " alle (Monate)");
		servicePicker = addDate("Durchsicht am");
		nextServiceField = addNumber("Durchsicht alle (Monate)");
		nextServiceKmField = addNumber("Durchsicht alle (km)");
		powerField = addField("Leistung");
		displacementField = addField("Hubraum");
		hoursField = addField("Betriebsstunden");
		buildYearField = addField("Baujahr");
		engineCodeField = addField("Motorcode");
		radioCodeField = addField("Radiocode");
		colorCodeField = addField("Farbcode");
		remarksField = addField("Bemerkungen");
		inactiveBox = new JCheckBox("inaktiv");
		// The empty label keeps the caption-then-component pairing for a row that has no caption.
		addRow(new JLabel(""), inactiveBox);

		setLayout(new BorderLayout());
		add(new JScrollPane(formPanel), BorderLayout.CENTER);
	}

	private void addRow(JLabel label, JComponent field)
	{
		// Caption and component are always added as a pair, so formPanel's children alternate
		// between caption and input.
		formPanel.add(label);
		formPanel.add(field);
	}

	private JTextField addField(String caption)
	{
		JTextField field = new JTextField();
		field.addActionListener(new ActionEventForwarder(this));
		addRow(new JLabel(caption), field);
		return field;
	}

	private JTextField addNumber(String caption)
	{
		JTextField field = addField(caption);
		field.addKeyListener(new KeyTypedForwarder(this));
		return field;
	}

	private DatePicker addDate(String caption)
	{
		DatePicker picker = new DatePicker();
		addRow(new JLabel(caption), picker);
		return picker;
	}

	@Override
	protected String getTitle()
	{
		return "Fahrzeugdaten";
	}

	@Override
	protected void loadData()
	{
		Vehicle v = (Vehicle) getEntity();
		numberField.setText(v.number);
		plateField.setText(v.licensePlate);
		chassisField.setText(v.chassisNumber);
		key2Field.setText(v.key2);
		key3Field.setText(v.key3);
		firstRegistrationPicker.setDate(v.firstRegistration);
		// A stored 0 shows as an empty field instead of "0"; saveData parses the text back with
		// NumberParser.
		mileageField.setText(v.mileage == 0 ? "" : String.valueOf(v.mileage));
		mileageDatePicker.setDate(v.mileageDate);
		huPicker.setDate(v.tuvDate);
		nextHuField.setText(v.nextHu == 0 ? "" : String.valueOf(v.nextHu));
		auPicker.setDate(v.auDate);
		nextAuField.setText(v.nextAu == 0 ? "" : String.valueOf(v.nextAu));
		servicePicker.setDate(v.durchsichtDate);
		nextServiceField.setText(v.nextDurchsicht == 0 ? "" : String.valueOf(v.nextDurchsicht));
		nextServiceKmField.setText(v.nextDurchsichtKm == 0 ? "" : String.valueOf(v.nextDurchsichtKm));
		powerField.setText(v.power);
		displacementField.setText(v.displacement);
		hoursField.setText(v.operatingHours);
		buildYearField.setText(v.buildYear);
		engineCodeField.setText(v.engineCode);
		radioCodeField.setText(v.radioCode);
		colorCodeField.setText(v.colorCode);
		remarksField.setText(v.remarks);
		inactiveBox.setSelected(v.inactive);
	}

	@Override
	protected void saveData()
	{
		// Writes every input back into the same entity that loadData read, replacing its values;
		// text is stored as typed, without trimming.
		Vehicle v = (Vehicle) getEntity();
		v.number = numberField.getText();
		v.licensePlate = plateField.getText();
		v.chassisNumber = chassisField.getText();
		v.key2 = key2Field.getText();
		v.key3 = key3Field.getText();
		v.firstRegistration = firstRegistrationPicker.getDate();
		// Only the mileage and the four interval fields are stored as numbers; the other technical
		// fields stay strings.
		v.mileage = NumberParser.parseInt(mileageField.getText());
		v.mileageDate = mileageDatePicker.getDate();
		v.tuvDate = huPicker.getDate();
		v.nextHu = NumberParser.parseInt(nextHuField.getText());
		v.auDate = auPicker.getDate();
		v.nextAu = NumberParser.parseInt(nextAuField.getText());
		v.durchsichtDate = servicePicker.getDate();
		v.nextDurchsicht = NumberParser.parseInt(nextServiceField.getText());
		v.nextDurchsichtKm = NumberParser.parseInt(nextServiceKmField.getText());
		v.power = powerField.getText();
		v.displacement = displacementField.getText();
		v.operatingHours = hoursField.getText();
		v.buildYear = buildYearField.getText();
		v.engineCode = engineCodeField.getText();
		v.radioCode = radioCodeField.getText();
		v.colorCode = colorCodeField.getText();
		v.remarks = remarksField.getText();
		v.inactive = inactiveBox.isSelected();
	}

	/**
	 * Enter in einem Feld geht zum nächsten.
	 */
	void handleAction(ActionEvent event)
	{
		((Component) event.getSource()).transferFocus();
	}

	/**
	 * Ein geänderter km-Stand gilt ab heute.
	 */
	void handleKeyReleased(KeyEvent event)
	{
		// Digits, Backspace and Delete count as a change of the value; keys such as the arrows or
		// Tab leave the date alone.
		if (Character.isDigit(event.getKeyChar()) || event.getKeyCode() == KeyEvent.VK_BACK_SPACE
				|| event.getKeyCode() == KeyEvent.VK_DELETE)
		{
			// Calendar.getInstance() yields the current date and time in the default time zone.
			mileageDatePicker.setDate(Calendar.getInstance());
		}
	}

	/**
	 * Zahlenfelder nehmen nur Ziffern.
	 */
	void handleKeyTyped(KeyEvent event)
	{
		// Control characters such as Backspace, Delete, Tab and Enter pass through, so editing
		// keys keep working.
		if (!Character.isDigit(event.getKeyChar()) && !Character.isISOControl(event.getKeyChar()))
		{
			// Consuming the key-typed event stops the character from being inserted into the
			// field.
			event.consume();
		}
	}
}
