/*
 * Builds a search criterion over user-defined fields. One button chooses the field, a text field
 * takes the search text, and a second button fills that text from values already stored for the
 * field. setField must run first: it supplies the ident that limits which fields are offered and
 * the listener that is told about every change of field or text. buildQuery turns the current
 * choice into a select of matching item ids.
 */
package Tools.variablefields;

import Tools.Messages.Dialogs;
import Tools.QueryBuilder;
import Tools.dialog.SelectionDialog;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public final class VariableFieldChooser extends JPanel {

	// variablen
	int fieldId;
	/**
	 * Set by setField; besides scoping the field list, it is the query condition only when fieldId
	 * is negative.
	 */
	String ident;
	/**
	 * Called with a null event on every change, so setField must have supplied it before any
	 * button or key event arrives.
	 */
	ActionListener changeListener;

	// swing-variablen
	JTextField valueField;
	JButton chooseButton;
	private JButton searchButton;

	/**
	 * Erzeugt einen neuen VariableFieldChooser.
	 */
	public VariableFieldChooser() {
		super();
		
		chooseButton = new JButton();
		valueField = new JTextField();
		searchButton = new JButton();

		chooseButton.setText("Feld wählen");
		chooseButton.setBorder(null);
		chooseButton.setMargin(new Insets(2, 2, 2, 2));
		chooseButton.addActionListener(new FieldChooseListener(this));

		valueField.addKeyListener(new FieldKeyListener(this));

		searchButton.setIcon(new ImageIcon(getClass().
				getResource("/smpk/suchen.png")));
		searchButton.
				setToolTipText("<html>öffnet eine Auswahl der bereits verwendeten<br>Eintr"
				+ "äge in diesem Feld</html>");
		searchButton.setBorder(null);
		// Not focusable, so clicking it leaves keyboard focus where it was.
		searchButton.setFocusable(false);
		searchButton.setMargin(new Insets(0, 0, 0, 0));
		searchButton.addActionListener(new EntryPickListener(this));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The three parts sit in one row with the text field fixed at 117 pixels, vertically
		// centred on one line.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addGroup(layout.createSequentialGroup().
				addComponent(chooseButton).
				addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
				addComponent(valueField, GroupLayout.PREFERRED_SIZE,
				117, GroupLayout.PREFERRED_SIZE).
				addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
				addComponent(searchButton)));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).
				addComponent(searchButton).addComponent(valueField,
				GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
				GroupLayout.PREFERRED_SIZE).
				addComponent(chooseButton)));
	}

	/**
	 * setzt die Felder zurück.
	 */
	public final void reset() {
		// With fieldId back at 0, buildQuery returns null until a field is chosen again; the
		// listener is not notified here.
		this.fieldId = 0;
		this.valueField.setText("");
		this.chooseButton.setText("Feld wählen");
	}

	/**
	 * erzeugt aus der derzeitigen Einstellung einen passenden SQL-String.
	 * @return SQL-String oder null sofern kein gültiges Feld gewählt wurde
	 */
	public final String buildQuery() {
		// 0 means no field chosen, so this chooser adds no criterion.
		if (fieldId == 0) return null;
		else {
			String localIdent = this.ident;
			int localFieldId = this.fieldId;
			String text = valueField.getText();
			// Example: text "Berlin" in field 7 gives a DISTINCT(id_item) select on
			// VARIABLE_DATEN_VIEW, restricted by the text on daten and by id_feld = 7.
			QueryBuilder query = new QueryBuilder("VARIABLE_DATEN_VIEW");
			query.addLike("daten", text);
			if (localFieldId > 0) {
				query.addCondition("id_feld", "=", localFieldId);
			} else {
				query.addCondition("ident", "=", localIdent);
			}
			return query.buildSelect("DISTINCT(id_item)");
		}
	}

	/**
	 * aktiviert das Feld mit den gegebenen Eigenschaften
	 * @param ident ident
	 * @param changeListener ActionListener für Suchkriterum-Änderung
	 */
	public final void setField(String ident, ActionListener changeListener) {
		this.ident = ident;
		this.changeListener = changeListener;
	}

	/**
	 * hebt die Feldauswahl auf oder lässt ein Feld auswählen, in dem
	 * gesucht werden soll.
	 */
	static void chooseFieldPerformed(VariableFieldChooser chooser, ActionEvent event) {
		// A click while a field is chosen only clears the choice; the search text stays in the
		// text field.
		if (chooser.fieldId > 0) {
			chooser.fieldId = 0;
			chooser.chooseButton.setText("Feld wählen");
		} else {
			ArrayList fields = VariableFieldStore.loadFields(chooser.ident, 0);
			// loadFields returns null for a null or empty ident, so that case shows the same
			// message as having no fields.
			if (fields == null || fields.isEmpty()) {
				Dialogs.showMessage(chooser.getTopLevelAncestor(),
						"Es wurden noch keine benutzerdefinierten Felder angelegt.");
				return;
			}
			SelectionDialog dialog = new SelectionDialog("Suchen in Feld:", fields);
			Object selection = dialog.showDialog();
			// Any result that isn't a VariableEntry, null included, leaves no field chosen.
			if (selection instanceof VariableEntry) {
				VariableEntry entry = (VariableEntry) selection;
				// type holds the field's VARIABLE_FELDER id; the old text is cleared because it
				// belonged to the previous choice.
				chooser.fieldId = entry.type;
				chooser.valueField.setText("");
				chooser.chooseButton.setText(entry.key);
				chooser.chooseButton.setToolTipText(entry.key);
			}
		}
		// Reached on both branches, including an aborted selection, so the listener always
		// re-reads the criterion.
		chooser.changeListener.actionPerformed(null);
	}

	/**
	 * meldet jede Eingabe im Wertefeld als Änderung des Suchkriteriums.
	 */
	static void valueKeyReleased(VariableFieldChooser chooser, KeyEvent event) {
		// Every key release, even arrow or shift keys, triggers the listener.
		chooser.changeListener.actionPerformed(null);
	}

	/**
	 * lässt einen der bereits verwendeten Einträge des gewählten Feldes
	 * auswählen und übernimmt ihn in das Wertefeld.
	 */
	static void pickEntryPerformed(VariableFieldChooser chooser, ActionEvent event) {
		// Stored values are looked up by field id, so without a chosen field there is nothing to
		// offer.
		if (chooser.fieldId == 0) {
			Dialogs.showMessage(chooser.getTopLevelAncestor(),
					"Es wurde kein Feld ausgewählt, in dem gesucht werden soll");
			return;
		}
		// Distinct non-blank values of this field across all items, sorted by daten.
		ArrayList values = VariableFieldStore.loadDistinctValues(chooser.fieldId);
		if (values != null && !values.isEmpty()) {
			SelectionDialog dialog = new SelectionDialog("Eintrag auswählen", values, chooser.valueField);
			Object selection = dialog.showDialog();
			// A null selection keeps the current text, yet the listener below is still notified.
			if (selection != null) {
				chooser.valueField.setText(selection.toString());
			}
			chooser.changeListener.actionPerformed(null);
			return;
		}
		// Reached only when the field has no non-blank stored value.
		Dialogs.showMessage(chooser.getTopLevelAncestor(),
				"Für dieses Feld sind bisher keine Einträge vorhanden.");
	}

}
