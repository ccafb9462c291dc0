package Tools.variablefields;

import Layouts.VerticalLayout;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Read-only view of the filled fields of one item. Each field is one name/value row in a vertical
 * list.
 */
public final class VariableFieldValuesPanel extends JScrollPane {

	private JPanel itemsPanel;

	/**
	 * Erzeugt einen neuen VariableFieldValuesPanel.
	 */
	public VariableFieldValuesPanel() {
		super();
		itemsPanel = new JPanel();

		itemsPanel.setLayout(new VerticalLayout());

		setViewportView(itemsPanel);
	}

	/**
	 * entfernt alle Unterkomponenten.
	 */
	public final void clear() {
		// Unlike loadValues, no updateUI follows here.
		itemsPanel.removeAll();
	}

	/**
	 * lädt und füllt die Oberfläche mit den Variablen für das angegebene Item
	 * @param ident Objekt-Kategorie
	 * @param itemId Id des Items
	 */
	public final void loadValues(String ident, int itemId) {
		itemsPanel.removeAll();
		// Ids of 0 or less show nothing and return right after updateUI.
		if (itemId <= 0) {
			updateUI();
			return;
		}
		ArrayList list = VariableFieldStore.loadFilledFields(ident, itemId);
		if (list != null) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				VariableEntry entry = (VariableEntry) iterator.next();
				if (entry != null) {
					String name = entry.key;
					String value = entry.value;
					if (name != null) {
						if (value != null) {
							if (!name.isEmpty()) {
								if (!value.isEmpty()) {
									// neues Panel mit Feld/Wert erzeugen
									JPanel template = new JPanel();
									// The one-row, two-column grid gives the name and the value
									// equal halves.
									template.setLayout(new GridLayout(1, 2));
									JLabel nameLabel = new JLabel(name);
									JLabel valueLabel = new JLabel(value);
									template.add(nameLabel);
									template.add(valueLabel);
									// Panel hinzufügen
									itemsPanel.add(template);
								}
							}
						}
					}
				}
			}
		}
		updateUI();
	}

}
