/*
 * Fills ODT templates with data from documents, receipts, articles and invoice lists, then exports
 * or prints the result. For a single document, generateDocument or createDocument calls
 * fillTemplate. fillTemplate replaces body placeholders with sender, bank, contact, date and
 * variable-field values, then passes control to fillItems for the repeating tables, the labor
 * share, the payment rows and the discount text. Every table follows the same call order: findRow
 * selects a template row, setRowField and commitRow emit filled copies of it, and restoreRows
 * closes the block before the next findRow. The output directory is a lazily loaded static value
 * shared by all single-document exports. Batch mailing is handed to a worker that runs under a
 * progress dialog.
 */
package app.invoice;

import Control.AppPaths;
import Tools.Barcode;
import Tools.QueryBuilder;
import Tools.calendar.CalendarView;
import Tools.dialog.ConfirmDialog;
import Tools.dialog.ProgressDialog;
import Tools.dialog.SelectionDialog;
import Tools.fileutil.NumberParser;
import Tools.fileutil.StringUtils;
import Tools.messages.Dialogs;
import Tools.swing.AppHelper;
import Tools.variablefields.VariableEntry;
import Tools.variablefields.VariableFieldStore;

import app.contacts.ContactHelper;
import app.contacts3.BankAccount;
import app.contacts3.Company;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;
import app.contacts3.Person;
import app.invoice.position.Document;
import app.invoice.position.DocumentDate;
import app.invoice.position.InvoiceItem;
import app.invoice.position.TaxLine;
import app.invoice.ui.DocumentPrintAction;
import app.objekt.model.LineItem;
import app.mail.model.MailAccount;
import app.printing.OdtTemplate;
import app.receipt.model.Receipt;
import app.vehicle.model.Vehicle;
import shop.article.Article;
import shop.article.ArticleVariant;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Has only static methods and static state, so the cached output directory below is shared by
 * every caller in the process.
 */
public final class DocumentExport {

    /**
     * Cached output directory handed to exportFile. It stays null when no setting exists, and null
     * is then passed on as the directory argument.
     */
    private static File outputDir;
    /**
     * Set to true after the first lookup attempt, even when it finds nothing, so a missing setting
     * is not queried again. setOutputDir also sets it.
     */
    private static boolean outputDirLoaded = false;
    /**
     * Settings key used to read, persist and remove the output directory path.
     */
    private static String settingsKey = "DruckKopieRechnungswesen";

    /**
     * Fills a receipt template with number, payer, amount, amount in words, date, purpose and an
     * optional VAT note, then exports it under a name built from "Quittung" and the receipt
     * number. A null receipt, or a template that does not open, returns with no output.
     */
    public static void writeReceipt(Receipt receipt, File templateFile) {
        if (receipt == null) return;

        OdtTemplate template = AppHelper.openTemplateFile(templateFile);
        if (template == null) return;
        // Sender placeholders are filled first, before the receipt-specific fields.
        fillSenderFields(template);

        template.replaceBodyText("Nr", receipt.number);
        template.replaceBodyText("Von", receipt.from);
        template.replaceBodyText("Betrag", NumberParser.formatDecimal(receipt.amount));
        template.replaceBodyText("inWorten", receipt.amountInWords);
        template.replaceBodyText("Datum", AppHelper.formatDate(receipt.date));
        template.replaceBodyText("Verwendungszweck", receipt.purpose);

        String taxText = null;

        // The VAT note is written only for a strictly positive rate. A null, zero or negative rate
        // leaves taxText null, and that null is still passed for the MwSt placeholder. For
        // example, a rate of 19 gives "inkl. 19 % MwSt.", formatted with the -1 precision
        // argument.
        if (receipt.vatRate != null && receipt.vatRate.signum() == 1) {             // MwSt.-Satz angegeben?
            StringBuilder builder = new StringBuilder("inkl. ");
            builder.append(NumberParser.formatDecimal(receipt.vatRate, -1));
            builder.append(" % MwSt.");
            taxText = builder.toString();
        }

        template.replaceBodyText("MwSt", taxText);

        // The target name joins "Quittung" and the receipt number with a space, with null as the
        // fallback argument.
        String targetName = StringUtils.joinOrFallback("Quittung", " ", receipt.number, null);
        template.exportTo(targetName);
    }

    /**
     * This is the print path used by showPrintMenu, not a pure check. It runs generateDocument
     * with keepOnDisk true, which stamps printedDate and saves the document. It then reports
     * whether the export produced a regular file. A null file gives false.
     */
    public static boolean documentExists(Document document, File templateFile) {
        File documentFile = generateDocument(document, templateFile, true);
        return (documentFile != null && documentFile.isFile());
    }

    /**
     * Stamps printedDate with the current time and saves before filling. This order lets the
     * "Druck" placeholder in fillTemplate show the new date. Returns null when the template cannot
     * be opened. keepOnDisk is passed to exportFile, and printing is disabled.
     */
    private static File generateDocument(Document document, File templateFile, boolean keepOnDisk) {
        document.printedDate = Calendar.getInstance();
        document.save();

        OdtTemplate template = fillTemplate(templateFile, document);
        if (template == null) return null;

        // The name is the type label plus the number, trimmed. With an empty number, a label "X"
        // gives "X " and is trimmed to "X".
        String fileName = document.getTypeLabel() + " " + document.number;
        fileName = fileName.trim();

        File documentFile = template.exportFile(fileName, keepOnDisk, false, getOutputDir());

        return documentFile;
    }

    // Standard-Vorlage Faktura
    public static File getDefaultTemplate(Document document) {
        return AppPaths.findTemplate("Faktura", "Standard.odt");
    }

    // Dokument per E-Mail versenden
    public static boolean sendByMail(Document document, File templateFile) {
        // Returns false for a null document, a failed export or a declined dialog. Only on success
        // are mailedDate stamped and the document saved. Unlike generateDocument, this path does
        // not stamp printedDate.
        if (document == null) return false;

        File documentFile = createDocument(document, templateFile);
        if (documentFile == null) return false;

        DocumentPrintAction action = new DocumentPrintAction(document, documentFile, true, document.getTypeLabel(), null, document.getTypeLabel());
        boolean success = ConfirmDialog.showDialog(action);
        if (success) {
            document.mailedDate = Calendar.getInstance();
            document.save();
        }

        return success;
    }

    // Dokumente per E-Mail versenden
    public static void sendMails(ArrayList<Integer> docIds, File templateFile) {
        // A null list returns silently. An empty list still asks for confirmation, with the count
        // shown as 0. The method returns once the progress dialog is shown. The message builder
        // and the failure map are handed to the worker, which receives the ids, template and
        // sender account.
        if (docIds == null) return;

        String title = "E-Mail-Versand bestätigen";
        String message = docIds.size() + " Dokumente per E-Mail versenden?\n\nHINWEIS\nAls Betreff und E-Mail-Text werden die Standard-Texte für den jeweiligen Dokumententyp verwendet.";
        boolean success = AppHelper.showConfirmMessage(title, message);
        if (!success) return;

        // Absender-E-Mail-Konto
        title = "Absender-E-Mail-Konto wählen";
        SelectionDialog selDlg = new SelectionDialog(title, MailAccount.listAll());
        MailAccount account = (MailAccount) selDlg.showDialog();
        // A null result covers both cancelling the selection and having no accounts. Both cases
        // show the same message about no sender account being set up.
        if (account == null) {
            title = "Es wurde noch kein Absender-E-Mail-Konto eingerichtet.";
            AppHelper.showErrorMessage(null, title);
            return;
        }

        StringBuilder builder = new StringBuilder();
        HashMap logFailed = new HashMap<>();
        ProgressDialog dlg = new ProgressDialog();
        MailSendWorker worker = new MailSendWorker(dlg, docIds, builder, templateFile, account, logFailed);
        // The worker is attached to the dialog before show() is called.
        dlg.setWorker(worker);
        dlg.show();
    }

    /**
     * Package-private and used by sendByMail. Unlike generateDocument, it neither stamps
     * printedDate nor saves, and the file name is not trimmed. It exports with the print flag true
     * and the write flag false into the shared output directory.
     */
    static File createDocument(Document document, File templateFile) {
        OdtTemplate template = fillTemplate(templateFile, document);
        if (template == null) return null;

        String fileName = document.getTypeLabel() + " " + document.number;
        boolean writeCmd = false;
        boolean print = true;
        File documentFile = template.exportFile(fileName, writeCmd, print, getOutputDir());

        return documentFile;
    }

    // Vorlage mit Text befüllen
    private static OdtTemplate fillTemplate(File templateFile, Document document) {
        if (document == null) return null;

        OdtTemplate template = AppHelper.openTemplateFile(templateFile);
        if (template == null) return null;
        fillSenderFields(template);             // Absender-Felder

        // Bankverbindung
        if (template != null) {
            String bankText = "";

            // Uses the bank accounts stored under contact id 0 and only the first of them, with
            // its details joined by newlines. With no account, the Bank placeholder is replaced by
            // an empty string.
            ArrayList<BankAccount> bAccounts = BankAccount.findByContact(0);
            if (bAccounts != null && !bAccounts.isEmpty()) {        // Bankdaten vorhanden?
                BankAccount account = bAccounts.get(0);         // erste Bankverbindung

                bankText = account.formatDetails("\n");
            }

            template.replaceBodyText("Bank", bankText);
        }

        template.replaceBodyText("Typ", document.getTypeLabel());
        template.replaceBodyText("Empfänger", document.getAddressText());
        template.replaceBodyText("Name", document.getContactName());

        Contact deliveryContact = ContactHelper.getContactById(document.contactDeliveryId);
        String letterText = null;
        if (deliveryContact != null) {
            int personId = document.personDeliveryId;
            // A personDeliveryId of 0 is passed to getLetterText as -1. Any other id is passed
            // unchanged.
            if (personId == 0) {
                personId = -1;
            }

            letterText = deliveryContact.getLetterText(personId, document.addressDeliveryId);
        }

        // letterText stays null when the delivery contact is not found.
        template.replaceBodyText("Lieferanschrift", letterText);
        Contact contact = ContactHelper.getContactById(document.contactId);
        String nickName = null;
        if (contact != null) {
            nickName = contact.nickname;
        }

        template.replaceBodyText("Nickname", nickName);

        // The recipient contact is looked up again here. Everything up to the clearPlaceholders
        // call depends on that lookup succeeding.
        Contact kontakt = ContactHelper.getContactById(document.contactId);
        if (kontakt != null) {
            template.replaceBodyText("E_STN", kontakt.taxNumber);

            // Industry and register number are written only for firms. For other contacts those
            // placeholders stay until clearPlaceholders removes them.
            if (kontakt.isFirm()) {
                Company firma = kontakt.getCompany();
                template.replaceBodyText("E_Branche", firma.industry);
                template.replaceBodyText("E_HRN", firma.register);
            }

            // Relations text and the email list are built only when the template contains the
            // matching placeholder, which avoids the lookups otherwise.
            if (template.containsPlaceholders("E_Kontakt")) {
                String kts = kontakt.getRelationsText();
                template.replaceBodyText("E_Kontakt", kts);
            }

            if (template.containsPlaceholders("E_Mail")) {
                ArrayList<ContactEntry> kts = ContactEntry.findByKontakt(document.contactId);
                String emails = StringUtils.join(kts, "\n", true);
                template.replaceBodyText("E_Mail", emails);
            }

            // The department comes from the contact's own person first, then falls back to the
            // document's personId. If neither is found, the placeholder is left for later steps.
            if (template.containsPlaceholders("E_Abteilung")) {
                Person person = kontakt.getPerson();
                if (person == null) {

                    person = Person.findById(document.personId);
                }

                if (person != null) {
                    template.replaceBodyText("E_Abteilung", person.department);
                }
            }

            // Contact variable fields stored under "Kontakte" use each entry's key as the
            // placeholder name and its value as the text.
            ArrayList<VariableEntry> entries = VariableFieldStore.loadFields("Kontakte", kontakt.id);
            for (VariableEntry entry : entries) {
                template.replaceBodyText(entry.key, entry.value);
            }
        }

        // Removes any of these recipient placeholders still left. This covers a missing contact
        // and non-firm contacts.
        template.clearPlaceholders("E_STN, E_HRN, E_Kontakt, E_Branche, E_Mail");

        String date = AppHelper.formatDate(document.date);
        // For orders, the Datum placeholder takes the DocumentDate entry when one exists;
        // otherwise it keeps the document date.
        if (document.isOrder()) {
            DocumentDate targetDate = DocumentDate.findByDocument(document.documentId);
            if (targetDate != null) {
                date = AppHelper.formatDate(targetDate.date);
            }
        }

        template.replaceBodyText("Datum", date);                          // Datum
        date = AppHelper.formatDate(document.paidDate);
        template.replaceBodyText("Zahlung", date);                        // Zahlungsdatum
        template.replaceBodyText("Nr", document.number);                  // Nr.

        // GenNr, GenTyp and Gen each look up the referenced document separately, and each falls
        // back to an empty string when it is not found.
        if (template.containsPlaceholders("GenNr")) {                   // Nummer des erzeugenden Belegs
            Document generatingDoc = Document.findById(document.referenceId);
            String number = new String();
            if (generatingDoc != null) number = generatingDoc.number;

            template.replaceBodyText("GenNr", number);
        }

        if (template.containsPlaceholders("GenTyp")) {                  // Typ des erzeugenden Belegs
            Document generatingDoc = Document.findById(document.referenceId);
            String name = new String();
            if (generatingDoc != null) name = generatingDoc.getTypeLabel();

            template.replaceBodyText("GenTyp", name);
        }

        if (template.containsPlaceholders("Gen")) {                  // Typ und Nr. des erzeugenden Belegs
            Document generatingDoc = Document.findById(document.referenceId);
            String name = new String();
            if (generatingDoc != null) {
                // Gen joins the referenced document's type label and number with a space, with an
                // empty string as the fallback.
                name = StringUtils.joinOrFallback(generatingDoc.getTypeLabel(), " ", generatingDoc.number, new String());
            }

            template.replaceBodyText("Gen", name);
        }

        template.replaceBodyText("Zeichen", document.initials);                         // Zeichen

        // A new PNG output file is rendered from the document number and inserted only when the
        // template has the BC:Nr placeholder.
        if (template.containsPlaceholders("BC:Nr")) {
            File barcodePngFile = OdtTemplate.newOutputFile("png");
            Barcode.render("BC_Dokument", document.number, 0, barcodePngFile);
            template.insertBodyImage("BC:Nr", barcodePngFile, 0, 3.0f, 0.7f);
        }

        template.replaceBodyText("KNr", document.getCompanyName());  // Kunden-Nr.

        template.replaceBodyText("Leistung", document.getServicePeriod());    // Datum/Zeitraum der Leistung

        template.replaceBodyText("F\u00e4llig", AppHelper.formatDate(document.dueDate));      // Fälligkeitsdatum
        template.replaceBodyText("Bearbeiter", AppHelper.getUserAppellation(document.editorId));
        template.replaceBodyText("Zahlungsart", ContactHelper.getPaymentMethodName(document.paymentTypeId));
        template.replaceBodyText("Versand", AppHelper.formatDate(document.shippingDate));     // Versanddatum
        template.replaceBodyText("Druck", AppHelper.formatDate(document.printedDate));        // Druckdatum
        template.replaceBodyText("Tracking", document.trackingNumber);        // Sendungsnummer

        template.replaceBodyText("Anrede", document.getSalutation());          // Anrede
        template.replaceBodyText("Text1", document.getHeadingText());               // Einleitungstext
        template.replaceBodyText("Text2", document.getFooterText());               // Schlußtext
        template.replaceBodyText("Text", document.customText);

        // For type 2, the items come from the referenced document, and this document's totalAmount
        // is passed as the deposit that fills the SummeAbschlag row. If the referenced document is
        // missing, fillItems is not called, so item rows, tax rows and totals stay unfilled. All
        // other types use their own items and no deposit.
        if (document.type == 2) {
            Document refDoc = Document.findById(document.referenceId);
            if (refDoc != null) {
                fillItems(template, refDoc, document.totalAmount);
            }
        } else {
            fillItems(template, document, null);
        }

        ArrayList<VariableEntry> fields = VariableFieldStore.loadFields(Document.typeLabelOf(document.type), document.documentId);

        // A null field list is skipped. Otherwise each stored field of this document replaces the
        // placeholder named by its key.
        if (fields != null) {
            for (VariableEntry field : fields) {
                template.replaceBodyText(field.key, field.value);
            }
        }

        return template;
    }

    // Belegpositionen
    private static void fillItems(OdtTemplate template, Document document, BigDecimal deposit) {

        // Totals are recalculated first so the tax lines, open amount and sums read below are
        // current.
        document.recalculate();                       // Gesamtbeträge neu berechnen

        template.findRow("Bezeichnung, Kurzbeschreibung, Hersteller, Zusatztext, Beschreibung");

        // Items come sorted by vehicle or object; the vehicle and object grouping below relies on
        // that order.
        ArrayList<InvoiceItem> items = InvoiceItem.loadSortedByDocument(document.documentId, Settings.isVehicleMode(), Settings.isObjectMode());

        // Holds the last vehicle and object ids seen. Because both start at 0, an item whose id is
        // 0 never produces a header.
        int vehicleId = 0;
        int objectId = 0;
        // Positions count from 1 and advance once per item. Header rows, part-article rows,
        // shipping and fee rows do not take a number.
        int pos = 1;

        TaxAccumulator laborTax = new TaxAccumulator();
        StringBuilder vehicleInfoBuilder = new StringBuilder();              // Alle Infos für das Feld {{Kfz-Daten, Objekt-Daten}}

        // Three states: -1 means not yet checked, 0 means no article variable fields apply, and 1
        // means the row contains them. It is set to 0 up front when no article fields are defined;
        // otherwise it is decided on the first item.
        int hasPartNumbers = -1;

        // Artikel-Benutzerfelder
        ArrayList<VariableEntry> articleFields = VariableFieldStore.loadFields("Artikel", 0);
        if (articleFields == null || articleFields.isEmpty()) {
            hasPartNumbers = 0;
        }

        // The comma-joined field names are used below both to test for these fields in the row and
        // to clear them.
        String joinedArticleFields = StringUtils.join(articleFields, ", ", true);

        for (InvoiceItem item : items) {
            // Fahrzeug-Infos
            if (item.vehicleId != vehicleId) {
                // On a vehicle change, the vehicle text is appended, followed by a newline, to the
                // buffer that later fills the Kfz-Daten placeholder. The vehicle's body
                // placeholders are also replaced here.
                vehicleId = item.vehicleId;
                Vehicle vehicle = Vehicle.findById(vehicleId);
                if (vehicle != null) {
                    String carInfo = vehicle.buildInfoText();

                    String recordInfo = carInfo + "\n";
                    vehicleInfoBuilder.append(recordInfo);

                    template.replaceBodyText("Kennzeichen", vehicle.licensePlate);
                    template.replaceBodyText("Fgst-Nr.", vehicle.chassisNumber);
                    // Mileage is wrapped in a BigDecimal so it goes through the same decimal
                    // formatting, with the -1 precision argument.
                    template.replaceBodyText("km-Stand", NumberParser.formatDecimal(new BigDecimal(vehicle.mileage), -1));
                    template.replaceBodyText("Erstzul", AppHelper.formatDate(vehicle.firstRegistration));
                    template.replaceBodyText("Baujahr", vehicle.buildYear);
                    template.replaceBodyText("Kfz", vehicle.describe());
                    template.replaceBodyText("Schl2", vehicle.key2);
                    template.replaceBodyText("Schl3", vehicle.key3);

                    // Fahrzeugdaten als eigene Zeile in der Positionsliste
                    if (Settings.isPrintVehicleData()) {
                        // The optional header row holds only the vehicle text in Bezeichnung and
                        // is committed before the item's own row.
                        template.setRowField("Bezeichnung", carInfo);
                        template.commitRow();
                    }

                    // immer vollständige Bezeichnung des Kfz. in der Spalte Kfz.
                    template.setRowField("Kfz", carInfo);
                }
            }

            // Objekt-Infos
            if (item.objectId != objectId) {
                // The object header text is built from three parts. The first is the object's
                // text, or the user appellation when text is empty and userId is positive, or an
                // empty line otherwise. Then come the title and the two address lines joined by a
                // space.
                objectId = item.objectId;
                LineItem addrObject = LineItem.findById(objectId);
                if (addrObject != null) {

                StringUtils text = new StringUtils();

                String name;
                if (addrObject.text != null && !addrObject.text.isEmpty()) {
                    name = addrObject.text;
                } else {
                    if (addrObject.userId <= 0) {
                        name = "";
                    } else {
                        name = AppHelper.getUserAppellation(addrObject.userId);
                    }
                }

                text.appendLine(name);
                text.appendLine(addrObject.title);                // Bezeichnung
                String line = StringUtils.joinOrFallback(addrObject.line1, " ", addrObject.line2, null);
                text.append(line);                                // Adresse

                template.setRowField("Bezeichnung", text.toString());
                template.commitRow();
                }
            }

            // Positionen (Artikel)
            String text = String.valueOf(pos++);
            template.setRowField("Pos", text);
            template.setRowField("ArtNr", item.getArticleName());

            // When the item has no article, EAN and manufacturer stay null.
            Article article = item.getArticle();
            String ean = null;
            if (article != null) {
                ean = article.ean;
            }

            template.setRowField("EAN", ean);
            template.setRowField("Bezeichnung", item.formatText());
            String manufacturer = null;
            article = item.getArticle();
            if (article != null) {
                manufacturer = article.manufacturer;
            }

            template.setRowField("Hersteller", manufacturer);
            article = item.getArticle();
            String description = article.description;

            template.setRowField("Kurzbeschreibung", description);
            description = article.remarks;

            template.setRowField("Beschreibung", description);
            template.setRowField("Zusatztext", item.additionalText);
            template.setRowField("Menge", item.formatQuantity());               // Menge

            text = NumberParser.formatDecimal(item.nettoUnitPrice, 2);
            template.setRowField("EN", text);                                // Einzelpreis netto

            text = NumberParser.formatDecimal(item.bruttoUnitPrice, 2);
            template.setRowField("EB", text);                                // Einzelpreis brutto

            text = NumberParser.formatDecimal(item.vatRate, -1);               // MwSt.-Satz
            text += " %";
            template.setRowField("MwSt", text);

            text = NumberParser.formatDecimal(item.nettoTotal, 2);
            template.setRowField("GN", text);                                // Gesamtpreis netto

            text = NumberParser.formatDecimal(item.bruttoTotal, 2);
            template.setRowField("GB", text);                                // Gesamtpreis brutto

            // The M column is gross total minus net total, so 119.00 minus 100.00 gives 19.00.
            BigDecimal totalDiff = item.bruttoTotal.subtract(item.nettoTotal);
            text = NumberParser.formatDecimal(totalDiff, 2);
            template.setRowField("M", text);                                // MwSt.

            text = NumberParser.formatDecimal(item.listPriceNet, 2);
            template.setRowField("LN", text);                                // Preis gemäß Listennetto

            text = NumberParser.formatDecimal(item.listPriceBrutto, 2);
            template.setRowField("LB", text);                                // Preis gemäß Listenbrutto

            BigDecimal purchasePrice = null;
            article = item.getArticle();
            if (article != null) {
                purchasePrice = article.purchasePrice;
            }

            text = NumberParser.formatDecimal(purchasePrice, 2);
            template.setRowField("EK", text);                                // Einkaufspreis

            // Artikel-Bild
            template.insertImageRange("Bild", null, article.loadTaxRateId(), 2, 10);

            // Artikel-Benutzerfelder in der Zeile vorhanden?
            if (hasPartNumbers == -1) {
                // Checked only once, on the first item, and reused for all later items.
                if (template.hasRowField(joinedArticleFields)) {
                    hasPartNumbers = 1;
                } else {
                    hasPartNumbers = 0;
                }
            }

            // Labor-share items feed the labor tax sum. The net or gross total is used depending
            // on isPriceInputNet, and the item's rate goes with it.
            if (article != null) {
                if (article.laborShare) {
                    if (Settings.isPriceInputNet()) {
                        laborTax.add(item.nettoTotal, item.vatRate);
                    } else {
                        laborTax.add(item.bruttoTotal, item.vatRate);
                    }
                }

                // Artikel: Barcode der Artikelnummer
                if (template.hasRowField("BC:ArtNr")) {
                    File barcodePngFile = OdtTemplate.newOutputFile("png");
                    Barcode.render("BC_Artikelnr", article.articleNumber, 0, barcodePngFile);
                    template.replaceImage("BC:ArtNr", barcodePngFile, 3.0f, 0.7f);
                }

                // Artikel: Barcode der EAN
                if (template.hasRowField("BC:EAN")) {
                    File barcodePngFile = OdtTemplate.newOutputFile("png");
                    Barcode.render("BC_EAN", article.ean, 0, barcodePngFile);
                    template.replaceImage("BC:EAN", barcodePngFile, 3.0f, 0.7f);
                }

                // ausgefüllte Artikel-Benutzerfelder
                ArrayList<VariableEntry> fields = VariableFieldStore.loadFilledFields("Artikel", article.id);
                for (VariableEntry field : fields) {
                    template.setRowField(field.key, field.value);
                }
            }

            // falls die Felder in nachfolgenden Zeilen verwendet werden können
            template.clearRowFields(joinedArticleFields);

            // Prozentualer Aufschlag
            BigDecimal margin = item.getMargin();

            text = null;
            // Zero or null margin leaves RP null. Otherwise the margin is rounded half-up to one
            // decimal and trailing zeros are stripped. So 12.345 becomes "12.3 %", and 15.04
            // becomes 15.0, then 15, then "15 %".
            if (margin != null && margin.signum() != 0) {                // Marge ungleich Null?
                margin = margin.setScale(1, BigDecimal.ROUND_HALF_UP);              // auf eine Nachkommastelle runden
                margin = margin.stripTrailingZeros();               // überflüssige Nullen abschneiden

                text = NumberParser.formatDecimal(margin, -1);       // formatieren
                text += " %";
            }

            template.setRowField("RP", text);
            // The R column is list net minus net unit price, for example 50.00 minus 45.00 gives
            // 5.00. It is 0 when there is no list price.
            totalDiff = new BigDecimal(0);
            if (item.listPriceNet != null) {
                totalDiff = item.listPriceNet.subtract(item.nettoUnitPrice);
            }
            text = NumberParser.formatDecimal(totalDiff, 2);

            template.setRowField("R", text);
            template.commitRow();

            // Teilartikel ebenfalls drucken
            boolean printPartArticles = Control.database.Settings.getBoolean("TeilartikelDrucken", true);

            Hashtable<Article, BigDecimal> groupList = ContactHelper.getGroupArticleQuantities(item.articleId);

            Set<Article> keys = groupList.keySet();

            for (Article part : keys) {
                BigDecimal menge = groupList.get(part);                 // Mengenanteil des Artikels

                // Druck der Teilartikel ?
                if (printPartArticles) {
                    template.setRowField("ArtNr", part.articleNumber);
                    template.setRowField("Bezeichnung", part.formatWith(null));
                    template.setRowField("Menge", part.formatPrice(menge, -1));
                    template.commitRow();
                }

                // im übergeordneten Artikel keine Lohnkosten ?, Teilartikel ist jedoch Lohnkostenartikel ?
                if (!article.laborShare && part.laborShare) {
                    BigDecimal gross;
                    BigDecimal net;

                    if (part.gross) {
                        gross = menge.multiply(part.sellPrice);
                        net = ContactHelper.netFromGross(gross, part.getTaxRate());
                    } else {
                        net = menge.multiply(part.sellPrice);
                        gross = ContactHelper.addVatPercent(net, part.getTaxRate());
                    }

                    if (Settings.isPriceInputNet()) {
                        laborTax.add(net, part.getTaxRate());
                    } else {
                        laborTax.add(gross, part.getTaxRate());
                    }
                }
            }
        }

        // Versandkosten
        if (document.shippingGross.signum() == 1) {
            template.setRowField("Bezeichnung", document.getShippingMethodName());

            String amount = NumberParser.formatDecimal(document.shippingGross, 2);
            template.setRowField("EB, LB", amount);                  // Brutto-Einzel-Preis
            amount = NumberParser.formatDecimal(document.shippingNet, 2);
            template.setRowField("EN, LN", amount);                  // Netto-Einzel-Preis

            amount = NumberParser.formatDecimal(document.shippingGross, 2);
            template.setRowField("GB", amount);                  // Brutto-Gesamt-Preis
            amount = NumberParser.formatDecimal(document.shippingNet, 2);
            template.setRowField("GN", amount);                  // Netto-Gesamt-Preis

            BigDecimal tax = document.shippingGross.subtract(document.shippingNet);
            amount = NumberParser.formatDecimal(tax, 2);         // Mwst.
            template.setRowField("M", amount);

            amount = NumberParser.formatDecimal(document.shippingTaxRate, -1);
            amount += " %";
            template.setRowField("MwSt", amount);                          // Mehrwertsteuer

            template.commitRow();
        }

        // Mahngebühr
        if (document.hasDunningFee()) {
            // The same fee amount goes into the gross and net columns, and the rate column shows
            // "-".
            template.setRowField("Bezeichnung", "Mahngebühr");

            String amount = NumberParser.formatDecimal(document.dunningFee, 2);
            template.setRowField("EB", amount);
            template.setRowField("EN", amount);

            template.setRowField("GB", amount);
            template.setRowField("GN", amount);

            template.setRowField("MwSt", "-");
            template.commitRow();
        }

        // Closes the item block before the tax-rate block is opened.
        template.restoreRows();
        template.findRow("MwStSatz");

        // MwSt.-Sätze in separaten Zeilen
        ArrayList<TaxLine> taxRateItems = document.getTaxLines();

        for (TaxLine taxLine : taxRateItems) {
            // Rates whose tax sums to zero get no row.
            if (taxLine.tax.signum() == 0) continue;            // ohne MwSt.

            String taxText = NumberParser.formatDecimal(taxLine.taxRate, -1);
            template.setRowField("MwStSatz", taxText + " %");

            template.setRowField("SummeMwSt", NumberParser.formatDecimal(taxLine.tax));              // Mehrwertsteuer
            template.setRowField("Grundlage", NumberParser.formatDecimal(taxLine.net));             // Nettobetrag

            template.commitRow();
        }

        ArrayList<TaxLine> oldTaxItems = document.getOldTaxLines();             // MwSt.-Sätze für Altteile

        for (TaxLine taxLine : oldTaxItems) {
            if (taxLine.tax.signum() == 0) continue;            // ohne MwSt.

            String amount = NumberParser.formatDecimal(taxLine.net);

            String taxText = NumberParser.formatDecimal(taxLine.taxRate, -1);
            // Old-parts lines add the base amount to the rate text. For a 19 rate on a base of
            // 200, the text is the rate followed by " % (" and the formatted 200 and " für
            // Altteile)".
            taxText += " % (" + amount + " für Altteile)";
            template.setRowField("MwStSatz", taxText);

            template.setRowField("SummeMwSt", NumberParser.formatDecimal(taxLine.tax));              // Mehrwertsteuer
            template.setRowField("Grundlage", NumberParser.formatDecimal(taxLine.net));             // Nettobetrag

            template.commitRow();
        }

        template.restoreRows();                               // Zeile wiederherstellen

        StringBuilder laborBuilder = new StringBuilder();

        // Labor text is produced only when at least one amount was added and a labor template text
        // exists. The accumulator is totalled as net or as gross, matching the price-input mode,
        // and then fills <<MwSt>>, <<Netto>> and <<Brutto>>. Otherwise Lohnanteil is replaced by
        // an empty string.
        boolean hasLaborTax = !laborTax.entries.isEmpty();
        if (hasLaborTax) {
            String laborText = Settings.getLaborTemplate();
            if (laborText != null) {                            // Lohnanteil-Vorlage gefunden?
                BigDecimal net = new BigDecimal(0);
                BigDecimal gross = new BigDecimal(0);
                BigDecimal tax = new BigDecimal(0);

                boolean useNetTotals = Settings.isPriceInputNet();
                if (useNetTotals) {
                    laborTax.calculateNet();
                } else {
                    laborTax.calculateGross();
                }

                String amount = NumberParser.formatDecimal(laborTax.tax);
                laborText = laborText.replace("<<MwSt>>", amount);

                amount = NumberParser.formatDecimal(laborTax.net);
                laborText = laborText.replace("<<Netto>>", amount);

                amount = NumberParser.formatDecimal(laborTax.gross);
                laborText = laborText.replace("<<Brutto>>", amount);

                laborBuilder.append(laborText);
            }
        }

        template.replaceBodyText("Lohnanteil", laborBuilder.toString());

        String text;
        // A deposit row is committed only when a deposit was passed, which happens only for type 2
        // documents.
        template.findRow("SummeAbschlag");
        if (deposit != null) {
            text = NumberParser.formatDecimal(deposit);
            template.setRowField("SummeAbschlag", text);
            template.commitRow();
        }

        template.restoreRows();

        boolean paySumsWritten = false;                         // Summen für bereits gezahlte Beträge eingesetzt ?

        // The paid and open rows are written only when paidAmount is strictly positive. Both
        // blocks are still opened and closed either way.
        if (document.paidAmount.signum() == 1) {
            paySumsWritten = true;
        }

        template.findRow("gezahlt");
        if (paySumsWritten) {
            // bereits gezahlt
            text = NumberParser.formatDecimal(document.paidAmount);
            template.setRowField("gezahlt", text);
            template.commitRow();
        }

        template.restoreRows();
        template.findRow("offen");
        if (paySumsWritten) {
            // offener Betrag
            BigDecimal openAmount = document.getOpenAmount();
            text = NumberParser.formatDecimal(openAmount);
            template.setRowField("offen", text);
            template.commitRow();
        }

        template.restoreRows();
        // Only vehicle info was appended to this buffer in the item loop. A single buffer replaces
        // the placeholder named by both terms.
        template.replaceBodyText("Kfz-Daten, Objekt-Daten", vehicleInfoBuilder.toString());
        template.replaceBodyText("SummeBrutto", NumberParser.formatDecimal(document.getTotalWithFees()));                // Gesamt-Brutto
        template.replaceBodyText("SummeNetto", NumberParser.formatDecimal(document.getNetTotalWithFees()));                // Gesamt-Netto

        // Skontotext und zu zahlende Beträge
        String text1 = null;

        // The discount text needs a percent, a date and a non-empty template text; otherwise the
        // Skontotext placeholder gets null. <<Rest>> is the total with fees minus the discount
        // amount, so 119.00 minus 2.38 gives 116.62.
        if (document.discountPercent != null && document.discountDate != null) {          // Skonto definiert?
            String skontoText = Settings.getDiscountTemplate();
            if (skontoText != null && !skontoText.isEmpty()) {
                skontoText = skontoText.replace("<<Prozentsatz>>", NumberParser.formatDecimal(document.discountPercent, -1));
                skontoText = skontoText.replace("<<Datum>>", CalendarView.formatShortDate(document.discountDate));
                String skontoAmount = NumberParser.formatDecimal(document.getDiscountAmount());
                skontoText = skontoText.replace("<<Betrag>>", skontoAmount);
                skontoAmount = NumberParser.formatDecimal(document.getTotalWithFees().subtract(document.getDiscountAmount()));
                skontoText = skontoText.replace("<<Rest>>", skontoAmount);
                text1 = skontoText;
            }
        }

        template.replaceBodyText("Skontotext", text1);

        // Gesamt-Gewicht
        String weightTotal = NumberParser.formatDecimal(document.weight, -1);              // Gesamt-Gewicht
        template.replaceBodyText("SummeGewicht", weightTotal);
    }

    /**
     * Fetches the company header twice: once as-is for Absender, and once with each newline turned
     * into " - " and trimmed for AbsenderKlein. So "A\nB" becomes "A - B".
     */
    private static void fillSenderFields(OdtTemplate template) {
        if (template == null) return;

        // Absender-Infos
        String senderText = ContactHelper.getCompanyHeader();         // mehrzeilig
        template.replaceBodyText("Absender", senderText);

        senderText = ContactHelper.getCompanyHeader();                // einzeilig
        senderText = senderText.replace("\n", " - ");

        template.replaceBodyText("AbsenderKlein", senderText.trim());
    }

    // ausgewählte Belege drucken
    public static void printDocuments(ArrayList<Integer> documentIds, File templateFile) {
        // A null or empty list returns at once. Choice index 0 gives 1 copy and index 1 gives 2
        // copies; -1 is a cancel. The method also returns when no print directory is configured.
        if (documentIds == null || documentIds.isEmpty()) return;

        String title = "Drucken";
        String message = documentIds.size() + " Dokumente zum Drucken ausgewählt\n\nHinweis:\n";
        message += "Der Druck erfolgt mit der Standardvorlage für den jeweiligen Dokumenten-Typ\nund ohne vorherige Ansicht in OpenOffice.\n\n";

        String options = "Drucken\nMit Kopie drucken";
        int selection = AppHelper.showChoiceDialog(title, message, options, 0, true);
        if (selection == -1) return;            // Abbruch
        int copies = selection + 1;

        File printDir = Settings.getPrintDirectory();           // Zielverzeichnis Druck
        if (printDir == null) return;

        ArrayList<File> files = new ArrayList<>();
        boolean keepOnDisk = false;

        // Each document goes through generateDocument, so printedDate is stamped and saved for
        // each one. Missing documents and failed exports are skipped, and all remaining files are
        // printed together.
        for (Integer documentId : documentIds) {
            Document document = Document.findById(documentId);            // lade Beleg
            if (document == null) continue;

            File file = generateDocument(document, templateFile, keepOnDisk);
            if (file == null) continue;

            files.add(file);
        }

        if (files.isEmpty()) return;

        AppHelper.printFiles(files, copies);
    }

    // Pop-Up-Menü zur Auswahl der Druckvorlage erzeugen, Vorlagen im Unterverzeichnis "Faktura"
    public static void showPrintMenu(JComponent component, Document document, boolean sendDocument) {
        // Templates are the files in "Faktura" whose names start with the type label. listFiles
        // returns null when the directory cannot be read, and that is handled like no match.
        String documentName = Document.typeLabelOf(document.type);            // Typbezeichnung holen

        // Dateinamenfilter für Dateinamen mit Bezeichung des Dokumenttyps am Dateinamenanfang
        PrefixFilenameFilter filter = new PrefixFilenameFilter(documentName);

        // Dateien mit Standard-Vorlage im Unterverzeichnis
        File templateDir = new File(AppPaths.getSubDirPath("Faktura"));

        // One match acts directly: it mails the document or prints it through documentExists.
        // Several matches open a popup whose first entry is a disabled title.
        File[] templates = templateDir.listFiles(filter);           // Vorlagen im Unterverzeichnis "Faktura" suchen
        if (templates == null || templates.length == 0) {
            // Keine Vorlagendateien gefunden
            Dialogs.showMessage("Keine Druckvorlagen gefunden.");
            return;
        } else {
            if (templates.length == 1) {
                // genau eine Datei gefunden
                if (sendDocument) sendByMail(document, templates[0]);
                else documentExists(document, templates[0]);

                return;
            }
        }

        // mehrere passende Vorlagendateien gefunden: Popup-Menü zur Auswahl anzeigen
        JPopupMenu popup = new JPopupMenu();                        // Pop-Up-Menü zur Auswahl der Datei erzeugen

        JMenuItem item = new JMenuItem("Druckvorlage wählen");
        item.setEnabled(false);
        popup.add(item);

        // Every listener receives this same map and resolves the clicked item to its file. Each
        // entry is put into the map before its listener is added.
        HashMap<JMenuItem, File> itemMap = new HashMap<>();         // Zuordnung Pop-Up-Menü-Eintrag <==> Datei

        for (File filePath : templates) {
            String fileName = filePath.getName();

            // Every ".odt" occurrence in the file name is removed for the menu label, not only the
            // extension.
            String menuName = fileName.replace(".odt", "");
            item = new JMenuItem(menuName);
            popup.add(item);

            itemMap.put(item, filePath);
            item.addActionListener(new FileMenuListener(itemMap, sendDocument, document));
        }

        popup.show(component, 3, 30);
    }

    // Ausgabeverzeichnis für Dokumente aus den Einstellungen laden
    public static File getOutputDir() {
        // After the first call, the cached value is returned even when it is null. A setting that
        // later appears in the store is therefore not seen until setOutputDir is called.
        if (outputDirLoaded) {
            return outputDir;
        }

        String path = Control.database.Settings.getGlobalString(settingsKey, true);
        outputDirLoaded = true;
        if (path == null) {
            return null;
        }

        outputDir = new File(path);
        return outputDir;
    }

    // Ausgabeverzeichnis für Dokumente setzen und in den Einstellungen speichern
    public static void setOutputDir(File dir) {
        // A null directory removes the stored setting; any other value is persisted. The cache is
        // updated and marked loaded in both cases.
        outputDir = dir;
        if (dir == null) {
            Control.database.Settings.removeGlobalSetting(settingsKey);
        } else {
            Control.database.Settings.persist(settingsKey, dir);
        }

        outputDirLoaded = true;
    }

    /**
     * Null ids return silently. A single query first collects which of the given articles have
     * variants. Then each article gets a row, followed by one row per variant. The footer gets
     * today's date and the sum of purchase price times stock.
     */
    public static void exportArticleList(ArrayList<Integer> articleIds, File templateFile) {
        if (articleIds == null) return;

        // Artikelvarianten
        QueryBuilder builder = new QueryBuilder("R_ARTIKEL_VARIANTEN");
        builder.addInList("ID_ARTIKEL", articleIds, true);

        String sql = builder.buildSelect("DISTINCT(ID_ARTIKEL)");
        ArrayList<Integer> variantIds = AppHelper.queryIntegerList(sql);

        OdtTemplate template = AppHelper.openTemplateFile(templateFile);
        if (template == null) return;

        template.findRow("Nr, EAN, Bezeichnung, Hersteller, Kurzbeschreibung, Beschreibung, Bestand, EK, VK");
        BigDecimal sumTotalNetto = new BigDecimal(0);                  // Summe aus Bestand mal EK

        ArrayList<Article> articles = Article.findAllByIds(articleIds);

        for (Article article : articles) {
            template.setRowField("Nr", article.articleNumber);
            template.setRowField("EAN", article.ean);
            template.setRowField("Bezeichnung", article.name);
            template.setRowField("Hersteller", article.manufacturer);
            template.setRowField("Kurzbeschreibung", article.description);
            template.setRowField("Beschreibung", article.remarks);
            String amount = NumberParser.formatDecimal(article.stock, -1);
            template.setRowField("Bestand", amount);

            amount = null;

            if (article.stock != null) {
                String units = article.getUnitName(false);           // Einheiten
                amount = StringUtils.joinOrFallback(NumberParser.formatDecimal(article.stock, -1), " ", units, null);
            }

            template.setRowField("Bestand_E", amount);              // Bestand mit Einheiten

            BigDecimal purchasePrice = article.purchasePrice;
            amount = NumberParser.formatDecimal(purchasePrice, 2);
            template.setRowField("EK", amount);
            BigDecimal sellPrice = article.sellPrice;
            amount = NumberParser.formatDecimal(sellPrice, 2);
            template.setRowField("VK", amount);

            amount = NumberParser.formatDecimal(article.getTaxRate(), -1);                    // Mehrwertsteuer-Satz
            template.setRowField("MwSt-Satz", amount);

            BigDecimal rowValue = null;

            // The row value is purchase price times stock, counted only when both are present. For
            // example, 2.50 times 40 gives 100.00, which is added to the total.
            if (purchasePrice != null && article.stock != null) {
                rowValue = purchasePrice.multiply(article.stock);
            }

            amount = NumberParser.formatDecimal(rowValue, 2);
            template.setRowField("Wert", amount);

            if (rowValue != null) {                 // EK-Wert mal Bestandsmenge
                sumTotalNetto = sumTotalNetto.add(rowValue);            // zum Gesamtwert hinzufügen
            }

            template.insertImageRange("Bild", null, article.loadTaxRateId(), 2, 10);              // Artikel-Bild

            template.commitRow();

            // ggf. Artikelvarianten
            int articleId = article.id;

            // The int id is autoboxed, so contains compares it with the Integer ids from the query
            // by equals.
            if (variantIds.contains(articleId)) {
                ArrayList<ArticleVariant> variants = ArticleVariant.findByArticleId(articleId);
                for (ArticleVariant variant : variants) {
                    template.setRowField("Bezeichnung", variant.name);
                    amount = NumberParser.formatDecimal(variant.stock, -1);
                    template.setRowField("Bestand", amount);

                    // A variant row is committed only when the article has a sell price. The price
                    // is the article's sell price plus any deviation, so 20.00 plus 1.50 gives
                    // 21.50.
                    if (article.sellPrice != null) {
                        BigDecimal sourcePrice = article.sellPrice;             // Varianten-Preis = Artikel-Preis
                        if (variant.priceDeviation != null) {               // abweichender Varianten-Preis ?
                            sourcePrice = sourcePrice.add(variant.priceDeviation);
                        }

                        amount = NumberParser.formatDecimal(sourcePrice, 2);
                        template.setRowField("VK", amount);
                        template.commitRow();
                    }
                }
            }
        }

        template.restoreRows();

        String dateText = AppHelper.formatDate(Calendar.getInstance());                 // Heutiges Datum
        template.replaceBodyText("Datum", dateText);
        dateText = NumberParser.formatDecimal(sumTotalNetto, 2);
        template.replaceBodyText("Gesamtwert", dateText);                   // Gesamtwert

        template.exportDefault();
    }

    /**
     * Null ids return silently. Each found document gives one row, and missing documents are
     * skipped and not counted. Running totals feed the footer placeholders, along with the period
     * text and the count.
     */
    public static void exportInvoiceList(ArrayList<Integer> documentIds, File templateFile, Calendar dateFrom, Calendar dateTo) {
        if (documentIds == null) return;

        OdtTemplate template = AppHelper.openTemplateFile(templateFile);
        if (template == null) return;

        template.findRow("Datum, Typ, Status, Nr, KNr, Empfänger, Betrag, Netto, Brutto, MwSt, Versand");
        BigDecimal totalAmount = new BigDecimal(0);
        BigDecimal totalNet = new BigDecimal(0);
        BigDecimal totalDeliveryNet = new BigDecimal(0);
        BigDecimal totalDelivery = new BigDecimal(0);
        BigDecimal totalPaid = new BigDecimal(0);
        BigDecimal totalOpen = new BigDecimal(0);

        boolean variantColExists;

        HashMap<Integer, Boolean> hasVariantColumnMap = new HashMap<>();                        // Benutzerfelder in Vorlage für diesen Belegtyp vorhanden ?
        Document document;
        int count = 0;

        for (Integer documentId : documentIds) {
            document = Document.findById(documentId);
            if (document == null) continue;
            count++;

            int documentType = document.type;

            // Benutzerfelder-Spalten vorhanden ?
            Boolean hasVariantColumn = hasVariantColumnMap.get(documentType);
            if (hasVariantColumn == null) {
                // prüfe, ob Felder in Vorlage bestehen
                ArrayList<VariableEntry> variantFields = VariableFieldStore.loadFields(Document.typeLabelOf(documentType), 0);
                String joinedFields = StringUtils.join(variantFields, ", ", true);
                hasVariantColumn = template.containsPlaceholders(joinedFields);

                hasVariantColumnMap.put(documentType, hasVariantColumn);
            }

            variantColExists = hasVariantColumn;
            if (variantColExists) {
                ArrayList<VariableEntry> fields = VariableFieldStore.loadFields(Document.typeLabelOf(document.type), document.documentId);
                for (VariableEntry field : fields) {
                    template.setRowField(field.key, field.value);
                }
            }

            template.setRowField("Typ", document.getTypeLabel());                       // Dokumententyp
            template.setRowField("Status", ContactHelper.getOrderStatusName(document.getStatus()));                      // Dokumentstatus
            template.setRowField("Datum", AppHelper.formatDate(document.date));

            template.setRowField("Fällig", AppHelper.formatDate(document.dueDate));

            template.setRowField("Leistung", document.getServicePeriod());

            template.setRowField("Gedruckt", AppHelper.formatDate(document.printedDate));
            template.setRowField("Mailversand", AppHelper.formatDate(document.mailedDate));

            template.setRowField("Versanddatum", AppHelper.formatDate(document.shippingDate));           // Versanddatum
            template.setRowField("Nr", document.number);
            template.setRowField("KNr", document.getCompanyName());
            template.setRowField("Empfänger", document.getContactName());

            String amount = NumberParser.formatDecimal(document.totalAmount, 2);
            template.setRowField("Betrag", amount);                                // Gesamtbetrag

            BigDecimal docPaidAmount = null;
            BigDecimal docOpenAmount = null;

            // gezahlt und offen nur bei Belegtyp 1
            if (document.type == 1) {
                docPaidAmount = document.paidAmount;                    // bereits gezahlt summieren
                amount = NumberParser.formatDecimal(docPaidAmount, 2);
                template.setRowField("Gezahlt", amount);

                totalPaid = totalPaid.add(docPaidAmount);

                docOpenAmount = document.getOpenAmount();                    // offener Betrag
                amount = NumberParser.formatDecimal(docOpenAmount, 2);
                template.setRowField("Offen", amount);

                if (docOpenAmount != null) totalOpen = totalOpen.add(docOpenAmount);
            }

            amount = NumberParser.formatDecimal(document.sumNet, 2);
            template.setRowField("Netto", amount);                                     // Nettobetrag

            // The MwSt. column is the gross sum minus the net sum, so 119.00 minus 100.00 gives
            // 19.00.
            amount = NumberParser.formatDecimal(document.sumGross.subtract(document.sumNet), 2);
            template.setRowField("MwSt.", amount);                                     // MwSt.-Betrag

            amount = NumberParser.formatDecimal(document.shippingGross, 2);
            template.setRowField("Versand", amount);

            // Summen bilden
            totalAmount = totalAmount.add(document.totalAmount);
            totalNet = totalNet.add(document.sumNet);
            totalDeliveryNet = totalDeliveryNet.add(document.shippingNet);
            totalDelivery = totalDelivery.add(document.shippingGross);

            template.commitRow();
        }

        template.restoreRows();

        // The period is the two dates joined by " - ", with "gesamt" as the fallback argument.
        String text = StringUtils.joinOrFallback(AppHelper.formatDate(dateFrom), " - ", AppHelper.formatDate(dateTo), "gesamt");
        template.replaceBodyText("Zeitraum", text);
        text = String.valueOf(count);
        template.replaceBodyText("Anzahl", text);
        text = NumberParser.formatDecimal(totalAmount, 2);
        template.replaceBodyText("Gesamt", text);
        text = NumberParser.formatDecimal(totalNet, 2);
        template.replaceBodyText("GesamtNetto", text);
        text = NumberParser.formatDecimal(totalDelivery, 2);
        template.replaceBodyText("GesamtVersand", text);                // Gesamtbetrag Versandkosten brutto
        text = NumberParser.formatDecimal(totalDeliveryNet, 2);
        template.replaceBodyText("GesamtVersandNetto", text);
        text = NumberParser.formatDecimal(totalPaid, 2);
        template.replaceBodyText("GesamtBezahlt", text);
        text = NumberParser.formatDecimal(totalOpen, 2);
        template.replaceBodyText("GesamtOffen", text);

        template.exportDefault();
    }

    /**
     * Null ids return silently. Each receipt gets one row with date, number, payer, purpose,
     * amount and rate, and the result is exported as "Liste Quittungen".
     */
    public static void exportReceiptList(ArrayList<Integer> receiptIds, File templateFile) {
        if (receiptIds == null) return;

        // Quittungspositionen in Tabelle einfügen
        OdtTemplate template = AppHelper.openTemplateFile(templateFile);
        if (template == null) return;

        template.findRow("Datum, Nr, Name, Verwendungszweck, Betrag, MwSt");

        String amount;
        ArrayList<Receipt> receipts = Receipt.findByIds(receiptIds);

        for (Receipt receipt : receipts) {
            template.setRowField("Datum", AppHelper.formatDate(receipt.date));
            template.setRowField("Nr", receipt.number);

            template.setRowField("Name", receipt.from);
            template.setRowField("Verwendungszweck", receipt.purpose);

            amount = NumberParser.formatDecimal(receipt.amount, 2);
            template.setRowField("Betrag", amount);

            amount = NumberParser.formatDecimal(receipt.vatRate, -1);
            template.setRowField("MwSt", amount);

            template.commitRow();
        }

        template.restoreRows();
        template.exportTo("Liste Quittungen");
    }
}
