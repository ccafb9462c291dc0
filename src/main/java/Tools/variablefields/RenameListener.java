/*
 * Renames a variable field. The prompt is prefilled with the displayed label, and a non-empty
 * answer becomes the entry's new key, is stored through saveEntry and is shown again.
 */
package Tools.variablefields;

import Tools.messages.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für das Umbenennen eines Variablenfeldes.
 */
final class RenameListener implements ActionListener {

    private final VariableEditorPanel panel;

    RenameListener(VariableEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        VariableEditorPanel pnl = panel;
        String newName;
        // Null means the prompt was cancelled, and an empty answer is ignored as well, so this
        // path never sets the key to empty.
        if ((newName = Dialogs.askInput(pnl, pnl.bundle.getString("Neuer Feldname"), pnl.nameLabel.getText())) != null) {
            // Feld in der Datenbank aktualisieren.
            if (!newName.isEmpty()) {
                pnl.variable.key = newName;
                pnl.variable.saveEntry();
                // setVariable refreshes the label, which now shows the localized text for the new
                // key or the key itself.
                pnl.setVariable(pnl.variable);
            }
        }
    }
}
