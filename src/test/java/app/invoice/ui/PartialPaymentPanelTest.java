/*
 * Tests the partial-invoice page of the invoice editor. It opens an invoice editor with that page
 * and creates a partial invoice through its dialog. An amount above the remainder is refused with
 * a message, while a valid one lowers the remainder and the paid sum at once. The stored partial
 * document is then read back from the database. A delivery note's editor is also checked to open
 * without the page.
 */
package app.invoice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.FakturaUi.article;
import static testsupport.DialogSteps.dialog;
import static testsupport.FakturaUi.document;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.field;
import static testsupport.CleanRun.noDialog;
import static testsupport.DialogSteps.press;

import java.awt.Dialog;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import Tools.gui.view.ViewOpener;
import app.invoice.position.Document;
import testsupport.FakturaUi;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * The "Abschläge" page of the document editor: partial invoices of an invoice, limited to the
 * amount the earlier ones leave; the editor of another type opens without it.
 */
public class PartialPaymentPanelTest {

    @After
    public void nothingLeft() throws Exception {
        // Runs after each test: no dialog may still be open and no uncaught exception may have
        // been recorded while the test ran.
        noDialog();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void newPartialInvoiceIsLimitedToTheRemainingAmount() throws Exception {
        DialogSteps.open(InvoiceListFrame.class, "Einkauf /\nVerkauf", "Rechnung");
        Document invoice = document(1, article("Bauleistung", "119.00", 1), "10");
        // The editor is opened through RunningProgram.later and then found by its title with
        // dialog(), not taken from a return value.
        RunningProgram.later(() -> ViewOpener.open(null, DocumentView.class, invoice, false, PartialPaymentPanel.class));
        Dialog editor = dialog("Rechnung " + invoice.number);
        PartialPaymentPanel page = RunningProgram.find(editor, PartialPaymentPanel.class).get(0);
        assertEquals("1.190,00", label(page, "remainderValue"));

        press(page, "neuer Abschlag");
        Dialog partial = dialog("Abschlagsrechnung bearbeiten");
        // The partial dialog offers a button labelled with the full remainder, here 1.190,00.
        assertEquals("1.190,00", DialogSteps.button(partial, "1.190,00").getText());
        JTextField amount = field(partial, "amountField");
        edt(() -> amount.setText("1.200,00"));
        press(partial, "OK");
        // 1.200,00 exceeds the remainder of 1.190,00, so OK brings up the error message, which is
        // closed with its first option.
        answer(dialog("Ungültiger Betrag."), 0, null);
        edt(() -> amount.setText("500"));
        press(partial, "OK");
        // 1.190,00 minus the 500,00 just entered leaves 690,00.
        assertEquals("690,00", label(page, "remainderValue"));
        assertEquals("500,00", label(page, "paidValue"));
        // The editor is cancelled, yet the assertions below find the partial invoice stored, so it
        // is saved on its own dialog's OK.
        press(editor, "Abbrechen");
        noDialog();

        // MAX(ID) picks the newest type-2 document whose ID_BEZUG points at this invoice.
        Document stored = Document.findById(((Number) FakturaUi.value(
                "SELECT MAX(ID) FROM R_DOKUMENTE WHERE TYP=2 AND ID_BEZUG=" + invoice.documentId)).intValue());
        assertEquals(new BigDecimal("500.00"), stored.totalAmount);
        assertEquals("Abschlag", stored.getTypeLabel());
        assertEquals(new BigDecimal("690.00"), invoice.getRemainingAmount());

        // the other types have no partial payments: their editor opens without the page
        Document delivery = document(3, article("Lieferposten", "11.90", 1), "1");
        // Passing null instead of the page class still opens the editor normally.
        RunningProgram.later(() -> ViewOpener.open(null, DocumentView.class, delivery, false, null));
        Dialog other = dialog("Lieferschein " + delivery.number);
        assertTrue(RunningProgram.find(other, PartialPaymentPanel.class).isEmpty());
        press(other, "Abbrechen");
        noDialog();
    }

    /**
     * Reads the label's text on the event thread, where Swing components are to be accessed.
     */
    private static String label(PartialPaymentPanel page, String name) throws Exception {
        JLabel label = field(page, name);
        return edt(() -> label.getText());
    }
}
