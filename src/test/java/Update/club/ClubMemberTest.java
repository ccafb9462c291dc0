/*
 * Covers the rules of ClubMember and the update-club administration window, which works on a club
 * database reached through MysqlConnectionProvider. The first two tests only build ClubMember
 * objects and check isValid and the trimmed debit fields. The other three point the provider at
 * the club database with clubDatabase and insert two members under a name made unique by
 * System.nanoTime. They then drive ClubAdminFrame through DialogSteps and read the effects back
 * with clubRows. After each test, noClubDatabase resets the provider's static fields and closes
 * its shared session.
 */
package Update.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.message;
import static testsupport.DialogSteps.open;
import static testsupport.DialogSteps.press;

import java.awt.Dialog;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import Control.database.DbQuery;
import Control.database.MysqlConnectionProvider;
import Update.GUI.ClubAdminFrame;
import Update.GUI.ManageCustomersPanel;
import Update.GUI.ManagementPanel;
import testsupport.CleanRun;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * The rules of a club member that the sign-up and the DTAUS export rest on: what a complete
 * sign-up needs, and the debit data as the DTAUS records take it. And the jobs of the update-club
 * administration (ClubAdminFrame) on the club's MySQL database, which MariaDB stands in for
 * (scripts/setup.sh): extending memberships, reminders, the list of debit customers.
 */
public class ClubMemberTest {

    @Rule
    public final CleanRun clean = new CleanRun();

    /** Later tests see no club database, as the Mailer has none. */
    @After
    public void noClubDatabase() throws Exception {
        clubDatabase(null);
        // The provider keeps its shared DbQuery in a private static field. It is reached by
        // reflection and closed, so the connection to the club database does not outlive the test.
        Field session = MysqlConnectionProvider.class.getDeclaredField("sharedSession");
        session.setAccessible(true);
        ((DbQuery) session.get(null)).close();
    }

    @Test
    public void signUpNeedsBankDataOnlyForDirectDebit() throws Exception {
        RunningProgram.start();
        ClubMember member = new ClubMember();
        member.company = "Beispiel GmbH";
        member.street = "Hauptstraße 1";
        member.zipCode = "28195";
        member.city = "Bremen";
        member.email = "info@beispiel.example";
        // The address is complete, but there is neither bank data nor noDebit, so the member is
        // invalid.
        assertFalse(member.isValid());
        // noDebit set to 1 removes the need for bank data.
        member.noDebit = 1;
        assertTrue(member.isValid());
        member.noDebit = 0;
        // A bank code and account number written with spaces still count as given.
        member.bankName = "Testbank";
        member.bankCode = "290 500 00";
        member.accountNumber = "12 345";
        assertTrue(member.isValid());
        // An e-mail address without '@' makes the member invalid.
        member.email = "info(at)beispiel";
        assertFalse(member.isValid());
        member.email = "info@beispiel.example";
        // With the company empty, the member becomes valid again only once a last name is set, so
        // one of the two must be present.
        member.company = "";
        assertFalse(member.isValid());
        member.lastName = "Muster";
        assertTrue(member.isValid());
    }

    @Test
    public void debitDataIsCutToTheDtausFields() throws Exception {
        RunningProgram.start();
        ClubMember member = new ClubMember();
        member.lastName = "Mustermann";
        member.firstName = "Erika";
        member.bankCode = "290 500-00";
        member.accountNumber = "12/345 678";
        // Without an account holder, the debit name is the last name, a comma, then the first
        // name.
        assertEquals("Mustermann, Erika", member.getDebitName());
        // Separators such as spaces, '-' and '/' are dropped, and the remaining digits are read as
        // a long.
        assertEquals(29050000L, member.getBankCodeDigits());
        assertEquals(12345678L, member.getAccountNumberDigits());
        member.accountHolder = "Erika \"Eri\" Mustermann";
        // Quotes are removed from the account holder.
        assertEquals("Erika Eri Mustermann", member.getDebitName());
        member.accountHolder = "Erika Mustermann (Kontoinhaberin)";
        // The parentheses are removed and the name is cut to 27 characters, the length of the
        // expected string, which fits a DTAUS name field.
        assertEquals("Erika Mustermann Kontoinhab", member.getDebitName());
        member.program = "Mailer";
        // The program name is mapped to a document name, which is also cut to 27 characters.
        assertEquals("Updateclub Termin-/Kontaktv", member.getDocumentName());
    }

    @Test
    public void extendingMovesTheEndDatesOfTheSelectedMembers() throws Exception {
        // The nanoTime suffix makes the name unique, so the search finds only the two rows
        // inserted here.
        String name = "Verlängerung" + System.nanoTime();
        List<Integer> ids = twoMembers(name);
        ManagementPanel panel = search(name);
        // press returns the confirmation dialog that the button opens.
        Dialog confirm = press(panel, "Verlängern");
        assertEquals("Mitgliedschaft für 2 Kunden verlängern?", message(confirm));
        // each member: "rückwirkend", one year after the old end
        Dialog choice = answer(confirm, JOptionPane.YES_OPTION, null);
        // A choice dialog follows for each member in turn, and each is answered with option 1.
        // After the second answer no further dialog appears.
        choice = answer(choice, 1, null);
        assertEquals(null, answer(choice, 1, null));
        // Both end dates have moved one year past the end date inserted by twoMembers.
        assertEquals("[2021-03-31, 2021-03-31]", clubRows("SELECT DATUM_ABLAUF FROM updateclub WHERE ID IN (?, ?)", ids).toString());
    }

    @Test
    public void theSecondReminderRaisesTheLevelAndTheMemberIsBlocked() throws Exception {
        String name = "Mahnung" + System.nanoTime();
        List<Integer> ids = twoMembers(name);
        ManagementPanel panel = search(name);
        // Two rounds are run, and each reminder round raises the level, so after the second round
        // the status is 2.
        for (int i = 0; i < 2; i++) {
            final JComboBox status = DialogSteps.field(panel, "statusCombo");
            edt(new Runnable() {
                public void run() {
                    // This filter also lists blocked members, which both are after the first
                    // round, so the second search finds them again.
                    status.setSelectedItem("aktive und gesperrte");
                }
            });
            press(panel, "Aktualisieren");
            selectAll(panel);
            Dialog confirm = press(panel, "Mahnung");
            assertEquals("Wirklich 2 Kunden mahnen und sperren?", message(confirm));
            Dialog done = answer(confirm, JOptionPane.YES_OPTION, null);
            // Any number of print hints may come before the result message, and each one is
            // dismissed with Weiter.
            while ("Hinweis zum Drucken".equals(done.getTitle())) {
                done = press(done, "Weiter");
            }
            assertEquals("Mahnungen versendet", message(done));
            assertEquals(null, answer(done, JOptionPane.OK_OPTION, null));
        }
        // There is one reminder row per member at level 2, and both members are blocked.
        assertEquals("[2, 2]", clubRows("SELECT STATUS FROM updateclub_mahnungen WHERE ID_KUNDE IN (?, ?)", ids).toString());
        assertEquals("[1, 1]", clubRows("SELECT GESPERRT FROM updateclub WHERE ID IN (?, ?)", ids).toString());
    }

    @Test
    public void theDebitListShowsTheMembersWithADirectDebit() throws Exception {
        String name = "Lastschrift" + System.nanoTime();
        twoMembers(name);
        // The debit list sits on a separate panel of the same administration frame.
        ClubAdminFrame frame = open(ClubAdminFrame.class, "Updateclub-\nverwaltung", "Updates");
        final ManageCustomersPanel panel = RunningProgram.find(frame, ManageCustomersPanel.class).get(0);
        press(panel, "Aktualisieren");
        JList list = DialogSteps.field(panel, "debitList");
        String shown = "";
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // Each entry is followed by a newline, so each expected line is matched whole,
            // including its end.
            shown += list.getModel().getElementAt(i) + "\n";
        }
        assertTrue(shown, shown.contains("Beispiel GmbH / " + name + ", Anna\n"));
        assertTrue(shown, shown.contains("Beispiel GmbH / " + name + ", Bernd\n"));
    }

    /**
     * Points the program at the club database: ScoutAdmin reads its name and login from start.ini
     * (mysql_db, mysql_user, mysql_pw), the Mailer compiled in reads none, so they are set as
     * ScoutAdmin would read them; null unsets them (and the URL, which the name sets again).
     */
    private static void clubDatabase(String login) throws Exception {
        // The same login serves as database name, user and password, and url is cleared each time.
        for (String name : new String[] { "databaseName", "user", "password", "url" }) {
            Field f = MysqlConnectionProvider.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("url") ? null : login);
        }
    }

    /** Two members with a direct debit under the name, paid until 31.03.2020; their ids. */
    private static List<Integer> twoMembers(String name) throws Exception {
        clubDatabase("updateclub");
        List<Integer> ids = new ArrayList<Integer>();
        for (String firstName : new String[] { "Anna", "Bernd" }) {
            // Both rows have a direct debit (NICHT_ABBUCHEN 0), are not blocked, and end one year
            // after registration. RETURN_GENERATED_KEYS hands back the new auto-increment id.
            PreparedStatement ps = MysqlConnectionProvider.provide().getConnection().prepareStatement("INSERT INTO updateclub"
                    + " (FIRMA, NAME, VORNAME, STRASSE, PLZ, ORT, LAND, MAIL, KONTONR, BLZ, BANK, DATUM_REGISTER, DATUM_ABLAUF,"
                    + " BETRAG, ABBUCHUNG, NICHT_ABBUCHEN, GESPERRT, RECHNUNGSNR, DATUM_RECHNUNG) VALUES ('Beispiel GmbH', ?, ?,"
                    + " 'Hauptstraße 1', '28195', 'Bremen', 'Deutschland', 'info@beispiel.example', '12345', '29050000', 'Testbank',"
                    + " '2019-04-01', '2020-03-31', 30, '2020-04-01', 0, 0, ?, '2020-03-01')", PreparedStatement.RETURN_GENERATED_KEYS);
            ps.setString(1, name);
            ps.setString(2, firstName);
            // RECHNUNGSNR is the name plus the first name, so it differs between the two rows.
            ps.setString(3, name + firstName);
            ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            keys.next();
            // The generated key of the one inserted row is its ID.
            ids.add(keys.getInt(1));
            ps.close();
        }
        return ids;
    }

    /** The first column of the rows of the query on the club database. */
    private static List<Object> clubRows(String sql, List<Integer> ids) throws Exception {
        PreparedStatement ps = MysqlConnectionProvider.provide().getConnection().prepareStatement(sql);
        // Each id binds one '?' in order, so the query needs exactly as many placeholders as there
        // are ids.
        for (int i = 0; i < ids.size(); i++) {
            ps.setInt(i + 1, ids.get(i));
        }
        ResultSet rs = ps.executeQuery();
        List<Object> values = new ArrayList<Object>();
        while (rs.next()) {
            // Every value is turned into a string, so dates and numbers are compared as text in
            // the assertions.
            values.add(rs.getObject(1).toString());
        }
        ps.close();
        return values;
    }

    /** The administration's member list searched for the name, all members found selected. */
    private static ManagementPanel search(String name) throws Exception {
        ClubAdminFrame frame = open(ClubAdminFrame.class, "Updateclub-\nverwaltung", "Updates");
        ManagementPanel panel = RunningProgram.find(frame, ManagementPanel.class).get(0);
        final JTextField search = DialogSteps.field(panel, "searchField");
        final String text = name;
        // The search field is filled on the event thread through edt.
        edt(new Runnable() {
            public void run() {
                search.setText(text);
            }
        });
        press(panel, "Aktualisieren");
        selectAll(panel);
        return panel;
    }

    private static void selectAll(ManagementPanel panel) throws Exception {
        final JTable table = DialogSteps.field(panel, "table");
        edt(new Runnable() {
            public void run() {
                table.selectAll();
            }
        });
        // Exactly the two inserted members must be selected, because the confirmation messages
        // count them as 2.
        assertEquals(2, table.getSelectedRowCount());
    }
}
