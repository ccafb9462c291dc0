/*
 * Drives the club's direct-debit export end to end and checks both files it writes to the print
 * directory. The ordering party's bank code, account and holder go in through a rewritten
 * start.ini. The export then runs off the test thread for member 7, and the test answers each
 * dialog in the order the exporter raises it. Since no member can be read, the debit file must
 * hold only the ordering party's two records and the protocol a count of zero.
 */
package Update.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.DialogSteps.titledMessage;
import static testsupport.DialogSteps.next;

import java.awt.Dialog;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

import Control.AppPaths;
import Control.Startup;
import Tools.calendar.CalendarView;
import testsupport.RunningProgram;

/**
 * The DTAUS direct-debit file of the update-club administration (ClubAdminFrame, "DTAUS-Datei
 * erstellen"), written through OBanToo. The members come from the club's MySQL database, which
 * the Mailer names no login for: the export then holds the ordering party's records (A and E) alone.
 */
public class DtausExporterTest {

    /**
     * Runs after each test: any dialog still open is closed, and an exception thrown on another
     * thread during the test makes the check fail.
     */
    @After
    public void closeDialogs() throws Exception {
        testsupport.DialogSteps.closeDialogs();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void exportWritesTheDebitFileOfTheOrderingPartyAndItsProtocol() throws Exception {
        RunningProgram.start();
        FileWriter ini = new FileWriter(new File(AppPaths.getBaseDirPath(), "start.ini"));
        // Bank code and account are written with separators on purpose: the record checks below
        // expect 29050000 and 0012345678, which is digits only with the account padded to ten
        // places.
        ini.write("dtaus_blz=290 500 00\ndtaus_kontonr=12-345-678\ndtaus_inhaber=Beispiel (Soft) GmbH & Co. Vertriebs KG\n");
        ini.close();
        // Re-read so the values just written are the ones the export uses.
        Startup.loadStartIni();
        String day = CalendarView.formatSqlDate(Calendar.getInstance());
        File dta = new File(AppPaths.getPrintDirPath(), "Updateclub " + day + " DTAUS.dta");
        File protocol = new File(AppPaths.getPrintDirPath(), "Updateclub " + day + " Protokoll.csv");
        // Files left by an earlier run on the same day are removed, so the reads below can only
        // see what this export writes.
        dta.delete();
        protocol.delete();

        RunningProgram.later(() -> DtausExporter.exportDtaus(new ArrayList<Integer>(Arrays.asList(7))));
        // without the club database the member cannot be read: the program says so and goes on
        Dialog noDatabase = next();
        assertTrue(titledMessage(noDatabase), titledMessage(noDatabase).contains("Verbindung zur Datenbank"));
        // Each answer returns the dialog that follows; the null at the end means the export asks
        // nothing more.
        Dialog done = answer(noDatabase, JOptionPane.OK_OPTION, null);
        assertTrue(titledMessage(done), titledMessage(done).contains("0 Datensätze"));
        Dialog status = answer(done, JOptionPane.NO_OPTION, null);
        assertTrue(titledMessage(status), titledMessage(status).contains("abgebucht am"));
        assertNull(answer(status, JOptionPane.NO_OPTION, null));

        String records = new String(Files.readAllBytes(dta.toPath()), StandardCharsets.ISO_8859_1);
        // Two records of 128 characters make 256, the A record first and the E record from offset
        // 128. The holder appears as BEISPIEL SOFT GMBH & CO. VE: upper case, parentheses dropped,
        // cut to 27 characters.
        assertEquals(256, records.length());
        assertTrue(records, records.startsWith("0128ALK29050000"));
        assertTrue(records, records.contains("BEISPIEL SOFT GMBH & CO. VE"));
        assertTrue(records, records.contains("0012345678"));
        assertTrue(records, records.substring(128).startsWith("0128E"));
        String lines = new String(Files.readAllBytes(protocol.toPath()), StandardCharsets.UTF_8);
        assertTrue(lines, lines.startsWith("\"Name\",\"e-Mail\",\"ID\""));
        assertTrue(lines, lines.contains("\"Anzahl\",\"0\""));
    }
}
