/*
 * Writes a small account chart listing to a temp file, has StatementParser.parseFile import it as
 * SKR 93, and reads back that chart's B_KONTEN rows in account number order. Each row is rendered
 * as number, name, [note] and class/type, plus the tax rate when one is set, and the whole list is
 * compared with one expected string. The listing mixes header lines, letter prefixes before the
 * number, a name split over two lines, a blank line, a page line and a line starting with "- ".
 */
package app.statement.parse;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import Control.Main;
import Control.database.DbQuery;
import testsupport.RunningProgram;

/**
 * The account chart (SKR) import: each line of the listing that starts with a four-digit number
 * becomes an account of B_KONTEN, with its letter code, class, tax type and rate.
 */
public class StatementParserTest {

    @Test
    public void listingLinesBecomeAccountsWithCodeClassTaxTypeAndRate() throws Exception {
        RunningProgram.start();
        // The file lives under target in the project root, so it stays out of the source tree.
        File listing = File.createTempFile("skr", ".txt", new File(RunningProgram.ROOT, "target"));
        Files.write(listing.toPath(), String.join("\r\n",
                "Kontenrahmen SKR 93",
                "-------------------------------",
                "0027 EDV-Software",
                "AV 0135 Software-Lizenzen",
                "1000 Kasse",
                "1571 Abziehbare Vorsteuer 7 %",
                "1572 7 % Vorsteuer",
                "U 1776 Umsatzsteuer 19 %",
                "4930 Büro-",
                "bedarf",
                "",
                "Seite 2",
                "8400 Erlöse 19 % USt",
                "- 9000 Vortrag").getBytes(StandardCharsets.UTF_8));

        // Going by the expected result, the header, page and "- 9000" lines yield no account, and
        // "bedarf" is joined to the name before it. The prefix AV lands in ANMERKUNG, and the
        // class is the first digit of the four-digit number, e.g. 4930 gives 4 and 0027 gives 0.
        StatementParser.parseFile(listing, 93);

        DbQuery query = Main.getSecondaryConnection();
        query.executeQuery("SELECT NR, BEZEICHNUNG, ANMERKUNG, KLASSE, TYP, STEUERSATZ FROM B_KONTEN WHERE SKR=93 ORDER BY NR");
        List<String> accounts = new ArrayList<String>();
        while (query.next()) {
            String rate = query.getString("STEUERSATZ");
            accounts.add(query.getIntByName("NR") + " " + query.getString("BEZEICHNUNG") + " [" + query.getString("ANMERKUNG")
                    + "] " + query.getIntByName("KLASSE") + "/" + query.getIntByName("TYP")
                    + (rate.isEmpty() ? "" : " " + new java.math.BigDecimal(rate).stripTrailingZeros().toPlainString()));
        }
        assertEquals("[27 EDV-Software [] 0/0, 135 Software-Lizenzen [AV] 0/0, 1000 Kasse [] 1/0,"
                + " 1571 Abziehbare Vorsteuer 7 % [] 1/2 7, 1572 7 % Vorsteuer [] 1/2 7, 1776 Umsatzsteuer 19 % [] 1/1 19,"
                + " 4930 Büro- bedarf [] 4/0, 8400 Erlöse 19 % USt [] 8/0 19]", accounts.toString());
    }
}
