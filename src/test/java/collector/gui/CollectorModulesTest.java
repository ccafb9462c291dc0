/*
 * Drives the Sammlung, Verleih and Statistik modules through the running program's own windows and
 * checks the outcome in the database, in exported files and in the module tables. Class setup
 * starts the program once and loads the collector tables when C_ITEMS is missing. Each test first
 * records the error log's length, and teardown requires that no dialog is left open, nothing was
 * thrown and nothing was appended to that log. Most tests create their own collection with the
 * collection helper, fill and save the form with enterAndSave, and then inspect the saved rows or
 * the module's tables.
 */
package collector.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.button;
import static testsupport.DialogSteps.press;
import static testsupport.DialogSteps.flush;
import static testsupport.DialogSteps.answer;
import static testsupport.DialogSteps.message;
import static testsupport.DialogSteps.dialog;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.field;
import static testsupport.DialogSteps.open;

import java.awt.Dialog;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pushingpixels.flamingo.api.common.JCommandButton;

import Control.Main;
import Control.database.DbQuery;
import Control.database.Settings;
import Tools.calendar.CalendarView;
import Tools.template.TemplatePanel;
import Tools.widgets.DatePicker;
import app.collection.report.ReportPanel;
import app.collector.gui.LendingFrame;
import app.dbselect.LookupPanel;
import app.statistics.gui.CollectionStatisticsFrame;
import modules.collector.model.CollectionField;
import modules.collector.model.CollectionItem;
import testsupport.CleanRun;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * The collector product's modules "Sammlung", "Verleih" and "Statistik", opened as its module
 * list opens them. Their tables come from db/technik.sql, which the Collector's own database
 * TECHNIK.FDB holds after db/schema.sql; the test lays it over the running program's database,
 * since the module classes reach the database only through the program's connections. Each test
 * works in a collection of its own.
 */
public class CollectorModulesTest {

    /**
     * Length of the error log when the current test began, so teardown checks only the text
     * appended during that test.
     */
    private int logLength;

    @BeforeClass
    public static void collectorTables() throws Exception {
        RunningProgram.start();
        // Looks in Firebird's system table RDB$RELATIONS for C_ITEMS, so the script runs only on a
        // database that lacks the collector tables.
        DbQuery query = Main.getSecondaryConnection();
        query.executeQuery("SELECT RDB$RELATION_NAME FROM RDB$RELATIONS WHERE RDB$RELATION_NAME = 'C_ITEMS'");
        if (!query.next()) {
            // Runs isql-fb against the test database with db/technik.sql as its standard input,
            // set after inheritIO so it replaces the inherited input; the output still reaches the
            // console.
            Process isql = new ProcessBuilder("isql-fb", "-q", "-b", "-user", "SYSDBA", "-password", "masterkey",
                    "localhost:" + new File(RunningProgram.ROOT, "target/test-db/SFW.FDB").getPath())
                    .inheritIO().redirectInput(new File(RunningProgram.ROOT, "db/technik.sql")).start();
            // A nonzero exit code from isql fails the whole class before any test runs.
            assertEquals(0, isql.waitFor());
        }
    }

    @Before
    public void start() throws Exception {
        // Taken before each test; the comparison happens in noDialogLeftAndNothingThrown.
        logLength = RunningProgram.errorLog().length();
    }

    @After
    public void noDialogLeftAndNothingThrown() throws Exception {
        CleanRun.noDialog();
        CleanRun.nothingThrown();
        // errorsSince returns the log text after logLength, so any new line fails the test even
        // when every assertion passed.
        assertEquals("", CleanRun.errorsSince(logLength));
    }

    @Test
    public void itemIsSavedWithItsFieldsAndShownAgain() throws Exception {
        final CollectorFrame frame = open(CollectorFrame.class, "Sammlung");
        int type = collection(frame, "Modellbahn");
        // The detail field is defined before enterAndSave presses "Neu", and enterAndSave writes
        // the last argument into the first text field of attributeValuesPanel.
        CollectionField.createField(-1, type, "Spurweite");
        // The price uses a decimal comma ("12,50") and the production date is only a year
        // ("1987"); the assertions below expect 12.5 and 01.01.1987 after saving.
        final int id = enterAndSave(frame, "Lok BR 01", "Märklin", "3048", "2", "12,50", "99,90", "1987", "15.03.2020",
                "Dampflok", "mit OVP", "H0");

        CollectionItem item = CollectionItem.load(id);
        assertEquals(type, item.getTypeId());
        // stripTrailingZeros makes the comparison independent of the stored scale, so 12.50 and
        // 12.5 both give "12.5".
        assertEquals("Lok BR 01|Märklin|3048|2|12.5|99.9|Beschreibung: Dampflok|Bemerkungen: mit OVP",
                item.name + "|" + item.manufacturer + "|" + item.articleNumber + "|" + item.count + "|"
                        + item.purchasePrice.stripTrailingZeros().toPlainString() + "|"
                        + item.collectorValue.stripTrailingZeros().toPlainString() + "|Beschreibung: " + item.description
                        + "|Bemerkungen: " + item.remarks);
        assertEquals("01.01.1987 15.03.2020", CalendarView.formatDate(item.productionDate) + " " + CalendarView.formatDate(item.purchaseDate));
        assertEquals("H0", ((CollectionField) item.getFields().get(0)).value);

        // chosen again in the list, the item fills the form
        press(button(frame, "Neu"));
        assertEquals("", frame.nameField.getText());
        select(frame, id);
        // When the item is loaded back, the form formats amounts with a comma and two decimals and
        // shows the year-only date as a full date.
        assertEquals("Märklin 12,50 99,90 01.01.1987", frame.manufacturerField.getText() + " " + frame.priceField.getText() + " "
                + frame.collectorValueField.getText() + " " + frame.productionDateField.getText());
        // The detail field is found by its label "Spurweite", not by position.
        assertEquals("H0", field(frame.attributeValuesPanel, "Spurweite", JTextField.class).getText());
    }

    @Test
    public void copyGetsItsOwnFieldValues() throws Exception {
        CollectorFrame frame = open(CollectorFrame.class, "Sammlung");
        int type = collection(frame, "Münzen");
        CollectionField.createField(-1, type, "Erhaltung");
        int id = enterAndSave(frame, "2 Euro 2002", "", "", "1", "", "", "", "", "", "", "vz");
        // Kopieren saves a duplicate and selects it in the table, so getSelectedId then returns
        // the copy's id.
        press(button(frame, "Kopieren"));

        int copy = frame.itemTable.getSelectedId();
        assertTrue(copy != id);
        assertEquals("2 Euro 2002 (Kopie)", frame.nameField.getText());
        CollectionField copied = (CollectionField) CollectionItem.load(copy).getFields().get(0);
        CollectionField original = (CollectionField) CollectionItem.load(id).getFields().get(0);
        assertEquals("vz vz", copied.value + " " + original.value);
        // Equal values but different field ids show that the copy received its own field rows and
        // does not share the original's.
        assertTrue(copied.id != original.id);
    }

    @Test
    public void cancelledFileChoiceArchivesNothing() throws Exception {
        CollectorFrame frame = open(CollectorFrame.class, "Sammlung");
        collection(frame, "Briefe");
        int id = enterAndSave(frame, "Feldpostbrief", "", "", "1", "", "", "", "", "", "", null);
        select(frame, id);
        // press returns the dialog opened by the button; the file chooser is looked up inside it.
        final JFileChooser chooser = RunningProgram.find(press(button(frame, "Datei(en)hinzufügen")), JFileChooser.class).get(0);
        assertNull(DialogSteps.run(() -> {
            // A file is selected before cancelling, so the test also fails if the module uses the
            // selection after a cancel.
            chooser.setSelectedFiles(new File[] { new File(RunningProgram.ROOT, "pom.xml") });
            chooser.cancelSelection();
        }));
        // Archive rows are linked to the item through ID_IDENT with TYP 'Collector'; no row means
        // nothing was stored.
        assertEquals(0, RunningProgram.rows("SELECT ID FROM FILE_ARCHIVE WHERE ID_IDENT = ? AND TYP = 'Collector'", id).size());
    }

    @Test
    public void lentItemIsListedUntilItIsReturned() throws Exception {
        CollectorFrame frame = open(CollectorFrame.class, "Sammlung");
        collection(frame, "Bücher");
        int id = enterAndSave(frame, "Der Zauberberg", "Fischer", "", "1", "", "", "", "", "", "", null);
        // The loan button has to be enabled once an item is saved and selected.
        assertTrue(frame.loanButton.isEnabled());
        press(frame.loanButton);
        final Dialog loan = dialog("Verleih");
        final LoanPanel panel = RunningProgram.find(loan, LoanPanel.class).get(0);
        // Arguments are day, month, year, hour and minute, which gives 31.12.2030 in the assertion
        // below.
        final Calendar until = CalendarView.makeCalendar(31, 12, 2030, 0, 0);
        edt(new Runnable() {
            public void run() {
                field(panel, "Verliehen an", JTextField.class).setText("Tante Emma");
                field(panel, "bis", DatePicker.class).setDate(until);
            }
        });
        press(button(loan, "OK"));

        DbQuery query = Main.getSecondaryConnection();
        query.executeQuery("SELECT NAME, VON, BIS FROM C_VERLEIH WHERE ID_ITEM = " + id);
        assertTrue(query.next());
        // VON is expected to be today, which shows the loan starts on the day it is entered.
        assertEquals("Tante Emma " + CalendarView.formatDate(Calendar.getInstance()) + " 31.12.2030", query.getString("NAME") + " "
                + CalendarView.formatDate(query.getDate("VON")) + " " + CalendarView.formatDate(query.getDate("BIS")));

        LendingFrame lending = open(LendingFrame.class, "Verleih");
        final JTable table = RunningProgram.find(lending, JTable.class).get(0);
        // rowOf matches the item name in the first column; column 1 holds the borrower.
        final int row = rowOf(table, "Der Zauberberg");
        assertEquals("Tante Emma", table.getValueAt(row, 1));
        edt(new Runnable() {
            public void run() {
                // Selects the row on the Swing thread, so the return button acts on this loan.
                table.setRowSelectionInterval(row, row);
            }
        });
        Dialog question = press(button(lending, "Zurückgegeben (löschen)"));
        assertNotNull("no dialog after Zurückgegeben (löschen)", question);
        // Option 0 confirms the question, after which the row must disappear from the table and
        // from C_VERLEIH.
        answer(question, 0, null);
        assertEquals(-1, rowOf(table, "Der Zauberberg"));
        query.executeQuery("SELECT COUNT(*) AS N FROM C_VERLEIH WHERE ID_ITEM = " + id);
        assertTrue(query.next());
        assertEquals(0, query.getIntByName("N"));
    }

    @Test
    public void csvExportWritesEachValueUnderItsHeader() throws Exception {
        CollectorFrame frame = open(CollectorFrame.class, "Sammlung");
        int type = collection(frame, "Schallplatten");
        CollectionField.createField(-1, type, "Label");
        enterAndSave(frame, "Abbey Road", "The Beatles", "PCS 7088", "1", "20,00", "150,00", "1969", "01.02.2003",
                "LP", "Erstpressung", "Apple");
        final File file = new File(RunningProgram.ROOT, "target/collector-export.csv");
        // Removes any earlier export first, so a stale file cannot satisfy the assertions.
        file.delete();
        // The click is queued because the export opens a modal chooser, which would block a
        // synchronous call.
        RunningProgram.later(new Runnable() {
            public void run() {
                ((JMenuItem) frame.exportPopup.getComponent(1)).doClick();
            }
        });
        final JFileChooser chooser = RunningProgram.find(dialog("Exportieren..."), JFileChooser.class).get(0);
        edt(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        // flush lets the queued save run on the Swing thread before the follow-up question is
        // looked up.
        flush();
        Dialog question = dialog("Frage");
        final JOptionPane pane = RunningProgram.find(question, JOptionPane.class).get(0);
        edt(new Runnable() {
            public void run() {
                // Setting the JOptionPane's value closes its dialog as if the "Nein" button had
                // been pressed.
                pane.setValue("Nein");
            }
        });
        flush();

        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // One header line and one data line for the single item.
        assertEquals(2, lines.size());
        List<String> header = Arrays.asList(lines.get(0).replace("\"", "").split(";"));
        // The limit -1 keeps trailing empty values; without it, "a;;" would split into 1 element
        // instead of 3 and the sizes would no longer match.
        List<String> row = Arrays.asList(lines.get(1).replace("\"", "").split(";", -1));
        assertEquals(header.size(), row.size());
        List<String> pairs = new ArrayList<String>();
        for (int i = 0; i < header.size(); i++) {
            pairs.add(header.get(i) + "=" + row.get(i));
        }
        // Anzahl is exported with two decimals ("1,00"), and the collection's own field Label
        // follows the standard columns.
        assertEquals("[Bezeichnung=Abbey Road, Artikelnummer=PCS 7088, Hersteller=The Beatles, Anzahl=1,00, Kaufpreis=20,00, "
                + "Sammlerwert=150,00, Herstellungsdatum=01.01.1969, Kaufdatum=01.02.2003, Beschreibung=LP, "
                + "Bemerkungen=Erstpressung, Label=Apple]", pairs.toString());

        // the list printing's template panel: Liste.odt, and its help names it
        final TemplatePanel template = edt(new Callable<TemplatePanel>() {
            // Runs on the Swing thread, finds the "Drucken" command button and casts its popup
            // panel to TemplatePanel; null if no such button exists.
            public TemplatePanel call() {
                for (JCommandButton b : RunningProgram.find(frame, JCommandButton.class)) {
                    if ("Drucken".equals(b.getText())) {
                        return (TemplatePanel) b.getPopupCallback().getPopupPanel(b);
                    }
                }
                return null;
            }
        });
        // The list printout's preselected template is Liste.odt.
        assertEquals("Liste.odt", template.selectedFile().getName());
        Dialog help = press(template, "Hilfe");
        String text = message(help);
        // The help text is read first and then the message dialog is closed, so teardown finds no
        // dialog.
        answer(help, JOptionPane.OK_OPTION, null);
        assertTrue(text, text.contains("deren Name mit 'Liste' beginnt"));
    }

    @Test
    public void statisticsCountAndValueItemsPerCollection() throws Exception {
        // Here the collection and its items are written directly without the form, so the
        // statistics see exactly these two items.
        int type = LookupPanel.findOrInsertId("C_TYPEN", "VAL", "Briefmarken", "TYP");
        item(type, "Blaue Mauritius", 2, "10", CalendarView.makeCalendar(1, 3, 2020, 0, 0));
        item(type, "Schwarzer Einser", 3, "5", CalendarView.makeCalendar(1, 6, 2021, 0, 0));
        CollectionStatisticsFrame frame = open(CollectionStatisticsFrame.class, "Statistik");
        ReportPanel report = RunningProgram.find(frame, ReportPanel.class).get(0);

        press(button(frame, "Anzahl je Sammlung"));
        // Anzahl je Sammlung counts items (2), not the sum of their counts (2 + 3 = 5).
        assertEquals(2, report.getTable().getValueAt(rowOf(report.getTable(), "Briefmarken"), 1));
        press(button(frame, "Sammlerwert je Sammlung"));
        // The collector value is multiplied by the count: 2 × 10 + 3 × 5 = 35.
        assertEquals(35.0, report.getTable().getValueAt(rowOf(report.getTable(), "Briefmarken"), 1));

        // "Anzahl" used as a running number: the values are not multiplied by it
        Settings.persist("CollectorLabel.Anzahl." + type, "Lfd. Nr.");
        press(button(frame, "Sammlerwert je Sammlung"));
        // With the Anzahl label set to "Lfd. Nr." the values are added without counts: 10 + 5 =
        // 15.
        assertEquals(15.0, report.getTable().getValueAt(rowOf(report.getTable(), "Briefmarken"), 1));

        // value development of this collection by purchase date
        final JComboBox collections = RunningProgram.find(frame, JComboBox.class).get(0);
        edt(new Runnable() {
            public void run() {
                for (int i = 0; i < collections.getItemCount(); i++) {
                    if ("Briefmarken".equals(String.valueOf(collections.getItemAt(i)))) {
                        collections.setSelectedIndex(i);
                    }
                }
            }
        });
        press(button(frame, "Wertentwicklung"));
        JTable table = report.getTable();
        // One row per item, ordered by purchase date.
        assertEquals(2, table.getRowCount());
        // The second column is a running total: 10 after the first purchase, then 10 + 5 = 15
        // after the second.
        assertEquals("01.03.2020 10.0 01.06.2021 15.0", CalendarView.formatDate((Calendar) table.getValueAt(0, 0)) + " "
                + table.getValueAt(0, 1) + " " + CalendarView.formatDate((Calendar) table.getValueAt(1, 0)) + " " + table.getValueAt(1, 1));
        String summary = "";
        // All label texts of the report are joined, so heading and final total are checked
        // together.
        for (JLabel label : RunningProgram.find(report, JLabel.class)) {
            summary += label.getText();
        }
        assertEquals("Wertentwicklung Briefmarken: 15,00", summary);
    }

    // ------------------------------------------------------------------ helpers

    /** A new collection, chosen in the module's collection box. */
    private static int collection(final CollectorFrame frame, String name) throws Exception {
        // Each test passes its own name, so it gets a collection of its own, whose id is returned.
        final int id = LookupPanel.findOrInsertId("C_TYPEN", "VAL", name, "TYP");
        edt(new Runnable() {
            public void run() {
                // The combo box is refilled so the new collection is listed, then selected by id;
                // the assertion confirms the selection took effect.
                frame.collectionModel.populateComboBox();
                frame.collectionModel.selectById(id);
            }
        });
        assertEquals(id, frame.collectionModel.getSelectedId());
        return id;
    }

    /** Enters a new item in the form ("Neu", the fields, the first detail field) and saves it; its id. */
    private static int enterAndSave(final CollectorFrame frame, final String name, final String manufacturer, final String number,
            final String count, final String price, final String value, final String produced, final String bought,
            final String description, final String remarks, final String detail) throws Exception {
        // "Neu" clears the form so no earlier item's values carry over into this one.
        press(button(frame, "Neu"));
        edt(new Runnable() {
            public void run() {
                frame.nameField.setText(name);
                frame.manufacturerField.setText(manufacturer);
                frame.articleNumberField.setText(number);
                frame.quantityField.setText(count);
                frame.priceField.setText(price);
                frame.collectorValueField.setText(value);
                frame.productionDateField.setText(produced);
                frame.purchaseDateField.setText(bought);
                frame.descriptionArea.setText(description);
                frame.remarksArea.setText(remarks);
                // With a null detail the attribute fields stay empty, for collections without a
                // field of their own.
                if (detail != null) {
                    RunningProgram.find(frame.attributeValuesPanel, JTextField.class).get(0).setText(detail);
                }
            }
        });
        press(button(frame, "Speichern"));
        // After saving, the table selects the saved row; a positive id shows it was stored.
        int id = frame.itemTable.getSelectedId();
        assertTrue(id > 0);
        // The first column of the selected table row must show the name that was entered.
        assertEquals(name, frame.table.getValueAt(frame.table.getSelectedRow(), 0));
        return id;
    }

    private static void select(final CollectorFrame frame, final int id) throws Exception {
        edt(new Runnable() {
            public void run() {
                // Runs on the Swing thread because selecting a row fills the form.
                frame.itemTable.selectRowById(id);
            }
        });
    }

    /**
     * Saves an item without the GUI: type, name, count, collector value parsed as BigDecimal, and
     * purchase date.
     */
    private static void item(int type, String name, int count, String value, Calendar bought) {
        CollectionItem item = new CollectionItem(type);
        item.name = name;
        item.count = count;
        item.collectorValue = new BigDecimal(value);
        item.purchaseDate = bought;
        item.save();
    }

    /**
     * Returns the first row whose first column, as text, equals the given text, or -1 if none
     * does; -1 is used to check that a row is gone.
     */
    private static int rowOf(JTable table, String first) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (first.equals(String.valueOf(table.getValueAt(row, 0)))) {
                return row;
            }
        }
        return -1;
    }
}
