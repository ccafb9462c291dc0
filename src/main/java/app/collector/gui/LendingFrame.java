/*
 * Module listing all loans of collection items from the secondary database connection, with
 * buttons to edit or delete the selected loan. refreshContent rebuilds the table model from
 * C_VERLEIH joined to C_ITEMS and fills loanIds in the same row order. getSelectedLoanId maps the
 * selected view row back to that list. editLoan opens LoanPanel in a confirm dialog, returnLoan
 * deletes the record after a confirmation, and both reload the table afterwards on success.
 */
package app.collector.gui;

import Control.Main;
import Control.database.DbQuery;
import Control.database.QueryBuilder;
import Tools.dialog.ConfirmDialog;
import Tools.messages.Dialogs;
import Tools.swing.FormattedCellRenderer;
import app.main.ModuleFrame;
import collector.gui.LoanPanel;
import modules.collector.model.LoanRecord;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Modul "Verleih": alle verliehenen Sammlungsobjekte; ein Verleih wird bearbeitet oder bei der
 * Rückgabe gelöscht.
 */
public class LendingFrame extends ModuleFrame {

    private final JXTable table = new JXTable();
    /** ID des Verleihs je Tabellenzeile (Modellindex) */
    private final ArrayList loanIds = new ArrayList();

    public LendingFrame() {
    }

    @Override
    protected String getModuleTitle() {
        return "Verleih";
    }

    @Override
    protected void loadContent() {
        table.setEditable(false);
        table.setDefaultRenderer(Object.class, new FormattedCellRenderer(0));
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton editButton = new JButton("Bearbeiten");
        editButton.addActionListener(new LoanEditListener(this));
        buttons.add(editButton);
        JButton returnButton = new JButton("Zurückgegeben (löschen)");
        returnButton.addActionListener(new LoanReturnListener(this));
        buttons.add(returnButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    @Override
    protected void refreshContent() {
        // Each refresh builds a new model that replaces the old one. loanIds is cleared in the
        // same step, so row i of the model always matches entry i of the list.
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Objekt", "Verliehen an", "ab", "bis", "Bemerkungen" }, 0);
        loanIds.clear();
        DbQuery query = Main.getSecondaryConnection();
        // The left join keeps loans whose item is missing, with a null name. The newest loans by
        // start date come first.
        query.executeQuery("SELECT v.ID, i.BEZEICHNUNG, v.NAME, v.VON, v.BIS, v.BEMERKUNGEN FROM C_VERLEIH v"
                + " LEFT JOIN C_ITEMS i ON i.ID = v.ID_ITEM ORDER BY v.VON DESC");
        while (query.next()) {
            loanIds.add(Integer.valueOf(query.getIntByName("ID")));
            model.addRow(new Object[] { query.getString("BEZEICHNUNG"), query.getString("NAME"), query.getDate("VON"),
                    query.getDate("BIS"), query.getString("BEMERKUNGEN") });
        }
        table.setModel(model);
    }

    @Override
    protected void onActivate(boolean enabled) {
    }

    /** ID des gewählten Verleihs, 0 ohne Auswahl */
    private int getSelectedLoanId() {
        int row = table.getSelectedRow();
        if (row < 0) {
            Dialogs.showMessage(this, "Bitte einen Verleih auswählen.");
            return 0;
        }
        // The view index is converted because sorting in the JXTable can put the rows in a
        // different order from the model.
        return ((Integer) loanIds.get(table.convertRowIndexToModel(row))).intValue();
    }

    final void editLoan() {
        LoanRecord loan = LoanRecord.load(getSelectedLoanId());
        if (loan != null && ConfirmDialog.showDialog(new LoanPanel(loan, 0))) refreshContent();
    }

    final void returnLoan() {
        int id = getSelectedLoanId();
        // Stops when nothing is selected or the question is declined; nothing is deleted in that
        // case.
        if (id <= 0 || !Dialogs.confirm("Ist das Objekt zurückgegeben? Der Verleih wird gelöscht.")) return;
        QueryBuilder builder = new QueryBuilder();
        builder.startDelete("C_VERLEIH");
        builder.addWhereInt("ID", id);
        builder.finishDelete();
        Main.getSecondaryConnection().executeRecord(builder);
        refreshContent();
    }
}
