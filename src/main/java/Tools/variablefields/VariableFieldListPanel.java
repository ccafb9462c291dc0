package Tools.variablefields;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.border.LineBorder;

/**
 * Editor with one VariableEditorPanel row per user-defined field of an ident. Its popup menu adds
 * new fields and opens a modal, undecorated dialog for reordering them.
 */
public final class VariableFieldListPanel extends JPanel {

	private JButton cancelButton;
	private JScrollPane scrollPane;
	JPanel itemsPanel;
	private JButton okButton;
	private JLabel titleLabel;
	private JMenuItem newFieldItem;
	private JMenuItem sortItem;
	private JPopupMenu popupMenu;
	JDialog sortDialog;
	private JPanel dialogPanel;
	private ArrayList rows;
	String ident;
	private int itemId;
	private ArrayList linkedItemIds;
	private ResourceBundle strings = ResourceBundle.getBundle("Tools/GlobalLanguageStrings");
	private LayoutManager defaultLayout;
	private boolean hasHelpText = false;
	private String helpText;

	/**
	 * Erzeugt einen neuen VariableFieldListPanel
	 * @param ident Bezug, mit dem die Felder gespeichert werden
	 */
	public VariableFieldListPanel(String ident) {
		super();
		this.ident = ident;
		// buildUi installs the 18x2 GridLayout. defaultLayout must be captured after that and
		// before refresh, because refresh may swap in a FlowLayout when no fields exist.
		buildUi();
		// Standard-Layout speichern
		defaultLayout = getLayout();
		refresh();
	}

	/**
	 * Erzeugt einen neuen VariableFieldListPanel
	 * @param ident Bezug, mit dem die Felder gespeichert werden
	 * @param helpText Text, der angezeigt wird, wenn noch keine Felder
	 * angelegt wurden
	 */
	public VariableFieldListPanel(String ident, String helpText) {
		super();
		this.ident = ident;
		buildUi();
		// helpText is set before refresh, because refresh reads it when the list is empty.
		this.helpText = helpText;
		hasHelpText = true;
		// Standard-Layout speichern
		defaultLayout = getLayout();
		refresh();
	}

	/**
	 * Erzeugt einen neuen VariableFieldListPanel mit 8 Zeilen
	 * @param ident Bezug, mit dem die Felder gespeichert werden
	 * @param rowHeight wird nicht ausgewertet
	 */
	public VariableFieldListPanel(String ident, int rowHeight) {
		super();
		this.ident = ident;
		buildUi();
		defaultLayout = getLayout();
		// This is always true after buildUi. Changing the stored layout instance means every later
		// refresh reuses the 8-row grid.
		if (defaultLayout instanceof GridLayout) {
			((GridLayout) defaultLayout).setRows(8);
		}
		refresh();
	}

	/**
	 * erstellt die UI-Komponenten des Panels.
	 */
	private void buildUi() {
		popupMenu = new JPopupMenu();
		newFieldItem = new JMenuItem();
		sortItem = new JMenuItem();
		// The sort dialog is created once per panel and reused by each sort action.
		sortDialog = new JDialog();
		dialogPanel = new JPanel();
		titleLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		scrollPane = new JScrollPane();
		itemsPanel = new JPanel();

		newFieldItem.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png")));
		ResourceBundle bundle = ResourceBundle.getBundle("Tools/JavaExtensions/GUI/ComponentsStrings");
		newFieldItem.setText(bundle.getString("New Field"));
		newFieldItem.addActionListener(new NewFieldActionListener(this));
		popupMenu.add(newFieldItem);

		sortItem.setIcon(new ImageIcon(getClass().getResource("/smp1/reihenfolge.png")));
		sortItem.setText(bundle.getString("Sortieren"));
		sortItem.addActionListener(new SortActionListener(this));
		popupMenu.add(sortItem);

		sortDialog.setModal(true);
		sortDialog.setUndecorated(true);

		dialogPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));

		titleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		titleLabel.setText(bundle.getString("Sortierdialog"));

		okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png")));
		okButton.setText(bundle.getString("OK"));
		okButton.addActionListener(new SaveOrderActionListener(this));

		cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png")));
		cancelButton.setText(bundle.getString("Cancel"));
		cancelButton.addActionListener(new CancelActionListener(this));

		itemsPanel.setLayout(new BorderLayout());

		scrollPane.setViewportView(itemsPanel);

		GroupLayout dialogPanelLayout = new GroupLayout(dialogPanel);
		dialogPanel.setLayout(dialogPanelLayout);
		dialogPanelLayout.setHorizontalGroup(
				dialogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addGroup(dialogPanelLayout.createSequentialGroup().
				addContainerGap().
				addGroup(dialogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE).
				addComponent(titleLabel).
				addGroup(dialogPanelLayout.createSequentialGroup().
				addComponent(okButton).
				addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 226, Short.MAX_VALUE).
				addComponent(cancelButton))).
				addContainerGap()));
		dialogPanelLayout.setVerticalGroup(
				dialogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addGroup(dialogPanelLayout.createSequentialGroup().
				addContainerGap().
				addComponent(titleLabel).
				addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
				addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE).
				addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
				addGroup(dialogPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
				addComponent(okButton).
				addComponent(cancelButton)).
				addContainerGap()));

		GroupLayout sortDialogLayout = new GroupLayout(sortDialog.getContentPane());
		sortDialog.getContentPane().setLayout(sortDialogLayout);
		sortDialogLayout.setHorizontalGroup(
				sortDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addComponent(dialogPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		sortDialogLayout.setVerticalGroup(
				sortDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addComponent(dialogPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		this.setComponentPopupMenu(popupMenu);
		// Because the row count is non-zero, GridLayout derives the columns from the component
		// count. For example, 20 editors in 18 rows give 2 columns, filled row by row.
		this.setLayout(new GridLayout(18, 2));
	}

	/**
	 * setzt die zu bearbeitende Item-Id, so dass die Werte automatisch
	 * geladen werden
	 * @param itemId die Id des Items, für das die Werte angezeigt werden
	 */
	public final void setItemId(int itemId) {
		// An item id of 0 shows only the field definitions, with no values.
		this.itemId = itemId;
		refresh();
	}

	/**
	 * lädt alle Felder aus der Datenbank und aktualisiert den Dialog.
	 */
	final void refresh() {
		// The rows are rebuilt from the database, so unsaved input in the previous editors is
		// discarded. ident must be non-empty, because the loaded list is dereferenced without a
		// null check.
		removeAll();
		rows = new ArrayList();
		// Werte aus der Datenbank laden
		ArrayList dbValues = VariableFieldStore.loadFields(ident, itemId);
		// alle Felder anzeigen
		if (dbValues.isEmpty()) {
			// When no fields exist, a single help label is shown in a FlowLayout.
			setLayout(new FlowLayout());
			String text;
			if (hasHelpText) {
				text = helpText;
			} else {
				text = strings.getString("Hilfe.VariableFelder");
			}
			add(new JLabel(text));
		} else {
			// This restores the grid after an earlier empty state.
			setLayout(defaultLayout);
		}
		Iterator iterator = dbValues.iterator();
		while (iterator.hasNext()) {
			VariableEntry variable = (VariableEntry) iterator.next();
			VariableEditorPanel editor = new VariableEditorPanel(variable);
			add(editor);
			rows.add(editor);
		}
		updateUI();
	}

	/**
	 * navigiert durch die erzeugten Zeilen und sammelt die Daten ein.
	 * Sollte noch gespeichert werden.
	 * @return ArrayList mit den VariableEntry-Objekten aller Zeilen
	 */
	public final ArrayList collectValues() {
		// The order follows refresh, which is ORDERNR order.
		ArrayList list = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			VariableEditorPanel editor = (VariableEditorPanel) rows.get(i);
			VariableEntry variable = editor.getVariable();
			list.add(variable);
		}
		return list;
	}

	/**
	 * speichert die angezeigten Variablen in der Datenbank ab.
	 */
	public final void saveValues() {
		ArrayList variables = collectValues();
		// Without linked ids, every row is saved for itemId itself.
		if (linkedItemIds == null) {
			VariableFieldStore.saveFields(variables, itemId);
		} else {
			VariableFieldStore.saveFields(variables, itemId);
			// alle Einträge eines gekoppelten Items holen
			Iterator iterator = linkedItemIds.iterator();
			while (iterator.hasNext()) {
				// The linked id list must contain Integer objects.
				int id = ((Integer) iterator.next()).intValue();
				// Daten laden und anpassen
				ArrayList currentVariables = VariableFieldStore.loadFields(ident, id);
				ArrayList linkedVariables = new ArrayList();
				Iterator iterator2 = variables.iterator();
				while (iterator2.hasNext()) {
					VariableEntry sourceVariable = (VariableEntry) iterator2.next();
					Iterator iterator3 = currentVariables.iterator();
					while (iterator3.hasNext()) {
						VariableEntry currentVariable = (VariableEntry) iterator3.next();
						// wenn es sich um die gleiche Variable handelt...
						if (sourceVariable.type == currentVariable.type) {
							// ... und der Originaleintrag nicht leer ist...
							if (!sourceVariable.isBlank()) {
								// ... und wenn sich die Daten geändert haben...
								if (!sourceVariable.value.equals(currentVariable.value)) {
									// ..., dann Wert ändern
									currentVariable.value = sourceVariable.value;
									// Only non-blank source values that differ are copied. A field
									// left empty here keeps the linked item's value; for example,
									// a linked "red" survives an empty field but is replaced by
									// "blue".
									linkedVariables.add(currentVariable);
								}
							}
						}
					}
				}
				// Daten verlinken
				VariableFieldStore.saveFields(linkedVariables, id);
			}
		}
	}

	/**
	 * setzt die Item-Ids auf die gegebenen Werte, die bei saveValues() mit
	 * gespeichert werden (Zusammenfügen von Daten)
	 * @param linkedIds Item-Ids für saveValues()
	 */
	public final void setLinkedItemIds(ArrayList linkedIds) {
		// Passing null switches saving back to itemId alone.
		linkedItemIds = linkedIds;
	}

}
