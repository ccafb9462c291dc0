/*
 * Shows the values already stored for this field as a pick list. It loads the distinct values for
 * the entry's type; if the user picks one, it is copied into the panel's text field, and if there
 * are none, a notice is shown.
 */
package Tools.variablefields;

import Tools.dialog.SelectionDialog;
import Tools.messages.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Zeigt ein Auswahl-Popup mit den bisher in diesem Feld eingegebenen Werten an.
 */
final class SuggestListener implements ActionListener {

    private final VariableEditorPanel panel;

    SuggestListener(VariableEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        VariableEditorPanel pnl = panel;
        ArrayList<String> existing = VariableFieldStore.loadDistinctValues(pnl.variable.type); // aktuelle Vorschläge laden
        // A null list and an empty list both lead to the notice instead of an empty dialog.
        if (existing != null && !existing.isEmpty()) {
            SelectionDialog dlg = new SelectionDialog(pnl.variable.key + " auswählen", existing, pnl.valueField);
            final Object selected = dlg.showDialog();
            // A null selection, such as a cancelled dialog, leaves the text field as it was.
            if (selected != null) {
                pnl.valueField.setText(selected.toString());
            }
        } else {
            Dialogs.showMessage("Für dieses Feld sind bisher keine Einträge vorhanden.");
        }
    }
}
