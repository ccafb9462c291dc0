/*
 * Holds one update-club membership record. It shows the record as a table row, checks it, sends it
 * to a web service, and loads and saves it in the updateclub tables. It also builds invoice and
 * reminder documents from ODT templates. Static batch methods take a list of ids and reload each
 * member with findById before working on it. createInvoices fills the invoice template, exports
 * it, mails it with a PDF copy and saves only members whose mail ends with type 3. sendReminders
 * raises the reminder level, writes the reminder document, saves the reminder row and then blocks
 * and saves the member.
 */
package Update.club;

import Control.AppPaths;
import Control.database.DbQuery;
import Control.database.MysqlConnectionProvider;
import Control.database.RecordWriter;

import Tools.Barcode;
import Tools.HttpRequest;
import Tools.fileutil.NumberParser;
import Tools.QueryBuilder;
import Tools.archive.model.ColumnRecord;
import Tools.calendar.CalendarView;
import Tools.dialog.AutoNumberer;
import Tools.fileutil.HtmlBuilder;
import Tools.fileutil.StringUtils;
import Tools.messages.Dialogs;
import Tools.swing.AppHelper;

import app.contacts.ContactHelper;
import app.mail.model.MailAddress;
import app.mail.model.MailEntry;
import app.mail.model.RecipientList;
import app.mail.send.MailSender;
import app.printing.OdtTemplate;

import app.main.MainFrame;

import Update.manager.DtausExporter;
import Update.manager.UpdateManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public final class ClubMember extends ColumnRecord {
    /**
     * Bank, name and address text fields start as empty strings. isValid, getDebitName and
     * getAddressBlock read them directly.
     */
    public String bankName, firstName, lastName;
    public String bankCode, street, city, accountHolder, accountNumber, company, zipCode, country;
    public String remarks, serial, program;
    public double amount;
    /**
     * noDebit 0 means the fee is debited from the bank account, so isValid then requires bank data
     * and the invoice prints debit text. Any other value means payment by transfer. clubId is the
     * row id, and 0 or less marks a member that findById will not look up.
     */
    public int clubId, noDebit, serviceId;
    public Calendar registerDate, expiryDate, debitDate, extensionDate, invoiceDate, reminderDate;
    /**
     * Reminder state comes from the updateclub_mahnungen row that loadReminder finds. It stays at
     * its defaults (id 0, level 0, null dates) until that method runs and finds a row.
     */
    private Calendar reminder1Date, reminder2Date, reminder3Date;
    private String reminderInvoiceNumber;
    private int reminderId;

    private int reminderStatus; // 0=keine, 1=1. Mahnung...;

    /**
     * A blocked member is shown with a "[SPERRE] " prefix in toString. It is set by toggleBlock
     * and by sendReminders.
     */
    public boolean blocked;
    public String email, invoiceNumber;

    /**
     * Fills every text field with an empty string so the checks and builders can call isEmpty
     * without null tests. It then registers the column headers in the same order that getValue
     * uses for its column indexes.
     */
    public ClubMember() {
        this.firstName = new String();
        this.lastName = new String();
        this.company = new String();
        this.street = new String();
        this.zipCode = new String();
        this.city = new String();
        this.email = new String();
        this.accountHolder = new String();
        this.accountNumber = new String();
        this.bankCode = new String();
        this.bankName = new String();
        this.country = new String();
        this.remarks = new String();
        this.amount = 0;
        this.program = new String();
        this.serial = new String();

        registerColumns(getClass(), new String[] {
                "Firma / Name",
                "e-mail",
                "Program",
                "Serial",
                "Land",
                "Angemeldet",
                "Ablauf",
                "Betrag",
                "Nicht abbuchen"
        });
    }

    @Override
    public final Object getValue(int column) {
        // Column indexes match the header array registered in the constructor. Column 0 uses
        // toString, so blocked members show the prefix. Column 8 returns noDebit as an int, and
        // any other index returns null.
        switch (column) {
            case 0:
                return toString();
            case 1:
                return email;
            case 2:
                return program;
            case 3:
                return serial;
            case 4:
                return country;
            case 5:
                return CalendarView.formatSqlDate(registerDate);
            case 6:
                return CalendarView.formatSqlDate(expiryDate);
            case 7:
                return NumberParser.formatDecimal(amount, 2);
            case 8:
                return noDebit;
        }
        return null;
    }

    /**
     * Checks in order and returns false at the first missing value. It needs either a last name or
     * a company, plus street, a well-formed email, zip code and city. Bank name, code and account
     * number are required only when noDebit is 0.
     */
    public final boolean isValid() {
        if (lastName.isEmpty()
                && company.isEmpty()) {
            return false;
        }
        if (street.isEmpty()) {
            return false;
        }
        if (email.isEmpty()) {
            return false;
        }
        if (!MailAddress.isValid(email)) {
            return false;
        }
        if (zipCode.isEmpty()) {
            return false;
        }
        if (city.isEmpty()) {
            return false;
        }
        if (noDebit == 0) // Bankdaten notwendig
        {
            if (bankName.isEmpty()) {
                return false;
            }
            if (bankCode.isEmpty()) {
                return false;
            }
            if (accountNumber.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces serial with the locally stored serial before sending. It posts all customer fields
     * plus the service id, and returns true only when the response starts with "OK". A null
     * response counts as failure.
     */
    public final boolean registerService() {
        serial = AppHelper.getStoredSerial();
        HttpRequest req = new HttpRequest("https://service.beispielfirma.example/registerService.php");
        addCustomerFields(req);
        req.addParam("id_service", String.valueOf(serviceId));
        String resp = req.send();
        if (resp == null) return false;
        if (resp.startsWith("OK")) return true;
        else return false;
    }

    public final boolean sendUpdateClub() {
        serial = AppHelper.getStoredSerial();
        // expiryDate is set to one month from now before validation, so it is changed even when
        // the method then returns false. Calendar.set with month 12 rolls over to January of the
        // next year under the default lenient calendar.
        expiryDate = Calendar.getInstance();
        expiryDate.set(Calendar.MONTH, expiryDate.get(Calendar.MONTH) + 1);
        if (!isValid()) return false;
        // isValid runs before this serial check, so a null serial with otherwise valid data still
        // fails here.
        if (serial == null) return false;
        HttpRequest req = new HttpRequest("https://service.beispielfirma.example/registerUpdateClub.php");
        addCustomerFields(req);
        req.addParam("datum_ablauf", CalendarView.formatSqlDate(expiryDate));
        String resp = req.send();
        if (resp == null) return false;
        if (resp.startsWith("OK")) return true;
        else return false;
    }

    /**
     * Sends every customer field to the web service under its German parameter name. noDebit is
     * sent as the payment type.
     */
    private void addCustomerFields(HttpRequest req) {
        req.addParam("name", lastName);
        req.addParam("firma", company);
        req.addParam("vorname", firstName);
        req.addParam("strasse", street);
        req.addParam("plz", zipCode);
        req.addParam("ort", city);
        req.addParam("land", country);
        req.addParam("kontoinhaber", accountHolder);
        req.addParam("kontonr", accountNumber);
        req.addParam("blz", bankCode);
        req.addParam("bank", bankName);
        req.addParam("mail", email);
        req.addParam("serial", serial);
        req.addParam("zahlungsart", String.valueOf(noDebit));
        req.addParam("bemerkungen", remarks);
    }

    /**
     * Runs the caller's SQL as given and maps each row by column name to a new ClubMember. The
     * columns must match the updateclub_view layout. Returns a raw list that is empty when no row
     * matches.
     */
    public static ArrayList queryCustomers(String sql) {
        DbQuery q = MysqlConnectionProvider.provide();
        q.executeQuery(sql);

        ArrayList customers = new ArrayList();

        while (q.next()) {
            ClubMember c = new ClubMember();
            c.clubId = q.getIntByName("ID");
            c.firstName = q.getString("VORNAME");
            c.lastName = q.getString("NAME");
            c.company = q.getString("FIRMA");
            c.street = q.getString("STRASSE");
            c.zipCode = q.getString("PLZ");
            c.city = q.getString("ORT");
            c.country = q.getString("LAND");
            c.email = q.getString("MAIL");
            c.accountHolder = q.getString("KONTOINHABER");
            c.bankName = q.getString("BANK");
            c.bankCode = q.getString("BLZ");
            c.accountNumber = q.getString("KONTONR");
            c.serial = q.getString("SERIAL");
            c.registerDate = q.getDate("DATUM_REGISTER");
            c.expiryDate = q.getDate("DATUM_ABLAUF");
            c.amount = q.getDouble("BETRAG");
            c.remarks = q.getString("BEMERKUNGEN");
            c.debitDate = q.getDate("ABBUCHUNG");
            c.extensionDate = q.getDate("VERLAENGERUNG");
            c.noDebit = q.getIntByName("NICHT_ABBUCHEN");
            c.blocked = q.getBoolean("GESPERRT");
            c.program = q.getString("PROGRAM");
            c.invoiceNumber = q.getString("RECHNUNGSNR");
            c.invoiceDate = q.getDate("DATUM_RECHNUNG");

            // Each text field read from the database is passed through HttpRequest.decodeValue
            // before use. The numeric and date fields are used as read.
            c.firstName = HttpRequest.decodeValue(c.firstName);
            c.lastName = HttpRequest.decodeValue(c.lastName);
            c.company = HttpRequest.decodeValue(c.company);
            c.street = HttpRequest.decodeValue(c.street);
            c.zipCode = HttpRequest.decodeValue(c.zipCode);
            c.city = HttpRequest.decodeValue(c.city);
            c.country = HttpRequest.decodeValue(c.country);
            c.email = HttpRequest.decodeValue(c.email);
            c.accountHolder = HttpRequest.decodeValue(c.accountHolder);
            c.bankName = HttpRequest.decodeValue(c.bankName);
            c.bankCode = HttpRequest.decodeValue(c.bankCode);
            c.accountNumber = HttpRequest.decodeValue(c.accountNumber);
            c.serial = HttpRequest.decodeValue(c.serial);
            c.remarks = HttpRequest.decodeValue(c.remarks);
            c.program = HttpRequest.decodeValue(c.program);

            customers.add(c);
        }
        return customers;
    }

    public final void save() {
        // The writer is created with the current clubId. The id that executeInsert returns
        // replaces clubId, so a later save of the same object passes that id on.
        RecordWriter w = new RecordWriter(clubId, "updateclub");
        w.setValue("ID", clubId);
        w.setValue("VORNAME", firstName);
        w.setValue("NAME", lastName);
        w.setValue("FIRMA", company);
        w.setValue("STRASSE", street);
        w.setValue("PLZ", zipCode);
        w.setValue("ORT", city);
        w.setValue("LAND", country);
        w.setValue("MAIL", email);
        w.setValue("KONTOINHABER", accountHolder);
        w.setValue("KONTONR", accountNumber);
        w.setValue("BANK", bankName);
        w.setValue("BLZ", bankCode);
        w.setValue("SERIAL", serial);
        w.setValue("DATUM_REGISTER", (Object) registerDate);
        w.setValue("DATUM_ABLAUF", (Object) expiryDate);
        w.setValue("BETRAG", amount);
        w.setValue("BEMERKUNGEN", remarks);
        w.setValue("ABBUCHUNG", (Object) debitDate);
        w.setValue("VERLAENGERUNG", (Object) extensionDate);
        w.setValue("NICHT_ABBUCHEN", noDebit);
        w.setBoolean("GESPERRT", blocked);
        w.setValue("DATUM_RECHNUNG", (Object) invoiceDate);
        w.setValue("RECHNUNGSNR", invoiceNumber);
        this.clubId = w.executeInsert();
    }

    /**
     * Returns each distinct PROGRAM value from the view as a string, in sorted order, despite the
     * list's name.
     */
    public static ArrayList loadProgramNames() {
        DbQuery query = MysqlConnectionProvider.provide();
        query.executeQuery("SELECT DISTINCT PROGRAM FROM updateclub_view ORDER BY PROGRAM");

        ArrayList customers = new ArrayList();

        while (query.next()) {
            customers.add(query.getString("PROGRAM"));
        }
        return customers;
    }

    public static ClubMember findById(int clubId) {
        // Ids of zero or below return null without a query. When no row matches, get(0) throws,
        // the exception is caught and the method again returns null.
        if (clubId <= 0) return null;
        String query = "SELECT * FROM updateclub_view WHERE ID=" + clubId;
        try {
            return (ClubMember)queryCustomers(query).get(0);
        } catch (Exception ex)  {
            return null;
        }
    }

    /**
     * Adds one year to whichever is later, today or the expiry date. If expiry was in the past the
     * term runs from today, otherwise from the old expiry. For example, an expiry of 2025-03-01
     * checked after that date gives today plus one year. Checked before it, it gives 2026-03-01. A
     * null expiryDate throws.
     */
    public final Calendar getNextDueDate() {
        Calendar today = Calendar.getInstance();
        // Verlaengerungstermin gefullen, Ablaufdaum liegt hinter heute
        if (expiryDate.getTimeInMillis() < today.getTimeInMillis()) {
            return CalendarView.addToField(today, Calendar.YEAR, 1);
        }
        else return CalendarView.addToField(expiryDate, Calendar.YEAR, 1);
    }

    /** Ablaufdatum bei Verlaengerung ab heute: ein Jahr ab heute. */
    public final Calendar getExpiryFromToday() {
        return CalendarView.addToField(Calendar.getInstance(), 1, Calendar.YEAR);
    }

    /**
     * Prefixes the display program name and cuts the result to 27 characters. "Updateclub
     * Züchter-/Halter-Software" is 35 characters long and ends up as its first 27.
     */
    public final String getDocumentName() {
        String result = "Updateclub";
        result += " " + getProgramName();
        return truncate(result);
    }

    /**
     * Maps the stored program keys to the names shown on documents. Unknown keys are returned
     * unchanged.
     */
    private String getProgramName() {
        if (program.equals("Mailer")) return "Termin-/Kontaktverwaltung";
        else if (program.equals("Collector")) return "Sammlerscout";
        else if (program.equals("VerwaltungBusiness")) return "VerwaltungBusiness";
        else if (program.equals("Verein")) return "Vereinsverwaltung";
        else if (program.equals("Breeder")) return "Züchter-/Halter-Software";
        else return program;
    }

    /**
     * A null or empty id list returns null, not an empty list, so callers must check for null.
     * Otherwise it selects all rows whose ID is in the list.
     */
    public static ArrayList loadByIds(ArrayList ids) {
        if (ids == null) return null;
        if (ids.isEmpty()) return null;
        QueryBuilder b = new QueryBuilder("updateclub_view");
        b.addInList("ID", ids, false);
        return ClubMember.queryCustomers(b.buildSelect());
    }

    /**
     * Combines lastName and firstName through replaceInText with ", ". It then combines that
     * result with company through " / ".
     */
    public final String getDisplayName() {
        String t = AppHelper.replaceInText(lastName, ", ", firstName);
        return AppHelper.replaceInText(company, " / ", t);
    }

    @Override
    public final String toString() {
        String t = getDisplayName();
        if (blocked) t = "[SPERRE] " + t;
        return t;
    }

    /**
     * Both digit getters remove every non-digit before parsing. For example, "123 456-78" becomes
     * 12345678. The invoice prints them as numbers.
     */
    public final long getBankCodeDigits() {
        return parseDigits(bankCode);
    }

    public final long getAccountNumberDigits() {
        return parseDigits(accountNumber);
    }

    /**
     * Kontoinhaber-Name extrahieren.
     * Unzulaessige Zeichen rausfiltern
     */
    public final String getDebitName() {
        // Uses the display name when no account holder is stored. It strips the characters
        // DtausExporter forbids, then cuts the text to the 27-character limit.
        String text = (accountHolder == null || accountHolder.isEmpty()
                ? getDisplayName() // Name = Holder
                : accountHolder);
        text = StringUtils.removeAll(text, DtausExporter.forbiddenChars);
        return truncate(text);
    }

    private static String truncate(String s) {
        // A DTAUS text field holds 27 characters; longer text is cut to them.
        if (s.length() > 27) s = s.substring(0, 27);
        return s;
    }

    /**
     * Keeps only characters that Character.isDigit accepts, then parses the result through
     * NumberParser.
     */
    private static long parseDigits(String s) {
        StringBuffer b = new StringBuffer();
        for (char c: s.toCharArray()) {
            if (Character.isDigit(c)) b.append(c);
        }
        return NumberParser.parseLong(b.toString().trim());
    }

    /**
     * Builds the HTML summary that toggleBlock shows at the top of its confirmation dialog: bank
     * data, country, program name and both dates.
     */
    public final String buildSummary() {
        HtmlBuilder b = new HtmlBuilder(3);
        b.appendHeading(getDisplayName());

        b.appendField("Konto", (Object) accountNumber);
        b.appendField("BLZ", (Object) bankCode);
        b.appendField("Bank", (Object) bankName);
        b.appendField("Land", (Object) country);
        b.appendBreak();
        b.appendField("Programm", (Object) getProgramName());
        b.appendField("Angemeldet", (Object) AppHelper.formatDate(registerDate));
        b.appendField("Ablauf", (Object) AppHelper.formatDate(expiryDate));

        return b.build();
    }

    /**
     * Mahnstufe ermitteln und erhoehen, Termin setzen
     * Mahnung erzeugen, aktuelle Rechnungsdaten verwenden
     * Mahnung in das Export-Verzeichnis schreiben
     */
    public static void sendReminders(ArrayList ids) {
        // A null or empty list does nothing.
        if (ids == null) return;
        if (ids.isEmpty()) return;
        for (Object o: ids) {
            int id = (Integer)o;
            // Ids with no matching record are skipped and the loop moves on to the next id.
            ClubMember c = ClubMember.findById(id);
            if (c == null) continue;

            // Datensatz suchen
            c.loadReminder();

            // Termin fuer Mahnstufe setzen
            if (c.reminderStatus < 3) {
                // The level rises by one per run up to 3, and the date for the new level is set to
                // today. A member already at level 3 keeps level 3 and gets another level-3
                // document.
                c.reminderStatus++;

                Calendar today = Calendar.getInstance();
                if (c.reminderStatus == 1) c.reminder1Date = today;
                else if (c.reminderStatus == 2) c.reminder2Date = today;
                else if (c.reminderStatus == 3) c.reminder3Date = today;

                // A new reminder row takes the member's current invoice number. A loaded row keeps
                // the number it was stored with.
                if (c.reminderInvoiceNumber == null) c.reminderInvoiceNumber = c.invoiceNumber;
            }

            File doc1 = null;
            if (c.reminderStatus == 0)
                ; // nix zu tun
            else {
                File template = AppPaths.findTemplate("admin", "Mahnung Updateclub.odt");
                OdtTemplate tpl = AppHelper.openTemplateFile(template);
                // A template that cannot be opened ends the whole method, so ids later in the list
                // are not processed.
                if (tpl == null) return;
                String name;
                // Feldwert = Dokumentname
                tpl.replaceBodyText("Empfänger", c.getAddressBlock());
                tpl.replaceBodyText("Datum", AppHelper.formatDate(Calendar.getInstance()));
                tpl.replaceBodyText("KNr", String.valueOf(c.clubId));
                // Level 1 is titled "Zahlungserinnerung". Higher levels are titled by number, for
                // example "2. Mahnung".
                if (c.reminderStatus == 1) name = "Zahlungserinnerung";
                else name = c.reminderStatus + ". Mahnung";

                tpl.replaceBodyText("Typ", name);
                double amount = c.amount;

                // The fee depends on the level: 0 at level 1, 2.50 at level 2, 5.00 at level 3.
                // The total line below adds it to the outstanding amount, e.g. 32.50 at level 3
                // gives 37.50.
                double fee = 0;
                if (c.reminderStatus == 2) {
                    fee = 2.5;
                } else if (c.reminderStatus == 3) {
                    fee = 5;
                    amount += 2.5;
                }

                // The document number comes from the reminder row, but the file name below uses
                // the member's current invoiceNumber.
                tpl.replaceBodyText("Nr", c.reminderInvoiceNumber);
                tpl.replaceBodyText("RDatum", AppHelper.formatDate(c.invoiceDate));

                StringBuilder b = new StringBuilder();
                b.append("der ausstehende Betrag in Höhe von "
                        + NumberParser.formatDecimal(amount, 2) + " EUR"
                        + " ist bei uns noch nicht eingegangen. ");
                if (c.reminderStatus == 1) b.append("Haben Sie den Zahlungstermin übersehen?");
                else b.append("Wir stellen Ihnen eine Mahngebühr in Höhe von "
                        + NumberParser.formatDecimal(fee, 2) + " EUR in Rechnung.");

                String prefix = "";
                if (fee > 0) prefix = "insgesamt ";
                b.append("\n\nBitte Überweisen Sie " + prefix + NumberParser.formatDecimal(amount + fee, 2)
                        + " EUR auf unser unten angegebenes Bankkonto oder auf unser PayPal-Konto "
                        + "zahlung@beispielfirma.example.\n\n");
                if (c.reminderStatus == 3)
                    b.append("Sollten Sie auf die 3. Mahnung nich reagieren, werden wir den Vorgang an unser Inkassounternehmen "
                            + "zur weiteren Bearbeitung weiterleiten.\n\n");
                b.append("Vielen Dank.\n\n");
                b.append("Sollten Sie den Betrag bereits überwiesen haben, ist diese Zahlungserinnerung gegenstandslos.");
                tpl.replaceBodyText("Text1", b.toString());

                File outDir = new File("E:/develop/Misc/Rechnungen Updateclub/Mahnungen");
                name = name + " zu " + c.invoiceNumber;
                // Spaces become underscores, so "2. Mahnung zu X" is exported as
                // "2._Mahnung_zu_X".
                name = name.replace(" ", "_");
                doc1 = tpl.exportFile(name, false, true, outDir);
            }
            // A failed export also ends the method for the remaining ids. Only after a successful
            // export are the reminder row and the blocked member saved.
            if (doc1 == null) return;
            c.saveReminder();
            // gemahnte Kunden werden gesperrt ("mahnen und sperren")
            c.blocked = true;
            c.save();
        }
    }

    /**
     * Returns true at once when a reminder row was already loaded. Otherwise it takes the first
     * row matching this member and invoice number. When none matches it returns false and leaves
     * the fields at their defaults, so saveReminder then writes with id 0.
     */
    private boolean loadReminder() {
        if (reminderId > 0) return true;
        QueryBuilder b = new QueryBuilder("updateclub_mahnungen");
        b.addCondition("ID_KUNDE", "=", clubId);
        b.addCondition("RECHNUNGSNR", "=", invoiceNumber);
        DbQuery q = MysqlConnectionProvider.provide();
        q.executeQuery(b.buildSelect());

        if (q.next()) {
            reminderId = q.getIntByName("ID");
            reminderStatus = q.getIntByName("STATUS");
            reminder1Date = q.getDate("MAHNUNG_1");
            reminder2Date = q.getDate("MAHNUNG_2");
            reminder3Date = q.getDate("MAHNUNG_3");
            reminderInvoiceNumber = q.getString("RECHNUNGSNR");
            return true;
        }
        return false;
    }

    /**
     * Writes the reminder row under reminderId with the current level, the three level dates and
     * the reminder's invoice number.
     */
    private void saveReminder() {
        RecordWriter w = new RecordWriter(reminderId, "updateclub_mahnungen");
        w.setValue("ID_KUNDE", clubId);
        w.setValue("RECHNUNGSNR", reminderInvoiceNumber);
        w.setValue("STATUS", reminderStatus);
        w.setValue("MAHNUNG_1", (Object) reminder1Date);
        w.setValue("MAHNUNG_2", (Object) reminder2Date);
        w.setValue("MAHNUNG_3", (Object) reminder3Date);
        w.executeInsert();
    }

    /**
     * Asks with the summary whether to block or unblock, and changes nothing if the user declines.
     * The return value is the user's answer.
     */
    public final boolean toggleBlock() {
        StringBuilder b = new StringBuilder();
        b.append(buildSummary() + "\n\n");
        if (blocked) b.append("Dieser Kunde ist gesperrt.\n"
                + "Soll die Sperre aufgehoben werden?");
        else b.append("Soll dieser Kunde gesperrt werden?");
        boolean r = Dialogs.confirm(b.toString());
        if (r) {
            // Blocking clears the debit date and replaces the whole remarks text with the note. It
            // also sets expiry to today if the user agrees in a second dialog. Unblocking only
            // flips the flag. Both paths save.
            this.blocked = !blocked;
            if (blocked) {
                // beim Sperren Abbuchungstermin zuruecksetzen
                this.debitDate = null;

                Calendar today = Calendar.getInstance();
                // Hinweistext in Merkfeld
                remarks = "Manuell gesperrt am "
                        + AppHelper.formatDate(today);
                if (Dialogs.confirm("Soll der Kunde ab sofort gesperrt werden?\n"
                        + "(Der reguläre Ablauftermin wäre sonst der " + AppHelper.formatDate(this.expiryDate) + ")"))
                {
                    expiryDate = today;
                }
            }
            save();

            if (blocked)
                // Mail an Kunde senden
                if (AppHelper.showConfirmMessage(null, "Mailbestätigung versenden?")) {
                    MailEntry mail = new MailEntry(2);
                    MailAddress addr = new MailAddress(null, email);
                    // An address that fails validation ends the method with true. The record has
                    // already been saved, so only the confirmation mail is skipped.
                    if (!addr.validate(MainFrame.getInstance())) return true;
                    RecipientList l = new RecipientList();
                    l.add(addr);
                    l.finish();
                    mail.recipients = l.items;
                    StringUtils txt = new StringUtils();
                    txt.appendLine("Sehr geehrter Kunde,\n");
                    txt.appendLine("hiermit bestätigen wir Ihre fristgerechte Kündigung.");
                    txt.appendLine("Ihre Updateclub-Mitgliedschaft endet zum unten genannten Termin.");
                    txt.appendLine("\n" + getServiceDescription());
                    txt.appendLine("Mitglieds-Nr.: " + this.clubId + "\n");
                    txt.appendLine("Mit freundlichen Grüßen");
                    txt.appendLine("Beispielfirma e.K.");
                    mail.setBody(txt.toString());
                    mail.subject = "Kuendigung Updateclub";
                    MailSender.send(mail);
                    MailSender.reportErrors(MainFrame.getInstance());
                }
        }
        return r;
    }

    /**
     * Alle Rechnungen erzeugen, PDF-Version anhaengen
     * Alle per Mail versenden, versendete Kunden speichern
     */
    public static void createInvoices(Calendar invoiceDate, ArrayList ids, String prefix, String _invoiceNumber) {

        // Without ids it shows an error and creates nothing.
        if (ids == null || ids.isEmpty()) {
            Dialogs.showError("Keine Kunden ausgewählt");
            return;
        }
        // The counter starts at the given number and is increased only after a mail has been
        // built. A member skipped before that point does not use up a number.
        int invoiceNumber = NumberParser.parseInt(_invoiceNumber);

        // Mails verwalten
        HashMap<MailEntry,ClubMember> erzeugt = new HashMap();

        // Rechnungen erzeugen und Mails vorbereiten
        for (Object o: ids) {
            int id = (Integer)o;
            ClubMember c = ClubMember.findById(id);
            if (c == null) continue;

            // The email is trimmed before validation, and members with an invalid address get no
            // invoice.
            if (c.email != null) c.email = c.email.trim();
            if (!MailAddress.isValid(c.email)) {
                continue;
            }
            // The invoice number and date are set on the in-memory member here. They reach the
            // database only through the save at the end.
            c.invoiceNumber = AutoNumberer.generate(prefix, invoiceNumber);
            c.invoiceDate = Calendar.getInstance();

            File doc1 = null;
            {
                File template = AppPaths.findTemplate("admin", "Rechnung Updateclub.odt");
                OdtTemplate tpl = AppHelper.openTemplateFile(template);
                // A template that cannot be opened skips only this member, after showing an error.
                if (tpl == null) {
                    Dialogs.showError("Fehler beim Dokument erstellen");
                    continue;
                }
                BigDecimal brutto = new BigDecimal(c.amount);
                String name;
                tpl.replaceBodyText("Empfänger", c.getAddressBlock());
                tpl.replaceBodyText("KNr", String.valueOf(c.clubId));
                tpl.replaceBodyText("Datum", AppHelper.formatDate(c.invoiceDate));
                // Startdatum fuer die Bezeichnung
                Calendar ablauf = CalendarView.addToField(
                    c.expiryDate, Calendar.YEAR, 5);
                if (ablauf.getTimeInMillis() < invoiceDate.getTimeInMillis()) {
                    // nicht vor dem Rechnungsdatum
                    ablauf = CalendarView.addToField(invoiceDate, Calendar.YEAR, 5);
                }
                String sdate = AppHelper.formatDate(ablauf);
                String sinvoiceDate = AppHelper.formatDate(invoiceDate);
                tpl.replaceBodyText("Fällig", sinvoiceDate);
                tpl.replaceBodyText("Bezeichnung", "Jahresbeitrag Updateclub ab dem " + sdate);
                tpl.replaceBodyText("Details", c.getServiceDescription());

                String payment;
                // Debit customers get a text with the holder name and the digit-only account
                // number and bank code. Others get a transfer request due on the invoice date.
                if (c.noDebit == 0) {
                    StringUtils txt = new StringUtils();
                    txt.appendLine("Der Rechnungsbetrag wird zum Ende dieses Monats von folgendem Konto abgebucht:\n");
                    txt.appendLine("Konto-Inhaber " + c.getDebitName());
                    txt.appendLine("Konto " + c.getAccountNumberDigits());
                    txt.appendLine("BLZ " + c.getBankCodeDigits());
                    txt.appendLine(c.bankName);
                    txt.appendLine("\nBitte kontrollieren Sie die Bankverbindung und achten Sie darauf, dass das Konto gedeckt ist.\n"
                            + "Sollteb sich Ihre Daten geändert haben, teilen Sie uns dies bitte per E-Mail mit.");
                    payment = txt.toString();
                } else payment = "Bitte überweisen Sie den Rechnugsbetrag bis zum " + sinvoiceDate + " "
                        + "auf eines der unten angegebenen Konten oder führen Sie die Zahlung per Paypal durch.\n\n"
                        + "Paypal-Konto: zahlung@beispielfirma.example ";
                tpl.replaceBodyText("Text2", payment);

                tpl.replaceBodyText("Betrag", NumberParser.formatDecimal(brutto));

                BigDecimal mwstSatz = new BigDecimal(19);
                // The net amount comes from the gross amount at a 19 percent rate, and the VAT
                // shown is gross minus net.
                BigDecimal netto = ContactHelper.netFromGross(brutto, mwstSatz);
                tpl.findRow("MwStSatz");
                // The VAT and net rows are filled and committed only when isDomestic is true. In
                // both cases restoreRows follows findRow.
                if (c.isDomestic()) {
                    tpl.setRowField("MwStSatz", NumberParser.formatDecimal(mwstSatz, -1));
                    BigDecimal mwst = brutto.subtract(netto);
                    tpl.setRowField("MwSt", NumberParser.formatDecimal(mwst));
                    tpl.commitRow();
                }
                tpl.restoreRows();

                tpl.findRow("Netto");
                if (c.isDomestic()) {
                    tpl.setRowField("Netto", NumberParser.formatDecimal(netto));
                    tpl.commitRow();
                }
                tpl.restoreRows();

                tpl.replaceBodyText("Nr", c.invoiceNumber);

                // The barcode image is rendered only when the template contains the BC:Nr
                // placeholder.
                if (tpl.containsPlaceholders("BC:Nr")) {
                    // Barcode erzeugen
                    File barcode = OdtTemplate.newOutputFile("png");
                    Barcode.render("BC_Dokument", c.invoiceNumber, 0, barcode);
                    tpl.insertBodyImage("BC:Nr", barcode, 0, 3f, 0.7f);
                }

                File outDir = new File("E:/develop/Misc/Rechnungen Updateclub");
                doc1 = tpl.exportFile("Updateclub_" + c.invoiceNumber, false, true, outDir);
                // A failed export skips this member, so no mail is created and the number is not
                // used up.
                if (doc1 == null) {
                    Dialogs.showError("Fehler beim Dokument erstellen");
                    continue;
                }
            }
            File doc;
            if (doc1 == null) doc = null;
            else {
                doc = doc1;
            }

            MailEntry mail;
            if (doc == null) mail = null;
            else {
                mail = new MailEntry(2);

                MailAddress addr = new MailAddress(null, c.email);
                // If the address fails the interactive validation, the member is skipped after the
                // document has already been exported.
                if (!addr.validate(MainFrame.getInstance())) continue;
                RecipientList l = new RecipientList();
                l.add(addr);
                l.finish();
                mail.recipients = l.items;
                StringUtils txt = new StringUtils();
                txt.appendLine("Sehr geehrter Kunde,\n\n");
                txt.appendLine("hiermit übermitteln wir Ihnen die Abrechnung für Ihre Mitgliedschaft im Beispielfirma-Updateclub");
                txt.appendLine("für folgendes Programm:\n");
                txt.appendLine(c.getServiceDescription());
                txt.appendLine("Mitglieds-Nr.: " + c.clubId + "\n");
                mail.subject = "Abrechnung Updateclub";

                txt.appendLine("Mit freundlichen Grüßen");
                txt.appendLine("Beispielfirma e.K.");
                mail.setBody(txt.toString());
                mail.addAttachment(doc);

                // PDF-Version zum Anhang der Mail hinzufuegen
                if (c.invoiceDate != null) {
                    String month = String.valueOf(c.invoiceDate.get(Calendar.MONTH) + 1);
                    if (month.length() == 1) month = "0" + month;
                    int year = c.invoiceDate.get(Calendar.YEAR);
                    String filename = doc.getPath();
                    File odt = new File(filename);
                    System.out.println("OO Rechnung: " + odt.toString() + " (" + odt.isFile() + ")");
                    File pdf = AppHelper.convertOdtToPdf(odt, "e:/Temp/", c.invoiceNumber, false);
                    if (pdf != null) mail.addAttachment(pdf);
                }
            }
            // The map ties each mail back to its member so that the loop after sending can save
            // the right record.
            if (mail != null) {
                erzeugt.put(mail, c);
                invoiceNumber++;
            }
        }
        // Rechnungen senden
        MailSender.sendAll(new ArrayList(erzeugt.keySet()));

        // Kunden mit versendeter Rechnung in DB speichern
        for (MailEntry m: new ArrayList<MailEntry>(erzeugt.keySet())) {
            // Only mails whose type is 3 after sendAll lead to a save. Invoice number and date are
            // stored just for those members.
            if (m.type == 3) {
                ClubMember c = erzeugt.get(m);
                c.save();
            }
        }
    }

    /**
     * Compares the country name with "Deutschland", ignoring case. The result decides whether the
     * invoice shows VAT and net rows.
     */
    public final boolean isDomestic() {
        return "Deutschland".equalsIgnoreCase(country); // TODO: Sprache jenachdem anpassen
    }

    private String getAddressBlock() {
        StringUtils b = new StringUtils();
        b.appendLine(company);
        b.appendLine(firstName + " " + lastName);
        b.appendLine(street);
        // zip code and city are trimmed together, so a missing zip code leaves no leading space.
        // The country line is left out for "Anderes Land".
        b.appendLine((zipCode + " " + city).trim());
        if (!"Anderes Land".equalsIgnoreCase(country)) // TODO: Sprache anpassen
            b.appendLine(country);
        return b.toString();
    }

    /**
     * Builds the program, serial, registration and expiry lines used in the invoice Details field
     * and in both mails.
     */
    private String getServiceDescription() {
        StringUtils text = new StringUtils();
        text.appendLine("Programm: " + getProgramName());
        text.appendLine("Serien-Nr.: " + UpdateManager.formatSerial(serial));
        text.appendLine("angemeldet am " + AppHelper.formatDate(registerDate));
        text.appendLine("bereits bezahlter Zeitraum bzw. kostenloser Testzeitraum endet am " +
            AppHelper.formatDate(expiryDate));
        return text.toString();
    }
}
