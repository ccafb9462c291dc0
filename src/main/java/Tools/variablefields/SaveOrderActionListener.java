/*
 * Writes the order shown in the sort dialog back to the database. The list position of each entry
 * becomes its ORDERNR; then the dialog closes and the owner panel reloads.
 */
package Tools.variablefields;

import Control.Main;
import Control.database.DbQuery;
import Tools.Messages.ReorderableListPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.ListModel;

final class SaveOrderActionListener implements ActionListener {

	private VariableFieldListPanel owner;

	SaveOrderActionListener(VariableFieldListPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		try {
			// SortActionListener clears itemsPanel before adding the list, so the list is always
			// child 0; an empty panel makes getComponent throw into the catch below.
			ReorderableListPanel panel =
					(ReorderableListPanel) owner.itemsPanel.getComponent(0);
			if (panel != null) {
				// Liste ermitteln
				ListModel model = panel.getModel();
				for (int i = 0; i < model.getSize(); i++) {
					VariableEntry entry = (VariableEntry) model.getElementAt(i);
					int id = entry.type;
					// in Datenbank speichern
					DbQuery rs = Main.getSecondaryConnection();
					// Positions count from 0, so the third entry with field id 42 gets ORDERNR=2.
					rs.setSql("UPDATE VARIABLE_FELDER SET ORDERNR=" + i + " WHERE id=" + id);
					rs.execSql();
				}
			}
			owner.sortDialog.setVisible(false);
			owner.refresh();
		} catch (Exception exc) {
			JOptionPane.showMessageDialog(null, String.valueOf(exc), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
