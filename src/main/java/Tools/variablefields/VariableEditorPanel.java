/*
 * Shows one variable field as a row with a label, a text field and a suggestion button, and passes
 * itself to three listeners that read and change its package-visible members. setVariable binds a
 * VariableEntry to the row, and getVariable writes the typed text back into that same entry before
 * returning it. The label's popup menu offers rename and delete. The panel edits the entry object
 * it was given, so changes made through the listeners or getVariable act on the caller's object.
 */
package Tools.variablefields;

import Tools.messages.AutoCompleter;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Ein einzelnes Variablenfeld.
 */
public final class VariableEditorPanel extends javax.swing.JPanel {

    /** Das Datenobjekt, dessen Daten dargestellt werden */
    VariableEntry variable;

    /**
     * Holds the prompt texts read by RenameListener and DeleteListener; each panel instance loads
     * it.
     */
    ResourceBundle bundle = ResourceBundle.getBundle("Modules.Collector.GUI.CollectorStrings");

    /**
     * Creates new form VariablenFeld
     */
    public VariableEditorPanel() {
        // This form leaves variable null, so setVariable must be called before getVariable or any
        // menu or button action, because all of them dereference it.
        initComponents();
    }

    public VariableEditorPanel(VariableEntry var) {
        super();
        initComponents();
        setVariable(var);
        // Autocompletion is installed only by this constructor, not by the no-argument one.
        AutoCompleter.install(valueField);
    }

//---------------------------------------------------------------

    final void setVariable(VariableEntry var) {
        this.variable = var;
        // The label shows the localized text from getLabel, while the delete prompt and the rename
        // step work on the raw key.
        nameLabel.setText(var.getLabel());
        // A null value gives an empty text field, since JTextComponent.setText treats null as
        // deleting the old text.
        valueField.setText(var.value);
    }

    /**
     * Liefert das aktuelle Variable-Objekt zurück, mit dem aktuellsten Wert.
     * @return
     */
    public final VariableEntry getVariable() {
        // The typed text is copied into the entry on every call, so callers get the current input
        // even if it was never saved.
        variable.value = valueField.getText();
        return variable;
    }

//---------------------------------------------------------------

    private void initComponents() {

        this.popupMenu = new javax.swing.JPopupMenu();
        this.renameItem = new javax.swing.JMenuItem();
        this.deleteItem = new javax.swing.JMenuItem();
        this.nameLabel = new javax.swing.JLabel();
        this.valueField = new javax.swing.JTextField();
        this.suggestButton = new javax.swing.JButton();

        // Each icon path must exist on the classpath, because a null URL from getResource would
        // make the ImageIcon constructor fail.
        this.renameItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/umbenennen.png"))); // NOI18N
        ResourceBundle bundle = ResourceBundle.getBundle("Modules/Collector/GUI/CollectorStrings"); // NOI18N
        this.renameItem.setText(bundle.getString("Umbenennen")); // NOI18N
        this.renameItem.addActionListener(new RenameListener(this));
        this.popupMenu.add(this.renameItem);

        this.deleteItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N
        this.deleteItem.setText("Löschen");
        this.deleteItem.addActionListener(new DeleteListener(this));
        this.popupMenu.add(this.deleteItem);

        this.nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.nameLabel.setText("Label");
        // Rename and delete can be reached only through this right-click menu on the label.
        this.nameLabel.setComponentPopupMenu(this.popupMenu);

        this.suggestButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smpk/suchen.png"))); // NOI18N
        this.suggestButton.setToolTipText("<html>öffnet eine Auswahl der bereits verwendeten<br>Einträge in diesem Feld</html>");
        this.suggestButton.setBorder(null);
        // Not focusable, so clicking the button does not take focus away from the text field.
        this.suggestButton.setFocusable(false);
        this.suggestButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        this.suggestButton.addActionListener(new SuggestListener(this));

        GroupLayout groupLayout = new GroupLayout(this);
        this.setLayout(groupLayout);
        // The label and the text field grow from preferred widths of 169 and 177 to any width,
        // while the button keeps its own size at the right edge.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup().addContainerGap().addComponent(this.nameLabel, -1, 169, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.valueField, -1, 177, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.suggestButton).addContainerGap()));
        // Vertically the three components are centered on one row 3 pixels below the top; -2
        // (PREFERRED_SIZE) fixes the text field at its preferred height.
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(3, 3, 3).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(this.suggestButton).addComponent(this.valueField, -2, -1, -2).addComponent(this.nameLabel)).addContainerGap(-1, Short.MAX_VALUE)));
    }

    /**
     * Package-visible so the listeners can read the label text and set the field text.
     */
    JLabel nameLabel;
    JTextField valueField;
    private JButton suggestButton;
    private JPopupMenu popupMenu;
    private JMenuItem deleteItem;
    private JMenuItem renameItem;
    // End of variables declaration
}
