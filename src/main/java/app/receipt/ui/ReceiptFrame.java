/*
 * Shows the receipts in a read-only, single-selection table beside an edit form and a toolbar,
 * whose buttons reach this frame's package-level methods through small listener classes. The field
 * receipt is the shared state: selecting a row points it at an entry of the receipts list and
 * fills the form, Save copies the form back into it, stores it and reloads the table, and Delete
 * removes it after confirmation. The receipts list must stay in the table's model order, because
 * the selection is mapped onto it through convertRowIndexToModel. Printing saves first when the
 * Save button is enabled, and otherwise only reads the form.
 */
package app.receipt.ui;

import Control.AppPaths;
import Layouts.FormularLayout;
import Tools.fileutil.NumberParser;
import Tools.messages.Dialogs;
import Tools.swing.AppHelper;
import Tools.widgets.DatePicker;
import Tools.widgets.ToolBar;
import app.invoice.DocumentExport;
import app.main.ModuleFrame;
import app.receipt.model.Receipt;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import javax.swing.SwingConstants;

/**
 * Modul "Quittungen": Quittungen erfassen, bearbeiten und löschen, einzeln drucken (Vorlage
 * Faktura/Quittung.odt) oder als Liste (Faktura/Liste Quittungen.odt).
 */
public class ReceiptFrame extends ModuleFrame {

    private final JXTable table;
    private final JTextField numberField, fromField, amountField, wordsField, purposeField, vatField;
    private final DatePicker datePicker;
    private final JButton saveButton, deleteButton;
    /** Die Quittungen der Tabelle (Modellindex) */
    private ArrayList<Receipt> receipts;
    /** Die Quittung im Formular; eine neue hat die ID 0 */
    private Receipt receipt;

    public ReceiptFrame() {
        receipts = new ArrayList<Receipt>();
        receipt = new Receipt();
        table = new JXTable();
        table.setEditable(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every final selection change calls showSelected, including the change caused by
        // clearSelection, which showSelected ignores because no row is selected.
        table.getSelectionModel().addListSelectionListener(new ReceiptSelectionListener(this));
        numberField = new JTextField(25);
        datePicker = new DatePicker();
        fromField = new JTextField();
        amountField = new JTextField();
        wordsField = new JTextField();
        purposeField = new JTextField();
        vatField = new JTextField();

        ToolBar toolBar = new ToolBar();
        toolBar.add(createButton("Neu", "neu", new NewReceiptListener(this)));
        // Save and Delete are kept as fields so that onActivate can enable or disable them and
        // printReceipt can test whether saving is allowed.
        saveButton = createButton("Speichern", "speichern", new SaveReceiptListener(this));
        toolBar.add(saveButton);
        deleteButton = createButton("Löschen", "loeschen", new DeleteReceiptListener(this));
        toolBar.add(deleteButton);
        toolBar.add(createButton("Drucken", "drucken", new PrintReceiptListener(this)));
        toolBar.add(createButton("Liste drucken", "drucken", new PrintReceiptListListener(this)));

        JPanel form = new JPanel(new FormularLayout());
        form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        form.add(new JLabel("Nr.")); form.add(numberField);
        form.add(new JLabel("Datum")); form.add(datePicker);
        form.add(new JLabel("Von")); form.add(fromField);
        form.add(new JLabel("Betrag")); form.add(amountField);
        form.add(new JLabel("in Worten")); form.add(wordsField);
        form.add(new JLabel("Verwendungszweck")); form.add(purposeField);
        form.add(new JLabel("MwSt-Satz (%)")); form.add(vatField);
        JPanel formPanel = new JPanel(new BorderLayout());
        formPanel.add(form, BorderLayout.NORTH);

        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(formPanel, BorderLayout.EAST);
        pack();
    }

    private JButton createButton(String text, String icon, ActionListener listener) {
        // The icon name becomes a classpath resource under /smp1/; for example, "loeschen"
        // resolves to /smp1/loeschen.png.
        JButton button = new JButton(text, new ImageIcon(getClass().getResource("/smp1/" + icon + ".png")));
        // Non-focusable buttons leave keyboard focus in the form field being edited when a toolbar
        // button is clicked.
        button.setFocusable(false);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.addActionListener(listener);
        return button;
    }

    @Override
    protected String getModuleTitle() {
        return "Quittungen";
    }

    @Override
    protected void loadContent() {
        // The form starts with an empty receipt dated today; the table rows come only from
        // refreshContent.
        newReceipt();
    }

    @Override
    protected void refreshContent() {
        // A new zero-row model replaces the old one on each call, so rows never accumulate. The
        // receipts list is replaced in the same call, so model row i is always receipts.get(i).
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Nr.", "Datum", "Von", "Betrag", "Verwendungszweck", "MwSt-Satz" }, 0);
        receipts = Receipt.listAll();
        for (Receipt r : receipts) {
            model.addRow(new Object[] { r.number, AppHelper.formatDate(r.date), r.from, NumberParser.formatDecimal(r.amount),
                    r.purpose, NumberParser.formatDecimal(r.vatRate, -1) });
        }
        table.setModel(model);
    }

    @Override
    protected void onActivate(boolean enabled) {
        saveButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    /** Zeigt die gewählte Quittung im Formular */
    final void showSelected() {
        // This is a view index, and sorting can make it differ from the model index. It is -1
        // after clearSelection, and in that case the form is left as it is.
        int row = table.getSelectedRow();
        if (row < 0) return;
        // The form now edits the list entry itself, so readFields changes that object directly.
        receipt = receipts.get(table.convertRowIndexToModel(row));
        showReceipt();
    }

    private void showReceipt() {
        numberField.setText(receipt.number);
        datePicker.setDate(receipt.date);
        fromField.setText(receipt.from);
        amountField.setText(NumberParser.formatDecimal(receipt.amount));
        wordsField.setText(receipt.amountInWords);
        purposeField.setText(receipt.purpose);
        vatField.setText(NumberParser.formatDecimal(receipt.vatRate, -1));
    }

    private void readFields() {
        // Writes into whichever object receipt currently is: a new one with id 0 or an entry of
        // the receipts list.
        receipt.number = numberField.getText();
        receipt.date = datePicker.getDate();
        receipt.from = fromField.getText();
        receipt.amount = NumberParser.parseField(amountField, 2, true);
        receipt.amountInWords = wordsField.getText();
        receipt.purpose = purposeField.getText();
        receipt.vatRate = NumberParser.parseField(vatField, -1, true);
    }

    final void newReceipt() {
        // With the selection cleared, no row seems to belong to the new receipt, and the listener
        // finds row -1 and returns.
        table.clearSelection();
        receipt = new Receipt();
        receipt.date = Calendar.getInstance();
        showReceipt();
    }

    final void saveReceipt() {
        readFields();
        // After refreshContent, receipts holds freshly loaded objects, so the form's receipt is no
        // longer one of them, but a further save still writes through it.
        receipt.save();
        refreshContent();
    }

    final void deleteReceipt() {
        // An id of 0 or less means the receipt in the form was never stored, for example right
        // after newReceipt, so there is nothing to delete.
        if (receipt.id <= 0) {
            Dialogs.showMessage(this, "Bitte eine Quittung auswählen.");
            return;
        }
        // If the user declines, nothing changes and the form keeps showing the receipt.
        if (!Dialogs.confirm("Soll die Quittung " + receipt.number + " gelöscht werden?")) return;
        receipt.delete();
        // The table is reloaded first and the form reset afterwards, so neither one keeps showing
        // the deleted receipt.
        refreshContent();
        newReceipt();
    }

    /** Druckt die Quittung des Formulars; wer bearbeiten darf, speichert sie vorher */
    final void printReceipt() {
        // When saving is allowed, the form is stored and the table reloaded before printing.
        // Otherwise readFields only updates the object in memory, so the printout matches the form
        // without storing it.
        if (saveButton.isEnabled()) saveReceipt();
        else readFields();
        DocumentExport.writeReceipt(receipt, AppPaths.findTemplate("Faktura", "Quittung.odt"));
    }

    /** Druckt alle Quittungen der Tabelle als Liste */
    final void printList() {
        // The ids follow the order of the receipts list, which is the order returned by listAll
        // and not the table's current view sort. An empty table passes an empty list.
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (Receipt r : receipts) ids.add(Integer.valueOf(r.id));
        DocumentExport.exportReceiptList(ids, AppPaths.findTemplate("Faktura", "Liste Quittungen.odt"));
    }
}
