/*
 * Checks the invoice position editor through its real Swing dialogs. showDialog opens a
 * PositionEditDialog and stores it with its window in fields. type, text and assertFields then
 * reach the dialog's price fields by name, typing a value and sending Enter, then reading back how
 * the linked fields followed, with worked prices in German number format. Other tests open a
 * document in DocumentView, give checked positions a discount through the context menu or
 * DiscountListener, and check the stored items. One test swaps the static start-up settings by
 * reflection and restores them at the end. After each test no dialog may be open and no exception
 * may have been caught.
 */
package app.calc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.DialogSteps.dialog;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.field;
import static testsupport.CleanRun.noDialog;
import static testsupport.DialogSteps.press;

import java.awt.Dialog;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Tools.dialog.ConfirmDialog;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import app.invoice.ui.DocumentView;
import app.invoice.ui.InvoiceListFrame;
import testsupport.FakturaUi;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * The position editor of a document: the position dialog (PositionEditDialog) whose price fields
 * are linked by FieldCalculator, and the discount on the checked positions of the list.
 */
public class PositionEditDialogTest {

    /**
     * Set by showDialog; type, text and assertFields look up its fields by name.
     */
    private PositionEditDialog positionDialog;
    /**
     * The shown window of positionDialog, used to press its buttons and read its size.
     */
    private Dialog window;

    @Before
    public void openModule() throws Exception {
        // Each test runs with the invoice module open.
        DialogSteps.open(InvoiceListFrame.class, "Einkauf /\nVerkauf", "Rechnung");
    }

    @After
    public void nothingLeft() throws Exception {
        noDialog();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void quantityPriceAndDiscountFieldsFollowEachOther() throws Exception {
        Document invoice = new Document(1, true, true);
        invoice.save();
        InvoiceItem item = new InvoiceItem();
        showDialog(invoice, item);
        // Quantity 2 and list price 100 give selling 100, selling total 200 and list total 200,
        // with no discount.
        type("quantityField", "2");
        type("listPriceField", "100");
        assertFields("100,00", "200,00", "200,00", "0,00", "0,00");
        // 10 % off: 100 × 0.9 = 90 each, 180 total, discount 10 each and 20 total.
        type("discountField", "10");
        assertFields("90,00", "180,00", "200,00", "10,00", "20,00");
        // the selling price typed: the list price follows at the same discount
        type("sellingPriceField", "45,00");
        assertFields("45,00", "90,00", "100,00", "5,00", "10,00");
        assertEquals("50,00", text("listPriceField"));
        // A total of 72 at quantity 2 gives 36 each. The list price follows to 36 / 0.9 = 40, so
        // the list total is 80.
        type("totalSellingField", "72,00");
        assertFields("36,00", "72,00", "80,00", "4,00", "8,00");
        // A total discount of 16 on the list total of 80 is 20 %, giving 32 each and 64 total.
        type("totalDiscountField", "16,00");
        assertEquals("20", text("discountField"));
        assertFields("32,00", "64,00", "80,00", "8,00", "16,00");
        edt(() -> positionDialog.taxRateField.setText("19"));
        press(window, "OK");
        noDialog();
        InvoiceItem saved = (InvoiceItem) InvoiceItem.loadSortedByDocument(invoice.documentId, false, false).get(0);
        // Gross 64 and net 64 / 1.19 = 53.78 at 19 %; the list price of 40 is stored as gross.
        assertEquals(new BigDecimal("64.00"), saved.bruttoTotal.setScale(2));
        assertEquals(new BigDecimal("53.78"), saved.nettoTotal.setScale(2));
        assertEquals(new BigDecimal("40.00"), saved.listPriceBrutto.setScale(2));
        assertEquals(0, new BigDecimal(2).compareTo(saved.quantity));
    }

    @Test
    public void dialogStaysWithinTheMaximumWindowSize() throws Exception {
        Field ini = Control.Startup.class.getDeclaredField("startIniValues");
        ini.setAccessible(true);
        HashMap values = (HashMap) ini.get(null);
        // The map is replaced by a copy, or by an empty map if it was null, so that adding max_h
        // leaves the original untouched.
        ini.set(null, new HashMap(values == null ? new HashMap() : values));
        ((HashMap) ini.get(null)).put("max_h", "500");
        try {
            Document invoice = new Document(1, true, true);
            invoice.save();
            showDialog(invoice, new InvoiceItem());
            int height = edt(() -> window.getHeight());
            // The dialog is closed before the height is checked, so a failed check leaves no
            // window open.
            press(window, "Abbrechen");
            assertTrue("height " + height, height <= 500);
        } finally {
            // Puts the original map back, even if it was null.
            ini.set(null, values);
        }
    }

    @Test
    public void aFreePositionShowsTheFullDiscount() throws Exception {
        Document invoice = new Document(1, true, true);
        invoice.save();
        InvoiceItem item = new InvoiceItem();
        // Only list prices are set, so the editor shows a discount of 100 %.
        item.listPriceBrutto = new BigDecimal("100.00");
        item.listPriceNet = new BigDecimal("84.03");
        showDialog(invoice, item);
        assertEquals("100", text("discountField"));
        press(window, "Abbrechen");
    }

    @Test
    public void discountOnTheCheckedPositionsStartsFromTheirListPrices() throws Exception {
        // First position at 40.00 with quantity 3, second at 11.90. Only the first is checked
        // below.
        Document invoice = FakturaUi.document(1, FakturaUi.article("Listenposten", "40.00", 1), "3");
        FakturaUi.position(invoice, FakturaUi.article("Nebenposten", "11.90", 1), "1");
        RunningProgram.later(() -> DocumentView.open(null, DocumentView.class, invoice, false, PositionEditor.class));
        Dialog editor = dialog("Rechnung " + invoice.number);
        PositionEditor positions = RunningProgram.find(editor, PositionEditor.class).get(0);
        edt(() -> positions.rows.get(0).setSelected(true));
        JMenuItem discount = edt(() -> {
            for (java.awt.Component c : positions.contextMenu.getComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith("Rabatt")) {
                    return (JMenuItem) c;
                }
            }
            return null;
        });
        // Clicked later because it opens an input dialog that this thread must then answer.
        RunningProgram.later(() -> discount.doClick());
        answer(dialog("Rabatt auf 1 ausgewählte Positionen"), 0, "10");
        edt(() -> {
            // The check marks stay as they were after the discount.
            assertEquals(true, positions.rows.get(0).isSelected());
            assertEquals(false, positions.rows.get(1).isSelected());
        });
        press(editor, "Abbrechen");
        noDialog();
        ArrayList<InvoiceItem> items = InvoiceItem.loadSortedByDocument(invoice.documentId, false, false);
        // 40 × 0.9 = 36 each, × 3 = 108. The unchecked position keeps its 11.90.
        assertEquals(new BigDecimal("108.00"), items.get(0).bruttoTotal.setScale(2));
        assertEquals(new BigDecimal("36.00"), items.get(0).bruttoUnitPrice.setScale(2));
        assertEquals(new BigDecimal("90.75"), items.get(0).nettoTotal.setScale(2));
        assertEquals(new BigDecimal("11.90"), items.get(1).bruttoTotal.setScale(2));
    }

    @Test
    public void discountAlsoReachesThePositionsAfterOneWithoutQuantity() throws Exception {
        // The first position has quantity 0; both positions are checked below.
        Document invoice = FakturaUi.document(1, FakturaUi.article("Nullposten", "40.00", 1), "0");
        FakturaUi.position(invoice, FakturaUi.article("Folgeposten", "11.90", 1), "1");
        RunningProgram.later(() -> DocumentView.open(null, DocumentView.class, invoice, false, PositionEditor.class));
        Dialog editor = dialog("Rechnung " + invoice.number);
        PositionEditor positions = RunningProgram.find(editor, PositionEditor.class).get(0);
        edt(() -> positions.rows.forEach(row -> row.setSelected(true)));
        // The listener is called directly instead of through the menu.
        RunningProgram.later(() -> new DiscountListener(positions).actionPerformed(null));
        answer(dialog("Rabatt auf 2 ausgewählte Positionen"), 0, "10");
        press(editor, "Abbrechen");
        noDialog();
        ArrayList<InvoiceItem> items = InvoiceItem.loadSortedByDocument(invoice.documentId, false, false);
        assertEquals(new BigDecimal("36.00"), items.get(0).bruttoUnitPrice.setScale(2));
        // The position after the one with quantity 0 is discounted too: 11.90 × 0.9 = 10.71.
        assertEquals(new BigDecimal("10.71"), items.get(1).bruttoTotal.setScale(2));
    }

    /** Shows the dialog as PositionEditor.addPosition does. */
    private void showDialog(Document document, InvoiceItem item) throws Exception {
        positionDialog = new PositionEditDialog(document, item);
        // Shown later, so that this thread can go on to find the window by its title.
        RunningProgram.later(() -> ConfirmDialog.showDialog(positionDialog));
        window = dialog("Position bearbeiten");
    }

    /** Types the value into the field and confirms it with Enter. */
    private void type(String fieldName, String value) throws Exception {
        JTextField f = field(positionDialog, fieldName);
        edt(() -> {
            f.setText(value);
            // postActionEvent fires the field's action listeners as Enter would, which makes the
            // linked fields follow.
            f.postActionEvent();
        });
    }

    private String text(String fieldName) throws Exception {
        JTextField f = field(positionDialog, fieldName);
        return edt(() -> f.getText());
    }

    /** Selling price single and total, list total, discount single and total. */
    private void assertFields(String selling, String sellingTotal, String listTotal, String discount, String discountTotal)
            throws Exception {
        // All five values are joined into one string, so a mismatch shows every field at once.
        assertEquals(selling + " " + sellingTotal + " " + listTotal + " " + discount + " " + discountTotal,
                text("sellingPriceField") + " " + text("totalSellingField") + " " + text("totalListField") + " "
                        + text("singleDiscountField") + " " + text("totalDiscountField"));
    }
}
