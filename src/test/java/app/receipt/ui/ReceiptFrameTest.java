/*
 * Each test opens the receipts module afresh, fills its named text fields on the event thread,
 * presses buttons by their text, and checks saved receipts through Receipt.listAll and printed
 * output through the print helper. Receipt numbers carry System.nanoTime so each test finds its
 * own receipts among those stored. After each test no dialog may remain open and no uncaught
 * exception may be recorded.
 */
package app.receipt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.DialogSteps.dialog;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.field;
import static testsupport.CleanRun.noDialog;
import static testsupport.DialogSteps.press;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Tools.swing.AppHelper;
import app.receipt.model.Receipt;
import testsupport.FakturaUi;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * The receipts module "Quittungen" (ReceiptFrame) of the Faktura product: a receipt is entered,
 * saved, listed, printed into its template, printed as a list and deleted.
 */
public class ReceiptFrameTest {

    /**
     * Set anew before each test.
     */
    private ReceiptFrame frame;

    @Before
    public void openModule() throws Exception {
        frame = DialogSteps.open(ReceiptFrame.class, "Quittungen", "Quittung");
    }

    @After
    public void nothingLeft() throws Exception {
        noDialog();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void receiptIsSavedListedAndPrinted() throws Exception {
        // The nanoTime suffix keeps the number apart from receipts stored by other tests and runs.
        String number = "Q" + System.nanoTime();
        // The amount is entered with a decimal comma and stored as 119.00; the VAT rate is
        // compared with compareTo, which ignores scale.
        enter(number, "Erika Mustermann", "119,00", "einhundertneunzehn", "Miete Mai", "19");
        press(frame, "Speichern");
        Receipt saved = find(number);
        assertEquals("Erika Mustermann", saved.from);
        assertEquals(new BigDecimal("119.00"), saved.amount);
        assertEquals(0, new BigDecimal(19).compareTo(saved.vatRate));
        JTable table = field(frame, "table");
        // Column 0 holds the number and column 3 the amount with a decimal comma; false if the row
        // is not listed.
        assertTrue(edt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (number.equals(table.getValueAt(row, 0))) {
                    return "119,00".equals(table.getValueAt(row, 3));
                }
            }
            return false;
        }));

        press(frame, "Drucken");
        // Printing shows the hint dialog first; Weiter continues and no other dialog may follow.
        press(dialog("Hinweis zum Drucken"), "Weiter");
        noDialog();
        // The printed file is looked up by the start of its name; its content must carry each
        // entered value and today's date.
        String content = FakturaUi.printed("Quittung " + number + ".");
        assertTrue(content, content.contains("Quittung Nr. " + number) && content.contains("Betrag: 119,00 EUR"));
        assertTrue(content, content.contains("inkl. 19 % MwSt.") && content.contains("in Worten: einhundertneunzehn"));
        assertTrue(content, content.contains("von: Erika Mustermann") && content.contains("für: Miete Mai"));
        assertTrue(content, content.contains(AppHelper.formatDate(Calendar.getInstance())));
    }

    @Test
    public void listPrintsTheListedReceiptsAndFindByIdsReadsOnlyTheGivenOnes() throws Exception {
        String first = "L" + System.nanoTime();
        String second = "L" + System.nanoTime();
        // Neu is pressed before each entry so each save adds its own receipt.
        press(frame, "Neu");
        // An empty VAT field is accepted.
        enter(first, "Anna", "10,00", "zehn", "Spende", "");
        press(frame, "Speichern");
        press(frame, "Neu");
        enter(second, "Bernd", "20,50", "zwanzig", "Beitrag", "7");
        press(frame, "Speichern");

        press(frame, "Liste drucken");
        press(dialog("Hinweis zum Drucken"), "Weiter");
        noDialog();
        String content = FakturaUi.printed("Liste Quittungen");
        // Values are matched as whole cell texts between '>' and '<'.
        assertTrue(content, content.contains(">" + first + "<") && content.contains(">Anna<") && content.contains(">10,00<"));
        assertTrue(content, content.contains(">" + second + "<") && content.contains(">20,50<") && content.contains(">7<"));

        // One id yields exactly that receipt, and an empty id list yields an empty result.
        ArrayList<Receipt> one = Receipt.findByIds(new ArrayList<Integer>(Arrays.asList(find(second).id)));
        assertEquals(1, one.size());
        assertEquals("Bernd", one.get(0).from);
        assertTrue(Receipt.findByIds(new ArrayList<Integer>()).isEmpty());
    }

    @Test
    public void selectedReceiptIsDeletedAfterConfirmation() throws Exception {
        String number = "D" + System.nanoTime();
        press(frame, "Neu");
        enter(number, "Clara", "5,00", "fünf", "Porto", "");
        press(frame, "Speichern");
        JTable table = field(frame, "table");
        // Selects the row with the matching number so Löschen acts on it.
        edt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (number.equals(table.getValueAt(row, 0))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
        press(frame, "Löschen");
        // Button index 0 of the confirmation confirms the deletion.
        answer(dialog("Soll die Quittung " + number + " gelöscht werden?"), 0, null);
        noDialog();
        for (Receipt r : Receipt.listAll()) {
            assertFalse(number.equals(r.number));
        }
        // After deletion the form's number field is empty.
        assertEquals("", edt(() -> ((JTextField) field(frame, "numberField")).getText()));
    }

    private void enter(String number, String from, String amount, String words, String purpose, String vat) throws Exception {
        edt(() -> {
            set("numberField", number);
            set("fromField", from);
            set("amountField", amount);
            set("wordsField", words);
            set("purposeField", purpose);
            set("vatField", vat);
        });
    }

    /**
     * Wraps the checked exception from field so set can run inside the edt lambda.
     */
    private void set(String name, String text) {
        try {
            ((JTextField) field(frame, name)).setText(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Receipt find(String number) {
        // Searches all stored receipts by number and fails if none matches.
        for (Receipt r : Receipt.listAll()) {
            if (number.equals(r.number)) {
                return r;
            }
        }
        throw new AssertionError("receipt " + number + " not stored");
    }
}
