/*
 * Checks the bookkeeping modules by driving their real dialogs and then reading the database with
 * SQL. Each step goes through DialogSteps: press clicks a button and returns the dialog in front
 * afterwards, or null if none is left; answer replies to a message; edt runs code on the Swing
 * thread. Accounts and bookings are set up directly through Account.save and Booking.save, and
 * each test uses its own account numbers. Most tests then compare B_KONTEN, B_BUCHUNGEN or
 * B_TEILBUCHUNGEN rows with exact expected strings. After each test, open dialogs are closed and
 * no exception may have been caught on any thread.
 */
package app.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.DialogSteps.press;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.titledMessage;
import static testsupport.DialogSteps.open;
import static testsupport.RunningProgram.rows;
import static testsupport.DialogSteps.next;

import java.awt.Dialog;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import accounting.ledger.Account;
import accounting.ledger.Booking;
import accounting.ledger.BookingLine;
import app.main.FrameDescriptor;
import app.model.ComboItem;
import testsupport.RunningProgram;

/**
 * Bookkeeping (module "Buchen" = BookingFrame, module "Konten" = AccountBookingFrame): accounts,
 * the SKR import, bookings with their lines, balances and the period filter.
 */
public class BookkeepingTest {

    /**
     * Module "Buchen" opened with BookingFrame; the tests that drive BookingFrame start from it.
     */
    private static final FrameDescriptor BOOKINGS = new FrameDescriptor(BookingFrame.class, "Buchen", "Rechnung");

    /**
     * Closes the dialogs before checking for caught exceptions, so that a test which failed midway
     * still leaves no window behind for the next test.
     */
    @After
    public void closeDialogs() throws Exception {
        testsupport.DialogSteps.closeDialogs();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void accountsAreCreatedEditedAndOnlyThoseWithoutBookingsDeleted() throws Exception {
        BookingFrame frame = open(BOOKINGS);
        // This account gets a booking below, so it counts as used and must survive the delete.
        Account used = account(1101, "Kasse Löschtest", 1, null, 0);
        book("Einlage", 2021, 1, "50.00", used, account(9101, "Saldenvortrag Löschtest", 9, null, 0));

        Dialog search = press(frame, "Kto.-Ansicht");
        assertEquals("Konto suchen", search.getTitle());
        final AccountSearchPanel panel = RunningProgram.find(search, AccountSearchPanel.class).get(0);
        Dialog form = press(search, "Neues Konto hinzufügen");
        assertEquals("Konto bearbeiten", form.getTitle());
        fill(form, "4101", "Porto Test", "19", 4);
        // OK closes the form and brings back the search dialog, which must then have the new
        // account selected.
        assertSame(search, press(form, "OK"));
        Account created = Account.findByNumber(4101, false);
        assertEquals("Porto Test", created.title);
        assertEquals(0, created.taxRate.compareTo(new BigDecimal(19)));
        assertEquals(4, created.accountClass);
        assertEquals(created.id, (int) edt(() -> panel.tableSettings.getSelectedId()));

        form = press(search, "Konto bearbeiten");
        // The second text field is the title, the same order that fill relies on.
        assertEquals("Porto Test", RunningProgram.find(form, JTextField.class).get(1).getText());
        fill(form, "4101", "Porto und Versand", "19", 4);
        assertSame(search, press(form, "OK"));
        assertEquals("Porto und Versand", Account.findById(created.id, false).title);

        // Selects the new, unused account and the booked one together, so one delete covers both
        // cases.
        edt(() -> select(panel.resultTable, panel.tableSettings.getAllIds(), created.id, used.id));
        Dialog confirm = press(search, "Konten löschen");
        // The confirmation has to say that some accounts are not deleted; after YES only the
        // unused one is gone.
        assertTrue(titledMessage(confirm), titledMessage(confirm).contains("nicht gelöscht"));
        assertSame(search, answer(confirm, JOptionPane.YES_OPTION, null));
        assertNull(Account.findById(created.id, false));
        assertNull(Account.findByNumber(4101, true));
        assertNotNull(Account.findById(used.id, false));
        assertTrue(edt(() -> panel.tableSettings.getAllIds()).contains(used.id));
        assertNull(press(search, "Abbrechen"));
    }

    @Test
    public void accountFormRefusesInvalidInputAndTakesClassZero() throws Exception {
        BookingFrame frame = open(BOOKINGS);
        account(1102, "Bank Formtest", 1, null, 0);
        Dialog search = press(frame, "Kto.-Ansicht");
        Dialog form = press(search, "Neues Konto hinzufügen");
        // Each row holds number, title, tax rate and a text the error message must contain: number
        // 0, a number that already exists, a blank title and a rate of 100.
        String[][] refused = { { "0", "Anlagen", "", "Konto-Nr. ungültig" },
                { "1102", "Anlagen", "", "bereits vorhanden" }, { "0201", "  ", "", "Bezeichnung" },
                { "0201", "Anlagen", "100", "Steuersatz ungültig" } };
        for (String[] input : refused) {
            fill(form, input[0], input[1], input[2], 0);
            Dialog error = press(form, "OK");
            assertTrue(input[3] + ": " + titledMessage(error), titledMessage(error).contains(input[3]));
            // Acknowledging the error returns to the still-open form, so the next row is typed
            // into the same form.
            assertSame(form, answer(error, JOptionPane.OK_OPTION, null));
        }
        // None of the refused inputs may have stored account 201.
        assertNull(Account.findByNumber(201, false));
        // "0201" is stored as number 201. Class 0 is accepted, and an empty rate is stored as null
        // rather than zero.
        fill(form, "0201", "Anlagen", "", 0);
        assertSame(search, press(form, "OK"));
        Account saved = Account.findByNumber(201, false);
        assertEquals(0, saved.accountClass);
        assertNull(saved.taxRate);
        assertNull(press(search, "Abbrechen"));
    }

    @Test
    public void skrImportSavesTheAccountsWithClassTaxTypeAndRate() throws Exception {
        BookingFrame frame = open(BOOKINGS);
        File file = File.createTempFile("skr", ".txt");
        // A header line and a blank line come before the account lines. The rates appear only as
        // text inside the titles.
        Files.write(file.toPath(), ("Kontenrahmen SKR 03\n\n1203 Bank Import\n1577 Abziehbare Vorsteuer 19 %\n"
                + "1777 Umsatzsteuer 7 %\n4931 Bürobedarf Import\n8403 Erlöse 19 % USt\n")
                .getBytes(StandardCharsets.UTF_8));
        Dialog chooser = press(frame, "Import SKR");
        final JFileChooser fc = RunningProgram.find(chooser, JFileChooser.class).get(0);
        // Selecting and approving the file runs on the Swing thread while this thread waits for
        // the next dialog.
        RunningProgram.later(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
        Dialog question = next();
        assertTrue(titledMessage(question), titledMessage(question).endsWith("SKR Nr.?"));
        // The SKR number is typed as "3", and no dialog stays open afterwards.
        assertNull(answer(question, JOptionPane.OK_OPTION, "3"));
        // Columns: number, title, SKR, type, rate, class. The class is the first digit of the
        // number, e.g. 8403 → 8. The rate is taken from "19 %" and "7 %" in the title. Type 2 goes
        // with "Vorsteuer" and type 1 with "Umsatzsteuer". 8403 gets rate 19.00 but type 0.
        assertEquals("[[1203, Bank Import, 3, 0, null, 1], [1577, Abziehbare Vorsteuer 19 %, 3, 2, 19.00, 1], "
                + "[1777, Umsatzsteuer 7 %, 3, 1, 7.00, 1], [4931, Bürobedarf Import, 3, 0, null, 4], "
                + "[8403, Erlöse 19 % USt, 3, 0, 19.00, 8]]",
                rows("SELECT NR, BEZEICHNUNG, SKR, TYP, STEUERSATZ, KLASSE FROM B_KONTEN WHERE NR IN "
                        + "(1203, 1577, 1777, 4931, 8403) ORDER BY NR").toString());
        // Of the imported accounts only 1777 (type 1, 7 %) must be found as an output-tax account
        // for 7 %.
        assertEquals(Arrays.asList(Account.findByNumber(1777, false).id),
                ids(Account.findOutputTaxAccounts(new BigDecimal(7))));
        file.delete();
    }

    @Test
    public void fullBookingIsPreviewedAndSavedWithItsLinesAndBalances() throws Exception {
        final BookingFrame frame = open(BOOKINGS);
        Account bank = account(1204, "Bank Buchungstest", 1, null, 0);
        Account revenue = account(8404, "Erlöse Buchungstest", 8, "19", 0);
        // Type 1 with rate 19 makes this the tax account offered for the revenue account's 19 %.
        Account tax = account(1774, "Umsatzsteuer Buchungstest", 1, "19", 1);

        Dialog editor = press(frame, "Neue Buchung");
        assertEquals("Buchen", editor.getTitle());
        final BookingDetailPanel panel = RunningProgram.find(editor, BookingDetailPanel.class).get(0);
        edt(() -> {
            panel.datePicker.setDate(date(2021, 3, 5));
            panel.periodPicker.setPeriod(3);
            panel.periodPicker.setYear(2021);
            panel.descriptionField.setText("Rechnung 17");
            panel.amountField.setText("119");
            // enter fires the focus listeners, which is what turns the typed number into an
            // account.
            enter(panel.creditAccount, 1204);
            enter(panel.debitAccount, 8404);
            return null;
        });
        // The tax account combo is enabled here, as the debit account 8404 carries a tax rate.
        assertTrue(edt(() -> panel.taxAccountCombo.isEnabled()));
        edt(() -> selectAccount(panel.taxAccountCombo, tax.id));
        assertSame(editor, press(editor, "Vorschau anzeigen"));
        assertEquals("Erlös", edt(() -> panel.typeLabel.getText()));
        assertEquals("Eingaben gültig", edt(() -> panel.previewPane.getText()));
        // Three lines: 119 gross on the bank, 119 / 1.19 = 100 net on revenue and 119 − 100 = 19
        // on tax.
        assertEquals(3, (int) edt(() -> panel.splits.size()));
        assertNull(press(editor, "OK"));

        List<List<Object>> booking = rows("SELECT ID, DATUM, JAHR, PERIODE, BETRAG FROM B_BUCHUNGEN "
                + "WHERE BUCHUNGSTEXT = 'Rechnung 17'");
        assertEquals(1, booking.size());
        assertEquals("[2021-03-05, 2021, 3, 119.00]", booking.get(0).subList(1, 5).toString());
        int id = (Integer) booking.get(0).get(0);
        // After saving, the frame's grid selects the new booking.
        assertEquals(id, (int) edt(() -> frame.resultGrid.getSelectedId()));
        String lines = "SELECT ID_KONTO, SOLL_HABEN, BETRAG, STAND FROM B_TEILBUCHUNGEN WHERE ID_BUCHUNG = ? ORDER BY ID";
        // Side 1 for the bank and side 2 for revenue and tax. STAND stays null until balances are
        // computed.
        assertEquals("[[" + bank.id + ", 1, 119.00, null], [" + revenue.id + ", 2, 100.00, null], [" + tax.id
                + ", 2, 19.00, null]]", rows(lines, id).toString());

        // Computing balances fills STAND: bank 119, revenue 100 and tax −19. The tax line is a
        // side-2 line on a class-1 account.
        assertNull(press(frame, "Kto.-Stände"));
        assertEquals("[[" + bank.id + ", 1, 119.00, 119.00], [" + revenue.id + ", 2, 100.00, 100.00], [" + tax.id
                + ", 2, 19.00, -19.00]]", rows(lines, id).toString());
    }

    @Test
    public void previewBuildsAnExpenseAndNamesWhatIsInvalid() throws Exception {
        BookingFrame frame = open(BOOKINGS);
        Account bank = account(1205, "Bank Ausgabentest", 1, null, 0);
        Account expense = account(4905, "Werkzeug Ausgabentest", 4, "19", 0);
        Account tax = account(1575, "Vorsteuer Ausgabentest", 1, "19", 2);

        Dialog editor = press(frame, "Neue Buchung");
        final BookingDetailPanel panel = RunningProgram.find(editor, BookingDetailPanel.class).get(0);
        edt(() -> {
            panel.amountField.setText("119");
            // Here the expense goes into the credit field and the bank into the debit field, the
            // reverse of the revenue test.
            enter(panel.creditAccount, 4905);
            enter(panel.debitAccount, 1205);
            return selectAccount(panel.taxAccountCombo, tax.id);
        });
        press(editor, "Vorschau anzeigen");
        assertEquals("Betriebsausgabe", edt(() -> panel.typeLabel.getText()));
        // Expense 100 on S, bank 119 on H and input tax 19 on S. The lines are not saved yet, so
        // each shows ID 0.
        assertEquals("[TB ID=0 - S 100,00, TB ID=0 - H 119,00, TB ID=0 - S 19,00]", edt(() -> panel.splits.toString()));
        assertEquals(Arrays.asList(expense.id, bank.id, tax.id), edt(() -> accounts(panel.splits)));

        edt(() -> {
            // Clearing the tax account turns the preview into an error with no lines at all.
            panel.taxAccountCombo.setSelectedIndex(-1);
            return null;
        });
        press(editor, "Vorschau anzeigen");
        assertEquals("Fehler", edt(() -> panel.typeLabel.getText()));
        assertTrue(edt(() -> panel.previewPane.getText()).contains("Steuer-Sammelkonto fehlt"));
        assertEquals(0, (int) edt(() -> panel.splits.size()));

        edt(() -> {
            // Amount 0 and the same account on both sides give two messages in one preview.
            panel.amountField.setText("0");
            enter(panel.debitAccount, 4905);
            return null;
        });
        press(editor, "Vorschau anzeigen");
        String messages = edt(() -> panel.previewPane.getText());
        assertTrue(messages, messages.contains("Betrag ungültig") && messages.contains("identisch"));
        assertNull(press(editor, "Abbrechen"));
    }

    @Test
    public void bookingWithoutLinesIsRefused() throws Exception {
        BookingFrame frame = open(BOOKINGS);
        // Row count before, to prove that the refused OK stores nothing.
        int before = rows("SELECT ID FROM B_BUCHUNGEN").size();
        Dialog editor = press(frame, "Neue Buchung");
        final BookingDetailPanel panel = RunningProgram.find(editor, BookingDetailPanel.class).get(0);
        edt(() -> {
            panel.descriptionField.setText("ohne Vorschau");
            return null;
        });
        // Pressing OK without a preview means there are no lines, and saving is refused with an
        // error.
        Dialog error = press(editor, "OK");
        assertTrue(titledMessage(error), titledMessage(error).endsWith("Teilbuchungen null / empty"));
        answer(error, JOptionPane.OK_OPTION, null);
        assertEquals(before, rows("SELECT ID FROM B_BUCHUNGEN").size());
        // The editor is gone too: no dialog remains after the error.
        assertNull(next());
    }

    @Test
    public void deletingABookingRemovesItWithItsLines() throws Exception {
        final BookingFrame frame = open(BOOKINGS);
        final Booking booking = book("Löschbuchung", 2021, 4, "20.00", account(1206, "Kasse Löschbuchung", 1, null, 0),
                account(8406, "Erlöse Löschbuchung", 8, null, 0));
        edt(() -> {
            // The booking was saved past the grid, so the grid is reloaded before its row can be
            // selected.
            frame.resultGrid.reload();
            return frame.resultGrid.selectRowById(booking.id);
        });
        Dialog confirm = press(frame, "Löschen");
        assertNull(answer(confirm, JOptionPane.YES_OPTION, null));
        // Both the booking and its lines must be removed from the database.
        assertEquals(0, rows("SELECT ID FROM B_BUCHUNGEN WHERE ID = ?", booking.id).size());
        assertEquals(0, rows("SELECT ID FROM B_TEILBUCHUNGEN WHERE ID_BUCHUNG = ?", booking.id).size());
        assertTrue(!edt(() -> frame.resultGrid.getAllIds()).contains(booking.id));
    }

    @Test
    public void accountsViewFiltersThePeriodAcrossTheYearEnd() throws Exception {
        // The accounts module; its period filter spans two PeriodYearPanels (from, to).
        final AccountBookingFrame frame = open(new FrameDescriptor(AccountBookingFrame.class, "Konten", "Rechnung"));
        Account before = account(1307, "Zeitraumtest September", 1, null, 0);
        Account inside = account(1308, "Zeitraumtest November", 1, null, 0);
        Account after = account(1309, "Zeitraumtest April", 1, null, 0);
        Account capital = account(9307, "Kapital Periodenfilter", 9, null, 0);
        // Booked in periods 9/2020, 11/2020 and 4/2021; only November falls inside the range from
        // 10/2020 to 3/2021 set below.
        book("September", 2020, 9, "10.00", before, capital);
        book("November", 2020, 11, "10.00", inside, capital);
        book("April", 2021, 4, "10.00", after, capital);

        edt(() -> {
            List<PeriodYearPanel> periods = RunningProgram.find(frame, PeriodYearPanel.class);
            // The range crosses the year end, so the filter cannot compare periods alone.
            periods.get(0).setPeriod(10);
            periods.get(0).setYear(2020);
            periods.get(1).setPeriod(3);
            periods.get(1).setYear(2021);
            frame.accountSearchField.setText("Zeitraumtest");
            return null;
        });
        assertNull(press(frame, "OK"));
        // The search text matches all three test accounts, but only the one with a booking inside
        // the range is listed.
        assertEquals(Arrays.asList(inside.id), edt(() -> frame.accountsTable.getAllIds()));

        edt(() -> frame.accountsTable.selectRowById(inside.id));
        // Selecting the account lists its one booking.
        assertEquals(1, (int) edt(() -> frame.bookingsTable.getRowCount()));
    }

    /**
     * Saves an account directly. A null rate stays null rather than zero.
     */
    private static Account account(int number, String title, int accountClass, String rate, int type) {
        Account account = new Account();
        account.number = number;
        account.title = title;
        account.accountClass = accountClass;
        account.taxRate = rate == null ? null : new BigDecimal(rate);
        account.type = type;
        account.save();
        return account;
    }

    /** A booking of the amount from the debit to the credit account, as the editor saves it. */
    private static Booking book(String text, int year, int period, String amount, Account debit, Account credit) {
        // The booking is saved first, so its id exists when the lines are tied to it.
        Booking booking = new Booking();
        // Dated on the 15th of the month given by the period.
        booking.date = date(year, period, 15);
        booking.description = text;
        booking.year = year;
        booking.period = period;
        booking.amount = new BigDecimal(amount);
        booking.save();
        // Two lines for the full amount: debit on side 1, credit on side 2.
        for (BookingLine line : new BookingLine[] { new BookingLine(debit.id, booking.amount, null, 1),
                new BookingLine(credit.id, booking.amount, null, 2) }) {
            line.bookingId = booking.id;
            line.save();
        }
        return booking;
    }

    /**
     * clear() resets the time fields, so only year, month and day are set. The month is given
     * 1-based and Calendar counts from 0, hence month − 1.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return date;
    }

    /** Types the number into the account field and leaves it. */
    private static void enter(AccountField field, int number) {
        field.numberField.setText(String.valueOf(number));
        // setText does not move focus, so every focus listener is called directly with a
        // FOCUS_LOST event.
        for (FocusListener listener : field.numberField.getFocusListeners()) {
            listener.focusLost(new FocusEvent(field.numberField, FocusEvent.FOCUS_LOST));
        }
    }

    private static void fill(Dialog form, final String number, final String title, final String rate,
            final int accountClass) throws Exception {
        // Relies on the form's text field order: number, title, rate, plus the first combo box for
        // the account class.
        final List<JTextField> fields = RunningProgram.find(form, JTextField.class);
        final JComboBox classBox = RunningProgram.find(form, JComboBox.class).get(0);
        edt(() -> {
            fields.get(0).setText(number);
            fields.get(1).setText(title);
            fields.get(2).setText(rate);
            ComboItem.selectById(accountClass, classBox);
            return null;
        });
    }

    /**
     * ids must be in table row order. Each id is boxed for indexOf, and its row is added to the
     * selection after clearing.
     */
    private static Object select(JTable table, List ids, int... selected) {
        table.clearSelection();
        for (int id : selected) {
            int row = ids.indexOf(id);
            table.addRowSelectionInterval(row, row);
        }
        return null;
    }

    /**
     * Goes through every item; the last item with that id stays selected. Returns the selected
     * item so edt has a value to return.
     */
    private static Object selectAccount(JComboBox combo, int id) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (((Account) combo.getItemAt(i)).id == id) {
                combo.setSelectedIndex(i);
            }
        }
        return combo.getSelectedItem();
    }

    /**
     * Maps Account objects to their ids for list comparison.
     */
    private static List<Integer> ids(List accounts) {
        List<Integer> ids = new java.util.ArrayList<Integer>();
        for (Object account : accounts) {
            ids.add(((Account) account).id);
        }
        return ids;
    }

    /**
     * Maps BookingLine objects to their account ids, keeping the line order.
     */
    private static List<Integer> accounts(List lines) {
        List<Integer> ids = new java.util.ArrayList<Integer>();
        for (Object line : lines) {
            ids.add(((BookingLine) line).accountId);
        }
        return ids;
    }
}
