package Tools.variablefields;

import Tools.fileutil.NumberParser;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Range criterion for one numeric variable field. It is evaluated by the database procedure
 * SUCHE_VAR_NUM with min, max and field id.
 */
public final class NumericRangePanel extends JPanel {

	private int fieldId;
	private JTextField minField;
	private JTextField maxField;
	private JLabel nameLabel;
	private JLabel minLabel;
	private JPanel valuesPanel;
	private JLabel maxLabel;
	ActionListener changeListener;

	/**
	 * Erzeugt ein neues NumericRangePanel
	 */
	public NumericRangePanel() {
		super();
		nameLabel = new JLabel();
		valuesPanel = new JPanel();
		minLabel = new JLabel();
		minField = new JTextField();
		maxLabel = new JLabel();
		maxField = new JTextField();

		setLayout(new GridLayout(1, 0, 10, 0));

		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText("Feldname");
		add(nameLabel);

		valuesPanel.setLayout(new GridLayout(1, 5, 8, 0));

		minLabel.setFont(new Font("Tahoma", 2, 11));
		minLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		minLabel.setText("min.");
		valuesPanel.add(minLabel);

		minField.addKeyListener(new NumericRangeKeyAdapter(this));
		valuesPanel.add(minField);

		maxLabel.setFont(new Font("Tahoma", 2, 11));
		maxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		maxLabel.setText("max.");
		valuesPanel.add(maxLabel);

		maxField.addKeyListener(new NumericRangeKeyAdapter(this));
		valuesPanel.add(maxField);

		add(valuesPanel);
	}

	/**
	 * setzt die Felder zurück.
	 */
	public final void reset() {
		minField.setText("");
		maxField.setText("");
	}

	/**
	 * erzeugt aus der derzeitigen Einstellung einen passenden SQL-String.
	 * @return SQL-String oder null sofern die Einstellungen fehlerhaft sind
	 * (z.B. fehlende oder ungültige Zahlen)
	 */
	public final String buildQuery() {
		if (fieldId == 0) return null; // kein Feld ausgewählt
		else {
			double minValue = NumberParser.parseDouble(minField.getText());
			double maxValue = NumberParser.parseDouble(maxField.getText());
			// A range of 0 to 0 counts as no criterion, so a search for exactly zero cannot be
			// expressed.
			if (minValue == 0 && maxValue == 0) return null;
			else {
				// An empty max field means an open upper bound, capped at 9999. For example, min
				// "5" and max "" with field 12 give SUCHE_VAR_NUM(5.0, 9999.0, 12).
				if (maxField.getText().isEmpty()) maxValue = 9999;
				// An inverted range yields null (no criterion) rather than a query with no hits.
				if (maxValue < minValue) return null;
				else {
					return "SELECT * FROM SUCHE_VAR_NUM(" + minValue +
							", " + maxValue + ", " + fieldId + ")";
				}
			}
		}
	}

	/**
	 * aktiviert das Feld mit den angegebenen Eigenschaften
	 * @param name Feldname
	 * @param fieldId Id des Feldes in VARIABLE_FELDER
	 * @param changeListener ActionListener für Suchkriterum-Änderung
	 */
	public final void setField(String name, int fieldId, ActionListener changeListener) {
		// With fieldId 0, buildQuery keeps returning null.
		this.fieldId = fieldId;
		nameLabel.setText(name);
		this.changeListener = changeListener;
	}

}
