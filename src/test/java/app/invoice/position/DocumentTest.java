/*
 * Exercises the payment and reminder rules of Document directly, without windows. Before each test
 * the program is started and a 119.00 article at VAT rate 1 is created; after each test no dialog
 * may remain and no uncaught exception may have been recorded. Calls that ask a question run via
 * later so the test thread can answer the dialog. Documents are read back with findById after each
 * step, so the assertions check stored values rather than objects in memory.
 */
package app.invoice.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.FakturaUi.article;
import static testsupport.DialogSteps.dialog;
import static testsupport.FakturaUi.document;
import static testsupport.CleanRun.noDialog;
import static testsupport.FakturaUi.remind;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import shop.article.Article;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * The rules of a document the invoice jobs rest on: Skonto when an invoice is paid, partial
 * invoices (Abschläge) that cover an invoice, and reminders (R_MAHNUNGEN) that turn an invoice
 * into a reminder with its fee and date.
 */
public class DocumentTest {

    private Article item;

    @Before
    public void start() throws Exception {
        RunningProgram.start();
        item = article("Regelposten", "119.00", 1);
    }

    @After
    public void nothingLeft() throws Exception {
        noDialog();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void settlingAsksWhetherSkontoWasTakenAndPaysThatTotal() throws Exception {
        Document withSkonto = skontoInvoice();
        // settle asks about Skonto here, so it runs via later and the dialog is answered from the
        // test thread.
        RunningProgram.later(() -> withSkonto.settle());
        // With 2% Skonto the 119.00 invoice is paid at 119.00 × 0.98 = 116.62; option 0 on the
        // dialog showing that amount accepts the discount, and the total itself is lowered to the
        // paid sum.
        answer(dialog("abzüglich Skonto: 116,62"), 0, null);
        noDialog();
        Document paid = Document.findById(withSkonto.documentId);
        assertTrue(paid.discountUsed);
        assertEquals(new BigDecimal("116.62"), paid.totalAmount);
        assertEquals(new BigDecimal("116.62"), paid.paidAmount);
        assertEquals(2, paid.getStatus());

        Document withoutSkonto = skontoInvoice();
        RunningProgram.later(() -> withoutSkonto.settle());
        // Declining Skonto pays the full 119.00 and leaves discountUsed false.
        testsupport.DialogSteps.press(dialog("Wurde Skonto in Anspruch genommen?"), "Nein");
        noDialog();
        paid = Document.findById(withoutSkonto.documentId);
        assertFalse(paid.discountUsed);
        assertEquals(new BigDecimal("119.00"), paid.paidAmount);
    }

    @Test
    public void payingAnInvoiceSettlesItsPartialInvoicesAndRevertingResetsThem() throws Exception {
        // Ten units of 119.00 give 1190.00; partial invoices of 300.00 and 200.00 leave 1190 − 500
        // = 690.00 remaining.
        Document invoice = document(1, item, "10");
        Document first = partial(invoice, "300.00");
        Document second = partial(invoice, "200.00");
        assertEquals(new BigDecimal("690.00"), invoice.getRemainingAmount());

        // Settling a partial invoice adds its 300.00 to the paid amount of the invoice it refers
        // to.
        first.settle();
        assertEquals(new BigDecimal("300.00"), Document.findById(invoice.documentId).paidAmount);
        // The invoice is reloaded before settling so it carries the payment just booked; settling
        // it pays the other partial invoice (200.00) and brings the invoice to its full 1190.00.
        Document reloaded = Document.findById(invoice.documentId);
        reloaded.settle();
        assertEquals(new BigDecimal("200.00"), Document.findById(second.documentId).paidAmount);
        assertEquals(new BigDecimal("1190.00"), Document.findById(invoice.documentId).paidAmount);

        // Resetting the invoice's payment also zeroes both partial invoices; signum is used
        // because a zero amount may come back with any scale.
        Document.findById(invoice.documentId).resetPayment();
        assertEquals(0, Document.findById(first.documentId).paidAmount.signum());
        assertEquals(0, Document.findById(second.documentId).paidAmount.signum());
        assertEquals(0, Document.findById(invoice.documentId).paidAmount.signum());
    }

    @Test
    public void remindersMakeAnInvoiceAReminderWithFeeDateAndText() throws Exception {
        Document invoice = document(1, item, "1");
        assertEquals("Rechnung", invoice.getTypeLabel());
        // A reminder 20 days back with fee 0 turns the label into "Zahlungserinnerung" and the
        // status into 5.
        remind(invoice, -20, "0", "Bitte zahlen Sie.");
        assertEquals("Zahlungserinnerung", Document.findById(invoice.documentId).getTypeLabel());
        assertEquals(5, invoice.getStatus());
        // A second reminder with a 5.00 fee turns it into "Mahnung", and its text becomes the
        // heading text.
        remind(invoice, -5, "5.00", "Letzte Mahnung.");
        Document reminded = Document.findById(invoice.documentId);
        assertEquals("Mahnung", reminded.getTypeLabel());
        assertEquals("Letzte Mahnung.", reminded.getHeadingText());
        // After recalculate the fee is part of the total: 119.00 + 5.00 = 124.00.
        reminded.recalculate();
        assertEquals(new BigDecimal("124.00"), reminded.totalAmount);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, -5);
        // DocumentDate holds the date of the latest reminder, five days back, compared by day of
        // the year; a newly created invoice that was never reminded has no entry.
        assertEquals(last.get(Calendar.DAY_OF_YEAR), DocumentDate.findByDocument(invoice.documentId).date.get(Calendar.DAY_OF_YEAR));
        assertEquals(null, DocumentDate.findByDocument(document(1, item, "1").documentId));
    }

    /**
     * One unit at 119.00 with 2.00 percent Skonto, saved so that settle sees the discount.
     */
    private Document skontoInvoice() {
        Document invoice = document(1, item, "1");
        invoice.discountPercent = new BigDecimal("2.00");
        invoice.save();
        return invoice;
    }

    /** A partial invoice (Abschlag) of the invoice, stored as PartialPaymentDialog stores one. */
    private static Document partial(Document invoice, String amount) {
        // The referenceId link to the invoice is what the tests above rely on when the invoice's
        // remaining and paid amounts change.
        Document partial = new Document(2, true);
        partial.referenceId = invoice.documentId;
        partial.totalAmount = new BigDecimal(amount);
        partial.save();
        return partial;
    }
}
