/*
 * Checks that printing an invoice after a reminder fills the print template as a reminder. An
 * invoice is created, a reminder three days back with a 5.00 fee is recorded, and the export runs
 * via later while the test confirms the print notice. The written template content is then
 * searched for label, reminder date, text, fee and totals.
 */
package app.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.FakturaUi.article;
import static testsupport.DialogSteps.dialog;
import static testsupport.FakturaUi.document;
import static testsupport.CleanRun.noDialog;
import static testsupport.DialogSteps.press;
import static testsupport.FakturaUi.remind;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

import Tools.swing.AppHelper;
import app.invoice.position.Document;
import testsupport.FakturaUi;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * DocumentExport filling the Faktura print templates (ODT; printing writes no PDF, so the filled
 * content.xml of the written ODT is checked).
 */
public class DocumentExportTest {

    @After
    public void nothingLeft() throws Exception {
        noDialog();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void remindedInvoiceIsPrintedAsMahnungWithTheReminderDateAndFee() throws Exception {
        RunningProgram.start();
        Document invoice = document(1, article("Mahnposten", "119.00", 1), "1");
        // The 119.00 article at VAT rate 1 gives 100,00 net and 19,00 tax; the 5.00 fee raises the
        // total to 119 + 5 = 124,00, all checked below in German number format.
        remind(invoice, -3, "5.00", "Wir bitten um Zahlung.");
        // The export opens the "Hinweis zum Drucken" dialog, so it runs via later while the test
        // thread presses "Weiter".
        RunningProgram.later(() -> DocumentExport.documentExists(invoice, DocumentExport.getDefaultTemplate(invoice)));
        press(dialog("Hinweis zum Drucken"), "Weiter");
        noDialog();
        String content = FakturaUi.printed("Mahnung " + invoice.number + ".");
        Calendar reminded = Calendar.getInstance();
        reminded.add(Calendar.DAY_OF_MONTH, -3);
        // Values are matched between > and < so only whole text contents of the template count,
        // not parts of longer strings.
        assertTrue(content, content.contains(">Mahnung<") && content.contains(">" + AppHelper.formatDate(reminded) + "<"));
        assertTrue(content, content.contains(">Wir bitten um Zahlung.<"));
        assertTrue(content, content.contains(">Mahngebühr<") && content.contains(">5,00<"));
        assertTrue(content, content.contains(">124,00<") && content.contains(">19,00<") && content.contains(">100,00<"));
    }
}
