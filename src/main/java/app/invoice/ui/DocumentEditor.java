/*
 * Edits the base fields of a Document inside a BasePanel. initPanel builds a two-column
 * label/field grid above a scrolling text area, loadData copies the entity's fields into the
 * widgets, and saveData writes them back field by field. Both loadData and saveData cast
 * getEntity() to Document, so the panel must hold a Document before either of them runs.
 * disableActions makes the whole editor read-only.
 */
package app.invoice.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import Tools.fileutil.NumberParser;
import Tools.gui.panels.BasePanel;
import Tools.widgets.DatePicker;
import app.contacts.ContactHelper;
import app.invoice.position.Document;
import app.model.ComboItem;

/**
 * Basis-Daten eines Dokuments: Nummer, Datum, Leistungszeitraum, Zahlungsziel, Skonto,
 * Zahlungsart, Zeichen und eigener Text.
 */
public final class DocumentEditor extends BasePanel {
    private JTextField numberField = new JTextField();
    private DatePicker dateField = new DatePicker();
    private DatePicker serviceFromField = new DatePicker();
    private DatePicker serviceToField = new DatePicker();
    private DatePicker dueDateField = new DatePicker();
    private JTextField discountField = new JTextField();
    private DatePicker discountDateField = new DatePicker();
    private JComboBox paymentBox = new JComboBox();
    private JTextField initialsField = new JTextField();
    private JTextArea textArea = new JTextArea(6, 40);
    /**
     * The grid has any number of rows and exactly two columns, so each addRow call fills one row:
     * label on the left, field on the right.
     */
    private JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));

    protected String getTitle() {
        return "Basis-Daten";
    }

    protected void initPanel() {
        setLayout(new BorderLayout(5, 5));
        // Fills the payment combo from the contact helper's payment methods; selectById in
        // loadData and getSelectedId in saveData both work on these items.
        ComboItem.setComboModel(ContactHelper.getPaymentMethods(), paymentBox);
        addRow("Nr.", numberField);
        addRow("Datum", dateField);
        addRow("Leistung von", serviceFromField);
        addRow("Leistung bis", serviceToField);
        addRow("Zahlungsziel", dueDateField);
        addRow("Skonto (%)", discountField);
        addRow("Skonto bis", discountDateField);
        addRow("Zahlungsart", paymentBox);
        addRow("Zeichen", initialsField);
        add(form, BorderLayout.NORTH);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    private void addRow(String label, JComponent field) {
        form.add(new JLabel(label));
        form.add(field);
    }

    protected void loadData() {
        Document d = (Document) getEntity();
        numberField.setText(d.number);
        dateField.setDate(d.date);
        serviceFromField.setDate(d.serviceFrom);
        serviceToField.setDate(d.serviceTo);
        dueDateField.setDate(d.dueDate);
        // The discount is shown with -1 as the formatDecimal scale argument, while saveData parses
        // it back with 2 as the scale argument.
        discountField.setText(NumberParser.formatDecimal(d.discountPercent, -1));
        discountDateField.setDate(d.discountDate);
        ComboItem.selectById(d.paymentTypeId, paymentBox);
        initialsField.setText(d.initials);
        textArea.setText(d.customText);
    }

    protected void saveData() {
        Document d = (Document) getEntity();
        d.number = numberField.getText();
        d.date = dateField.getDate();
        d.serviceFrom = serviceFromField.getDate();
        d.serviceTo = serviceToField.getDate();
        d.dueDate = dueDateField.getDate();
        // Free text becomes the discount percentage here; whatever parseDecimal returns for
        // unparsable input is stored on the document as is.
        d.discountPercent = NumberParser.parseDecimal(discountField.getText(), 2, true);
        d.discountDate = discountDateField.getDate();
        d.paymentTypeId = ComboItem.getSelectedId(paymentBox);
        d.initials = initialsField.getText();
        d.customText = textArea.getText();
    }

    protected void disableActions() {
        // Disabling the grid panel does not disable its children in Swing, so each label and field
        // is disabled in the loop. The text area is only made uneditable, so its text can still be
        // scrolled and selected.
        form.setEnabled(false);
        for (java.awt.Component c : form.getComponents()) {
            c.setEnabled(false);
        }
        textArea.setEditable(false);
    }
}
