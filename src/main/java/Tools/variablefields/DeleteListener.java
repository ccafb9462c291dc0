/*
 * Handles the delete item of a variable field's popup menu. After the user confirms, it deletes
 * the field's row from VARIABLE_FELDER, matched on the entry's type, and then removes the panel
 * from its parent container.
 */
package Tools.variablefields;

import Control.Main;
import Control.database.DbQuery;
import Tools.messages.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Listener für das Löschen dieses Variablenfeldes.
 */
final class DeleteListener implements ActionListener {

    private final VariableEditorPanel panel;

    DeleteListener(VariableEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Nachfragen...
        VariableEditorPanel pnl = panel;
        // The prompt begins with the raw key, not the localized label that the panel shows.
        final String msg = pnl.variable.key + " " + pnl.bundle.getString("reallydelete");
        if (Dialogs.confirm(msg)) {
            // Feld in der Datenbank löschen.
            final int type = pnl.variable.type;
            // The row is deleted first and the panel is removed afterwards, so a declined
            // confirmation changes neither.
            final DbQuery db = Main.getSecondaryConnection();
            db.setSql("DELETE FROM VARIABLE_FELDER WHERE id=" + type);
            db.execSql();

            // The cast requires the panel to sit directly in a JPanel; updateUI makes that parent
            // redraw without the removed row.
            final JPanel parent = (JPanel) pnl.getParent();
            parent.remove(pnl);
            parent.updateUI();
        }
    }
}
