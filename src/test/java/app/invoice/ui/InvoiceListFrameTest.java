/*
 * Drives the invoice list module through its buttons, menus and dialogs on a running program and
 * checks the stored documents, files and mails that result. Before each test the module is opened
 * and its search cleared; after each test no dialog may remain and no uncaught exception may have
 * been recorded. Documents are created through FakturaUi.document and picked through select, which
 * calls the frame's own row-selection handler. Actions that open modal dialogs run via later or
 * press while the test thread answers the dialogs by title. Tests that change global settings
 * restore them in finally blocks.
 */
package app.invoice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.FakturaUi.article;
import static testsupport.FakturaUi.document;
import static testsupport.DialogSteps.dialog;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.field;
import static testsupport.CleanRun.noDialog;
import static testsupport.DialogSteps.press;
import static testsupport.FakturaUi.value;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Calendar;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pushingpixels.flamingo.api.common.JCommandButton;

import com.icegreen.greenmail.util.GreenMail;

import app.calc.ui.PositionEditor;
import Control.AppPaths;
import Control.Main;
import app.contacts.ContactHelper;
import app.contacts2.ContactsFrameTest;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import app.invoice.position.TaxLine;
import app.model.ComboItem;
import shop.article.Article;
import testsupport.FakturaUi;
import testsupport.MailServer;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * The invoice module "Einkauf / Verkauf" (InvoiceListFrame) of the Faktura product, opened as its
 * module button opens it, with its detail panel (InvoiceInfoPanel) and the document editor
 * (DocumentView) it opens: create, convert, delete, pay, print, mail, export and recurring invoices.
 */
public class InvoiceListFrameTest {

    /**
     * Opened anew before each test; the helpers below read its table model, search field, menus
     * and detail panel.
     */
    private InvoiceListFrame frame;

    @Before
    public void openModule() throws Exception {
        frame = DialogSteps.open(InvoiceListFrame.class, "Einkauf /\nVerkauf", "Rechnung");
        // Clearing the search lets newly created documents show up in the list by id.
        press(frame, "Suche leeren");
    }

    @After
    public void nothingLeft() throws Exception {
        // Any dialog left open or uncaught exception fails the test even when its own assertions
        // passed.
        noDialog();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void createsAnInvoiceWithPositionsAndItsTotalsPerVatRate() throws Exception {
        // Worked totals: 119.00 at rate 1 is 100 net plus 19 tax; the 10.70 book at rate 2,
        // scanned twice, is 2 × 10.00 net plus 2 × 0.70 tax; together 120.00 net, 140.40 gross and
        // taxes 19,00 and 1,40.
        Article consulting = article("Beratung", "119.00", 1);
        Article book = article("Buch", "10.70", 2);
        // With id 1 chosen in listCombo, "Erstellen" opens the editor titled "Rechnung".
        edt(() -> ComboItem.selectById(1, frame.listCombo));
        press(frame, "Erstellen");
        Dialog editor = dialog("Rechnung");
        DocumentView view = RunningProgram.find(editor, DocumentView.class).get(0);
        PositionEditor positions = RunningProgram.find(editor, PositionEditor.class).get(0);

        // a position through the dialog, its article chosen from the article register
        press(positions, "Positionhinzufügen");
        Dialog position = dialog("Position bearbeiten");
        press(position, "Artikel- /Leistungsverzeichnis");
        Dialog register = dialog("Artikel / Leistung auswählen");
        JTextField search = RunningProgram.find(register, JTextField.class).get(0);
        // Releasing Enter in the register's search field takes the matching article and returns to
        // the position dialog, which is then confirmed.
        edt(() -> {
            search.setText(consulting.articleNumber);
            search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        press(dialog("Position bearbeiten"), "OK");
        // two more by the quick entry field (article number scanned twice)
        JTextField scan = RunningProgram.find(positions, JTextField.class).get(0);
        // The same number scanned twice is expected to raise the quantity of one position, which
        // is why only two positions are asserted below.
        for (int i = 0; i < 2; i++) {
            edt(() -> {
                scan.setText(book.articleNumber);
                scan.postActionEvent();
            });
        }
        // the recipient, a firm with its address, chosen on its tab
        String firm = "Empfänger " + System.nanoTime();
        // A unique firm name makes the recipient filter below match only this firm; the street,
        // number and zip asserted at the end are expected from this helper.
        ContactsFrameTest.firm(firm, null, "Berlin");
        Dialog choose = press(editor, "Empfänger wählen");
        JTextField filter = RunningProgram.find(choose, JTextField.class).get(0);
        // The filter applies on the Enter release; OK then takes the match as recipient.
        edt(() -> {
            filter.setText(firm);
            filter.dispatchEvent(new KeyEvent(filter, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        press(choose, "OK");
        press(editor, "OK");
        noDialog();

        // The editor's object holds the new document's id, so the stored copy is read back by it.
        Document saved = Document.findById(((Document) view.getObject()).documentId);
        assertNotNull(saved);
        assertTrue(edt(() -> frame.tableModel.getAllIds()).contains(saved.documentId));
        assertEquals(2, InvoiceItem.loadSortedByDocument(saved.documentId, false, false).size());
        assertEquals(new BigDecimal("120.00"), saved.sumNet);
        assertEquals(new BigDecimal("140.40"), saved.sumGross);
        assertEquals(new BigDecimal("140.40"), saved.totalAmount);
        // taxes sorts the formatted amounts as strings, so "1,40" comes before "19,00".
        assertEquals("1,40 19,00", taxes(saved));
        // The recipient's address must reach all three exports.
        assertAddressExported(firm, "Hauptstr.", "1", "12345", "Berlin");
    }

    @Test
    public void convertsAnOfferIntoAnInvoiceWithItsPositions() throws Exception {
        // Two units at 59.50 with rate 1, so the converted invoice must total 2 × 59.50 = 119.00.
        Document offer = document(4, article("Angebotsposten", "59.50", 1), "2");
        select(offer);
        // The panel comes from the button's popup callback and is inspected without being shown.
        GenerateDocumentPanel generate = generatePopup();
        press(generate, "Rechnung");
        press(dialog("Rechnung"), "OK");
        noDialog();

        // After conversion the list selects the new invoice, so its id is read from the table
        // model's selection.
        Document invoice = Document.findById(edt(() -> frame.tableModel.getSelectedId()));
        assertEquals(1, invoice.type);
        assertEquals(offer.documentId, invoice.referenceId);
        // The invoice gets a number of its own, copies the quantity 2 and leaves the offer with
        // its one position.
        assertFalse(invoice.number.equals(offer.number));
        assertEquals(new BigDecimal("119.00"), invoice.totalAmount);
        InvoiceItem item = (InvoiceItem) InvoiceItem.loadSortedByDocument(invoice.documentId, false, false).get(0);
        assertEquals(0, new BigDecimal(2).compareTo(item.quantity));
        assertEquals(1, InvoiceItem.loadSortedByDocument(offer.documentId, false, false).size());
    }

    @Test
    public void generateOffersTheTargetsOfTheSourceAlsoAfterAGroupWasSelected() throws Exception {
        Document first = document(1, article("Gruppenposten", "10.00", 1), "1");
        Document second = document(1, article("Gruppenposten", "20.00", 1), "1");
        select(second);
        // The second invoice's row is remembered, the first is selected, and changeSelection with
        // toggle on adds the remembered row back, so both invoices are selected.
        edt(() -> {
            int row = frame.resultTable.getSelectedRow();
            frame.tableModel.selectRowById(first.documentId);
            frame.resultTable.changeSelection(row, 0, true, false);
        });
        GenerateDocumentPanel generate = generatePopup();
        // Kopie, Rechnung, Lieferschein, Auftrag, Gutschrift, Angebot
        assertEquals("false true true true false false", enabled(generate));
        select(first);
        // With the first invoice alone selected again, Kopie, Lieferschein, Gutschrift and Angebot
        // are offered.
        assertEquals("true false true false true true", enabled(generatePopup()));
    }

    @Test
    public void searchTypeAndClearNarrowAndWidenTheList() throws Exception {
        Document offer = document(4, article("Suchposten", "10.00", 1), "1");
        edt(() -> {
            // The Enter release runs the search; the offer's number matches only this offer.
            frame.searchField.setText(offer.number);
            frame.searchField.dispatchEvent(new KeyEvent(frame.searchField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        assertEquals("[" + offer.documentId + "]", edt(() -> frame.tableModel.getAllIds()).toString());
        assertTrue(edt(() -> frame.totalsLabel.getText()).startsWith("Anzahl: 1"));
        // Switching typeCombo to id 1 narrows the list to that type, so the offer (type 4) drops
        // out.
        edt(() -> ComboItem.selectById(1, frame.typeCombo));
        assertTrue(edt(() -> frame.tableModel.getAllIds()).isEmpty());
        // Clearing empties the search text and brings the offer back.
        press(frame, "Suche leeren");
        assertEquals("", edt(() -> frame.searchField.getText()));
        assertTrue(edt(() -> frame.tableModel.getAllIds()).contains(offer.documentId));
    }

    @Test
    public void bulkStatusMarksScannedInvoicesPaidAndShipped() throws Exception {
        Document first = document(1, article("Sammelposten", "50.00", 1), "1");
        Document second = document(1, article("Sammelposten", "70.00", 1), "1");
        press(frame, "Rechn.-Status");
        Dialog bulk = dialog("Status für mehrere Rechnungen ändern");
        BulkStatusPanel panel = RunningProgram.find(bulk, BulkStatusPanel.class).get(0);
        // The repeated first number is not listed twice and the unknown number only sets the
        // message, so two invoices remain listed.
        for (String number : new String[] {first.number, second.number, first.number, "gibt-es-nicht"}) {
            edt(() -> {
                panel.invoiceNumberField.setText(number);
                panel.invoiceNumberField.dispatchEvent(new KeyEvent(panel.invoiceNumberField, KeyEvent.KEY_RELEASED, 0, 0,
                        KeyEvent.VK_ENTER, '\n'));
            });
        }
        assertEquals("Rechnungs-Nr. gibt-es-nicht wurde nicht gefunden", edt(() -> panel.messageLabel.getText()));
        assertEquals(2, edt(() -> panel.listModel.getSize()).intValue());
        // OK is expected to mark each listed invoice paid in full and give it a shipping date.
        press(bulk, "OK");
        noDialog();
        for (Document d : new Document[] {first, second}) {
            Document stored = Document.findById(d.documentId);
            assertEquals(stored.totalAmount, stored.paidAmount);
            assertNotNull(stored.shippingDate);
        }
    }

    @Test
    public void cancellingRestoresTheStockAndCreatesACreditNote() throws Exception {
        Article stocked = article("Lagerposten", "11.90", 1);
        // The stock is set to 10; the asserted 12 after cancelling is 10 plus the 2 invoiced
        // units.
        stocked.stock = new BigDecimal(10);
        stocked.save();
        Document invoice = document(1, stocked, "2");
        select(invoice);
        press(frame.detailPanel, "Stornieren");
        // Three questions come in this order: confirm the cancellation, raise the stock, create a
        // credit note; each is answered with option 0.
        answer(dialog("Stornierung wirklich durchführen?"), 0, null);
        answer(dialog("Soll der Warenbestand wieder erhöht werden?"), 0, null);
        answer(dialog("Gutschrift erstellen?"), 0, null);
        noDialog();
        assertEquals(1, Document.findById(invoice.documentId).getStatus());
        assertEquals(0, new BigDecimal(12).compareTo(Article.findById(stocked.id).stock));
        // The credit note is found as type 6 referring to the invoice and repeats its 2 × 11.90 =
        // 23.80.
        Object credit = value("SELECT ID FROM R_DOKUMENTE WHERE TYP=6 AND ID_BEZUG=" + invoice.documentId);
        Document note = Document.findById(((Number) credit).intValue());
        assertEquals("Gutschrift", note.getTypeLabel());
        assertEquals(new BigDecimal("23.80"), note.totalAmount);
        // The cancelled invoice no longer appears in the list.
        assertFalse(edt(() -> frame.tableModel.getAllIds()).contains(invoice.documentId));
    }

    @Test
    public void shippingDateAndTrackingNumberAreEnteredOneAfterTheOther() throws Exception {
        Document invoice = document(1, article("Versandposten", "9.99", 1), "1");
        select(invoice);
        press(frame.detailPanel, "Versanddatum");
        // Setting the shipping date asks for a tracking number next; the empty answer stores only
        // the date.
        answer(dialog("Versanddatum setzen"), 0, null);
        answer(dialog("Tracking-Nr.?"), 0, "");
        noDialog();
        assertNotNull(Document.findById(invoice.documentId).shippingDate);
        // A number entered on its own is stored, and the copy button then shows.
        press(frame.detailPanel, "Tracking-Nr. eingeben");
        answer(dialog("Tracking-Nr.?"), 0, "JJD000123");
        noDialog();
        assertEquals("JJD000123", Document.findById(invoice.documentId).trackingNumber);
        assertTrue(DialogSteps.button(frame.detailPanel, "Tracking-Nr. kopieren").isShowing());
    }

    @Test
    public void listedDocumentsArePrintedAsListWithTheirTotals() throws Exception {
        Document invoice = document(1, article("Listenposten", "119.00", 1), "2");
        edt(() -> {
            frame.searchField.setText(invoice.number);
            // refreshIfLoaded reloads the list for the search text without a key event.
            frame.refreshIfLoaded();
        });
        JCommandButton print = null;
        // The toolbar's "Drucken" button is found by its text; if several match, the last wins.
        for (JCommandButton b : RunningProgram.find(frame.toolBar, JCommandButton.class)) {
            print = "Drucken".equals(b.getText()) ? b : print;
        }
        JCommandButton printButton = print;
        // The click runs via later because printing shows a notice the test must answer.
        RunningProgram.later(() -> printButton.doActionClick());
        press(dialog("Hinweis zum Drucken"), "Weiter");
        noDialog();
        String content = FakturaUi.printed("Liste Rechnungswesen");
        // Two units at 119.00: 238,00 gross, 200,00 net and 38,00 tax, with the count 1 and the
        // state "offen".
        assertTrue(content, content.contains(">" + invoice.number + "<") && content.contains(">238,00<"));
        assertTrue(content, content.contains(">200,00<") && content.contains(">38,00<"));
        assertTrue(content, content.contains(">1<") && content.contains(">offen<"));
    }

    @Test
    public void csvExportWritesTheListedDocumentsWithVatAndPositions() throws Exception {
        // One unit of 107.00 at rate 2: 100,00 net and the "MwSt. 7" column checked below.
        Document invoice = document(1, article("Exportposten", "107.00", 2), "1");
        edt(() -> {
            frame.searchField.setText(invoice.number);
            frame.refreshIfLoaded();
            // The VAT and position options add the VAT and "Pos. 1" columns to the export.
            frame.includeVatItem.setSelected(true);
            frame.includePositionsItem.setSelected(true);
        });
        File csv = new File(RunningProgram.HOME, "export-" + invoice.number + ".csv");
        DialogSteps.menu(frame.getJMenuBar(), "Export starten (CSV)");
        Dialog chooser = dialog("Export");
        edt(() -> {
            // The file is set on the chooser inside the "Export" dialog and approved there.
            JFileChooser fc = RunningProgram.find(chooser, JFileChooser.class).get(0);
            fc.setSelectedFile(csv);
            fc.approveSelection();
        });
        // "Nein" declines the offer to open the written file.
        press(dialog("Soll die CSV-Datei jetzt"), "Nein");
        noDialog();
        String text = new String(java.nio.file.Files.readAllBytes(csv.toPath()), "UTF-8");
        assertTrue(text, text.contains("MwSt. 7") && text.contains("Pos. 1") && text.contains(invoice.number));
        assertTrue(text, text.contains("107,00") && text.contains("100,00") && text.contains("Exportposten"));
    }

    @Test
    public void setupWizardStoresVatRatesAndCurrencyAndTheOptionsRefuseAnEmptyCurrency() throws Exception {
        press(frame, "Optionen");
        Dialog options = dialog("Faktura-Optionen");
        try {
            press(options, "Einrichtungs-Assistent");
            Dialog wizard = dialog("Einrichtung");
            TaxSettingsPanel tax = RunningProgram.find(wizard, TaxSettingsPanel.class).get(0);
            // The "Schweiz" preset fills 8, 2,5 and CHF into the tax settings panel.
            press(wizard, "Schweiz");
            assertEquals("8 2,5 CHF", edt(() -> tax.normalRateField.getText() + " " + tax.reducedRateField.getText() + " "
                    + tax.currencyField.getText()));
            press(wizard, "OK");
            // The options panel's currency field is read by its field name through the field
            // helper.
            JTextField currency = field(RunningProgram.find(options, InvoiceOptionsPanel.class).get(0), "currencyField");
            assertEquals("CHF", edt(() -> currency.getText()));
            // After the wizard's OK, rate 2 is 2.5 and the amount label names the new currency.
            assertEquals(0, new BigDecimal("2.5").compareTo(ContactHelper.getVatRate(2)));
            assertEquals("Betrag (CHF)", app.invoice.Settings.getAmountLabel());

            // A blank currency is refused with the "Währung ungültig" message; after "Euro" OK
            // closes with no message.
            edt(() -> currency.setText(" "));
            press(options, "OK");
            answer(dialog("Währung ungültig"), 0, null);
            edt(() -> currency.setText("Euro"));
            press(options, "OK");
            noDialog();
        } finally {
            // Puts back rates 19 and 7 and the currency Euro, since the wizard stored the Swiss
            // values globally.
            ContactHelper.setVatRate(1, new BigDecimal(19));
            ContactHelper.setVatRate(2, new BigDecimal(7));
            app.invoice.Settings.setCurrency("Euro");
        }
        assertEquals("Euro", app.invoice.Settings.getCurrency());
    }

    @Test
    public void ebayOrdersAreImportedAsInvoicesWithBuyerPositionsAndShipping() throws Exception {
        Article sold = article("Auktionsartikel", "11.90", 1);
        sold.stock = new BigDecimal(10);
        sold.save();
        // A unique order prefix keeps rows of earlier runs out of the CUSTOM_TEXT queries below.
        String order = "EB" + System.nanoTime();
        String today = Tools.swing.AppHelper.formatDate(Calendar.getInstance());
        File csv = new File(RunningProgram.HOME, order + ".csv");
        // Four rows: 1 and 2 share member "a" and row 2 has no buyer data; row 3 is buyer "b"; row
        // 4 is buyer "a" again; only row 1 has a payment date.
        java.nio.file.Files.write(csv.toPath(), ("Verkaufsprotokollnummer;Mitgliedsname;Vollständiger Name des Käufers;"
                + "E-Mail des Käufers;Käuferadresse 1;Ort des Käufers;Postleitzahl des Käufers;Land des Käufers;"
                + "Artikelnummer;Artikelbezeichnung;Stückzahl;Verkaufspreis;Verpackung und Versand;"
                + "Inklusive Mehrwertsteuersatz;Verkaufsdatum;Bezahldatum\n"
                + order + "1;" + order + "a;Max Käufer;max@example.org;Weg 1;Köln;50667;Deutschland;" + sold.articleNumber
                + ";;2;EUR 11,90;EUR 4,90;19%;" + today + ";" + today + "\n"
                + order + "2;" + order + "a;;;;;;;;Zubehörteil;1;EUR 5,95;;19%;" + today + ";\n"
                + order + "3;" + order + "b;Eva Kundin;eva@example.org;Gasse 2;Bonn;53111;Deutschland;;Buch;1;EUR 21,40;;7%;"
                + today + ";\n"
                + order + "4;" + order + "a;Max Käufer;max@example.org;Weg 1;Köln;50667;Deutschland;;Ersatzteil;1;EUR 3,00;;19%;"
                + today + ";\n").getBytes("UTF-8"));
        DialogSteps.menu(frame.getJMenuBar(), "ebay & amazon");
        Dialog importer = dialog("ebay- & amazon-Import");
        ImportPanel panel = RunningProgram.find(importer, ImportPanel.class).get(0);
        edt(() -> {
            panel.filePathField.setText(csv.getPath());
            panel.filePathField.postActionEvent();
        });
        // Turns on marking orders that have a payment date as paid.
        press(importer, "als bezahlt markieren, wenn \"Bezahldatum\" enthalten");
        press(importer, "Importieren");
        // Three records for four rows: row 2 is expected to join order 1 as its second position.
        answer(dialog("3 Datensätze importiert"), 0, null);
        noDialog();

        Document first = Document.findById(((Number) value("SELECT ID FROM R_DOKUMENTE WHERE CUSTOM_TEXT='Bestellung " + order
                + "1'")).intValue());
        assertEquals(1, first.type);
        assertEquals(order + "a", ContactHelper.getContactById(first.contactId).nickname);
        assertEquals(2, InvoiceItem.loadSortedByDocument(first.documentId, false, false).size());
        // Order 1: 2 × 11.90 = 23.80, plus 5.95 and 4.90 shipping, gives 34.65; with its payment
        // date it is paid in full, and the stock drops from 10 to 8.
        assertEquals(new BigDecimal("34.65"), first.totalAmount);
        assertEquals(first.totalAmount, first.paidAmount);
        assertEquals(0, new BigDecimal(8).compareTo(Article.findById(sold.id).stock));
        Document second = Document.findById(((Number) value("SELECT ID FROM R_DOKUMENTE WHERE CUSTOM_TEXT='Bestellung " + order
                + "3'")).intValue());
        // Order 3 at 7% carries tax 1,40 on 21.40 and stays unpaid.
        assertEquals(new BigDecimal("21.40"), second.totalAmount);
        assertEquals(0, second.paidAmount.signum());
        assertEquals("1,40", taxes(second));
        // a returning buyer's order gets the buyer's contact and address
        Document again = Document.findById(((Number) value("SELECT ID FROM R_DOKUMENTE WHERE CUSTOM_TEXT='Bestellung " + order
                + "4'")).intValue());
        // Order 4 reuses the contact and address made for member "a".
        assertEquals(first.contactId, again.contactId);
        assertEquals(first.addressId, again.addressId);
        assertAddressExported(order + "a", "Weg", "1", "50667", "Köln");
    }

    @Test
    public void positionTextsChooseTheArticleLinesOfAPosition() throws Exception {
        Article a = article("Bohrmaschine", "99.00", 1);
        a.manufacturer = "Werkzeugbau";
        a.save();
        // The first position of a new invoice for this article; its text is then built from the
        // current position-text setting.
        InvoiceItem item = (InvoiceItem) InvoiceItem.loadSortedByDocument(document(1, a, "1").documentId, false, false).get(0);
        item.additionalText = "mit Koffer";
        // With the setting the finally block restores, "1,6", the text is the name followed by the
        // additional text.
        assertEquals("Bohrmaschine\nmit Koffer", item.formatText().trim());
        try {
            DialogSteps.menu(frame.getJMenuBar(), "Positions-Texte");
            Dialog ask = dialog("Nummern der Texte in der gewünschten Reihenfolge");
            // Answering "2, 1" puts the manufacturer before the name in formatText.
            answer(ask, 0, "2, 1");
            noDialog();
            assertEquals("Werkzeugbau\nBohrmaschine", item.formatText().trim());
        } finally {
            Control.database.Settings.persist("FakturaPositionsTexte", "1,6");
        }
    }

    @Test
    public void deletesTheSelectedDocument() throws Exception {
        Document doc = document(1, article("Löschposten", "11.90", 1), "1");
        select(doc);
        press(frame, "Löschen");
        // The confirmation counts the selected records, here one.
        answer(dialog("1 Datensätze wirklich löschen?"), 0, null);
        noDialog();
        assertEquals(0, ((Number) value("SELECT COUNT(*) FROM R_DOKUMENTE WHERE ID=" + doc.documentId)).intValue());
        assertFalse(edt(() -> frame.tableModel.getAllIds()).contains(doc.documentId));
    }

    @Test
    public void cancellingThePrintChoiceAfterClosingItPrintsNothing() throws Exception {
        Document first = document(1, article("Gruppenposten", "10.00", 1), "1");
        Document second = document(1, article("Gruppenposten", "20.00", 1), "1");
        select(first);
        // The first invoice's row is remembered, the second is selected, and the remembered row is
        // added, so two invoices are selected for printing.
        edt(() -> {
            int row = frame.resultTable.getSelectedRow();
            frame.tableModel.selectRowById(second.documentId);
            frame.resultTable.addRowSelectionInterval(row, row);
        });
        JCommandButton print = command("Drucken");
        RunningProgram.later(() -> print.doActionClick());
        Dialog choice = dialog("Drucken");
        // A WINDOW_CLOSING event is sent to the print choice; "Abbrechen" is then pressed on the
        // dialog DialogSteps.closed yields, and no dialog may remain.
        edt(() -> choice.dispatchEvent(new java.awt.event.WindowEvent(choice, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        press(DialogSteps.closed(choice), "Abbrechen");
        noDialog();
    }

    @Test
    public void partialAndFullPaymentSetThePaidStateAndTheRemainingAmount() throws Exception {
        Document doc = document(1, article("Zahlposten", "119.00", 1), "1");
        select(doc);
        press(frame.detailPanel, "Teilzahlung");
        Dialog ask = dialog("Noch offen: 119,00");
        // The partial payment dialog shows and pre-fills the open 119,00.
        assertEquals("119,00", RunningProgram.find(ask, JTextField.class).get(0).getText());
        answer(ask, 0, "50");
        noDialog();
        Document partly = Document.findById(doc.documentId);
        assertEquals(new BigDecimal("50.00"), partly.paidAmount);
        // Paying 50 leaves 119 − 50 = 69.00 open, status 3, and the invoice not paid.
        assertEquals(new BigDecimal("69.00"), partly.getOpenAmount());
        assertEquals(3, partly.getStatus());
        assertFalse(partly.isPaid());

        // "komplett bezahlt" asks nothing; it sets the paid amount to the total and a paid date,
        // giving status 2, named "bezahlt".
        press(frame.detailPanel, "komplett bezahlt");
        noDialog();
        Document paid = Document.findById(doc.documentId);
        assertEquals(new BigDecimal("119.00"), paid.paidAmount);
        assertNotNull(paid.paidDate);
        assertEquals(2, paid.getStatus());
        assertEquals("bezahlt", ContactHelper.getOrderStatusName(paid.getStatus()));

        // Taking the payment back asks for confirmation and zeroes the paid amount.
        press(frame.detailPanel, "Zahlung zurücknehmen");
        answer(dialog("Die Zahlung wirklich zurücknehmen?"), 0, null);
        noDialog();
        assertEquals(0, Document.findById(doc.documentId).paidAmount.signum());
    }

    @Test
    public void printsTheInvoiceIntoItsOdtTemplate() throws Exception {
        // Three units at 23.80 with rate 1: 71,40 gross, 60,00 net and 11,40 tax at "19 %".
        Document doc = document(1, article("Druckposten", "23.80", 1), "3");
        select(doc);
        JCommandButton print = command("Drucken");
        RunningProgram.later(() -> print.doActionClick());
        press(dialog("Hinweis zum Drucken"), "Weiter");
        noDialog();
        String content = FakturaUi.printed("Rechnung " + doc.number + ".");
        assertTrue(content, content.contains(">Rechnung<") && content.contains(">" + doc.number + "<"));
        assertTrue(content, content.contains(">Druckposten<") && content.contains(">23,80<") && content.contains(">71,40<"));
        assertTrue(content, content.contains(">19 %<") && content.contains(">11,40<") && content.contains(">60,00<"));
        // The content must hold no escaped "<<" sequence.
        assertFalse(content, content.contains("&lt;&lt;"));
        assertNotNull(Document.findById(doc.documentId).printedDate);

        // "E-Mail senden": the PDF made through LibreOffice lands in the print folder, attached in the mail dialog
        GreenMail server = MailServer.start();
        MailServer.clear();
        MailServer.storeAccount(900, null);
        PreparedStatement smtp = Main.getConnection().getConnection().prepareStatement(
                "UPDATE ML_EINSTELLUNGEN SET SMTP_SERVER='127.0.0.1', SMTP_PORT=?, SMTP_NAME='postfach', SMTP_PASSWORT='geheim'");
        smtp.setInt(1, server.getSmtps().getPort());
        smtp.executeUpdate();
        smtp.close();
        JCommandButton mail = command("E-Mail senden");
        RunningProgram.later(() -> mail.doActionClick());
        press(dialog("Hinweis zum Drucken"), "Weiter");
        Dialog send = dialog("Rechnung per E-Mail versenden");
        // Exactly one non-empty PDF named after the invoice must be in the print folder, and its
        // name must appear as a label in the mail dialog.
        File[] pdfs = new File(AppPaths.getPrintDirPath()).listFiles(
                (dir, name) -> name.startsWith("Rechnung " + doc.number) && name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        assertTrue(pdfs[0].length() > 0);
        ArrayList<String> labels = new ArrayList<String>();
        for (JLabel label : RunningProgram.find(send, JLabel.class)) {
            labels.add(label.getText());
        }
        assertTrue(labels.toString(), labels.contains(pdfs[0].getName()));
        // an empty "An" is answered with a message and the dialog stays; with an address the PDF is sent
        JTextField to = RunningProgram.find(send, JTextField.class).get(0);
        // An empty recipient yields an error dialog titled "Fehler" and leaves the send dialog
        // open.
        edt(() -> to.setText(""));
        Dialog error = press(send, "OK");
        assertEquals("Fehler", error.getTitle());
        assertTrue(DialogSteps.message(error), DialogSteps.message(error).contains("keine Empfänger"));
        answer(error, 0, null);
        assertTrue(send.isShowing());
        edt(() -> to.setText("kunde@example.org"));
        press(send, "OK");
        noDialog();
        // Messages are read before the server stops; the PDF is expected as body part 1, after the
        // text part.
        MimeMessage[] received = server.getReceivedMessages();
        server.stop();
        MailServer.clear();
        assertEquals(1, received.length);
        assertEquals(pdfs[0].getName(), ((MimeMultipart) received[0].getContent()).getBodyPart(1).getFileName());
    }

    @Test
    public void recurringInvoiceIsSetUpInTheEditorAndCreatedWhenDue() throws Exception {
        // The first day of the month two months ago; the source invoice is dated then.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MONTH, -2);
        Document source = document(1, article("Abo-Leistung", "29.75", 1), "1");
        source.date = start;
        source.save();
        select(source);
        // A click with count 2 on the selected row opens the editor; it runs via later because the
        // editor is a dialog.
        RunningProgram.later(() -> frame.resultTable.dispatchEvent(new java.awt.event.MouseEvent(frame.resultTable,
                java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
        Dialog editor = dialog("Rechnung " + source.number);
        RecurringInvoicePanel recurring = RunningProgram.find(editor, RecurringInvoicePanel.class).get(0);
        JTextField day = field(recurring, "dayField");
        edt(() -> {
            // Enabling, setting day 1, refreshing the preview and saving happen on the event
            // thread in this order.
            recurring.enableCheckBox.doClick();
            day.setText("1");
            recurring.refreshPreview();
            recurring.saveButton.doClick();
        });
        press(editor, "OK");
        noDialog();

        // Opening the recurring-invoice menu creates the due invoices; its dialog is only closed.
        DialogSteps.menu(frame.getJMenuBar(), "Abo-Rechnungen");
        press(dialog("Abo-Rechnungen"), "Schließen");
        noDialog();
        ArrayList<Integer> created = new ArrayList<Integer>();
        ArrayList<Integer> ids = edt(() -> frame.tableModel.getAllIds());
        // Created invoices are those whose referenceId is the source; each repeats 29.75.
        for (Document d : Document.findByIds(ids)) {
            if (d.referenceId == source.documentId) {
                created.add(d.date.get(Calendar.MONTH));
                assertEquals(new BigDecimal("29.75"), d.totalAmount);
            }
        }
        // Due months are start + 1 and start + 2, so two invoices; the next date stored in
        // NAECHSTE is the first day of start + 3.
        Calendar lastMonth = (Calendar) start.clone();
        lastMonth.add(Calendar.MONTH, 1);
        Calendar thisMonth = (Calendar) start.clone();
        thisMonth.add(Calendar.MONTH, 2);
        assertEquals(2, created.size());
        assertTrue(created.contains(lastMonth.get(Calendar.MONTH)) && created.contains(thisMonth.get(Calendar.MONTH)));
        thisMonth.add(Calendar.MONTH, 1);
        // Both sides compare as yyyy-mm-dd strings.
        assertEquals(new java.sql.Date(thisMonth.getTimeInMillis()).toString(),
                String.valueOf(value("SELECT NAECHSTE FROM R_ABO WHERE ID_DOKUMENT=" + source.documentId)));
    }

    /**
     * The three exports of the menu "Exportieren" (all data, shipping data, Easylog) of the
     * documents the search lists carry the recipient's address.
     */
    private void assertAddressExported(String search, String street, String number, String zip, String city) throws Exception {
        // The search limits the list, so the exports write only the documents found for it.
        edt(() -> {
            frame.searchField.setText(search);
            frame.refreshIfLoaded();
        });
        ArrayList<String> texts = new ArrayList<String>();
        // The reference number is stored before the exports; finally removes it and the two other
        // keys the exports store.
        Control.database.Settings.persist("EasyLogAbsRefNr", "4711");
        try {
            for (String item : new String[] {"exportCsvItem", "exportShippingCsvItem", "exportEasylogItem"}) {
                File csv = new File(RunningProgram.HOME, item + System.nanoTime() + ".csv");
                // Each menu item is read by field name and pressed; the file goes to the "Export"
                // chooser.
                press((javax.swing.AbstractButton) field(frame, item));
                DialogSteps.choose(dialog("Export"), csv);
                press(dialog("Soll die CSV-Datei jetzt"), "Nein");
                noDialog();
                texts.add(new String(java.nio.file.Files.readAllBytes(csv.toPath()), "UTF-8"));
            }
        } finally {
            for (String key : new String[] {"EasyLogAbsRefNr", "ExportVersand", "EasylogExport"}) {
                Control.database.Settings.removeGlobalSetting(key);
            }
        }
        // The full export holds the quoted, semicolon-separated address, the shipping export adds
        // "DE", and the Easylog export uses pipe-separated fields.
        String address = "\"" + street + " " + number + "\";\"" + zip + "\";\"" + city + "\";\"Deutschland\"";
        assertTrue(texts.get(0), texts.get(0).contains(address));
        assertTrue(texts.get(1), texts.get(1).contains(address + ";\"DE\""));
        assertTrue(texts.get(2), texts.get(2).contains("|" + zip + "|" + city + "||" + street + "|" + number + "|")
                && texts.get(2).contains("|DE|"));
    }

    /** Selects the document in the list as a click on its row does (the list is reloaded first). */
    private void select(Document doc) throws Exception {
        // onRowSelected runs on the event thread and flush comes before the selection is read back
        // and checked.
        edt(() -> frame.onRowSelected(doc.documentId));
        DialogSteps.flush();
        assertEquals(doc.documentId, edt(() -> frame.tableModel.getSelectedId()).intValue());
    }

    /** The panel the "Generieren" button of the detail panel pops up, as the button hands it over. */
    private GenerateDocumentPanel generatePopup() throws Exception {
        // The button is looked up and its popup panel built on the event thread.
        return edt(() -> {
            JCommandButton button = command("Generieren");
            return (GenerateDocumentPanel) button.getPopupCallback().getPopupPanel(button);
        });
    }

    /**
     * Enabled states of six buttons in a fixed order (Kopie, Rechnung, Lieferschein, Auftrag,
     * Gutschrift, Angebot), joined by spaces.
     */
    private static String enabled(GenerateDocumentPanel panel) throws Exception {
        ArrayList<String> states = new ArrayList<String>();
        for (String text : new String[] {"Kopie", "Rechnung", "Lieferschein", "Auftrag", "Gutschrift", "Angebot"}) {
            states.add(String.valueOf(DialogSteps.button(panel, text).isEnabled()));
        }
        return String.join(" ", states);
    }

    /** A command button of the detail panel's toolbar. */
    private JCommandButton command(String text) {
        // Returns the first button whose text equals text; with none an AssertionError fails the
        // test.
        for (JCommandButton b : RunningProgram.find(frame.detailPanel, JCommandButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no command " + text);
    }

    /**
     * Tax amounts formatted to two decimals, sorted as strings and joined by spaces; 19.00 and
     * 1.40 give "1,40 19,00" because ',' sorts before '9'.
     */
    private static String taxes(Document d) {
        ArrayList<String> list = new ArrayList<String>();
        for (TaxLine line : (ArrayList<TaxLine>) d.getTaxLines()) {
            list.add(Tools.fileutil.NumberParser.formatDecimal(line.tax, 2));
        }
        java.util.Collections.sort(list);
        return String.join(" ", list);
    }
}
