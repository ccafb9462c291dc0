package app.booking;

import java.awt.Dimension;

import Tools.fileutil.NumberParser;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Eingabekomponente für Buchungsperiode und Jahr
 */
public final class PeriodYearPanel extends JPanel {
	/** Eingabelabel: Periode */
	private JLabel periodLabel;
	/** Eingabefeld: Periode */
	private JTextField periodField;
	/** Eingabelabel: Jahr */
	private JLabel yearLabel;
	/** Eingabefeld: Jahr */
	private JTextField yearField;
	
	/**
	 * Standard-Konstruktor
	 */
	public PeriodYearPanel() {
		periodLabel = new JLabel();
		periodField = new JTextField();
		yearLabel = new JLabel();
		yearField = new JTextField();
		
		periodLabel.setText("Buchungsperiode");
		add(periodLabel);
		periodField.setPreferredSize(new Dimension(35, 20));
		add(periodField);
		yearLabel.setText("Jahr");
		add(yearLabel);
		yearField.setPreferredSize(new Dimension(60, 20));
		add(yearField);
	}
	
	/**
	 * aktuellen Eingabewert für Periode liefern
	 * 
	 * @return Periode
	 */
	public final int getPeriod() {
		return NumberParser.parseInt(periodField.getText());
	}
	
	/**
	 * aktuellen Eingabewert für Jahr liefern
	 * 
	 * @return Jahr
	 */
	public final int getYear() {
		return NumberParser.parseInt(yearField.getText());
	}
	
	/**
	 * Periode in die Eingabekomponente übertragen
	 * 
	 * @param period Buchungsperiode oder 0
	 */
	public final void setPeriod(int period) {
		// Zero or a negative period shows an empty field instead of a number.
		if (period <= 0)
			periodField.setText("");
		else
			periodField.setText(String.valueOf(period));
	}
	
	/**
	 * Jahr in die Eingabekomponente übertragen
	 * 
	 * @param year Jahr
	 */
	public final void setYear(int year) {
		// As with the period, zero or a negative year leaves the field blank.
		if (year <= 0)
			yearField.setText("");
		else
			yearField.setText(String.valueOf(year));
	}
	
	/**
	 * prüfen, ob Eingabefeld leer ist
	 * 
	 * @return true -> sowohl Feld Periode als auch Feld Jahr leer
	 */
	public final boolean isEmpty() {
		// Blank means empty after trimming. The result is true only when both fields are blank;
		// one filled field gives false.
		if (periodField.getText().trim().isEmpty() &&
				yearField.getText().trim().isEmpty())
			return true;
		return false;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setFocusable(boolean)
	 */
	@Override
	public final void setFocusable(boolean focusable) {
		// Focusability is passed on to both text fields, so turning it off keeps keyboard focus
		// out of the whole panel.
		super.setFocusable(focusable);
		yearField.setFocusable(focusable);
		periodField.setFocusable(focusable);
	}
}
