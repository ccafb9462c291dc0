/*
 * Checks the five pie chart tabs of the "Statistik" module against contacts the test inserts with
 * a per-run TOKEN, so that their city, country and region appear as slices of their own whatever
 * else the shared database holds. Counts that other rows also feed (salutation, companies, birth
 * year) are compared with COUNT queries on the contact tables rather than fixed numbers. A chart
 * is reread by selecting another tab and then its own, and its dataset is taken from the tab's
 * single ChartPanel. The second test adds 101 distinct cities to reach the question asked before
 * the city chart, and removes them in a finally block.
 */
package app.statistics;

import static app.contacts2.ContactsFrameTest.call;
import static app.contacts2.ContactsFrameTest.click;
import static app.contacts2.ContactsFrameTest.dialog;
import static app.contacts2.ContactsFrameTest.edt;
import static app.contacts2.ContactsFrameTest.text;
import static app.contacts2.ContactsFrameTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;
import org.junit.Test;

import Control.Main;
import app.contacts3.Address;
import app.contacts3.Contact;
import app.contacts3.Person;
import app.main.ModuleRegistry;
import testsupport.RunningProgram;

/**
 * The "Statistik" module hosts the five contact charts, one tab each, loaded from the contact
 * tables when the tab is chosen.
 */
public class StatisticsFrameTest {

    /**
     * "S" followed by the nanosecond clock modulo 10^8 in upper-case base 36. That is at most six
     * digits, since 36^6 is above 10^8, and it differs from run to run.
     */
    private static final String TOKEN = "S" + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();

    @Test
    public void eachTabChartsTheContactsByItsColumn() throws Exception {
        RunningProgram.start();
        // One person with salutation 2 born in 1901 gets an address with city, country and region
        // and a second address without a city. A company contact is added as well.
        call(new Callable<Object>() {
            public Object call() {
                Contact c = new Contact(2);
                c.person = new Person();
                c.person.lastName = TOKEN;
                c.person.salutation = 2;
                c.person.birthDate = Calendar.getInstance();
                // Calendar months count from 0, so 4 is May.
                c.person.birthDate.set(1901, 4, 5);
                c.save(true);
                Address a = new Address();
                a.contactId = c.id;
                a.city = "Ort" + TOKEN;
                a.country = "Land" + TOKEN;
                a.region = "Region" + TOKEN;
                a.save();
                Address noCity = new Address();
                noCity.contactId = c.id;
                noCity.street = "ohne Ort";
                // This address without a city feeds the "keine Angabe" slice only when the
                // checkbox is on.
                noCity.save();
                Contact firm = new Contact(1);
                firm.company = new app.contacts3.Company();
                firm.company.name = TOKEN + " GmbH";
                firm.save(true);
                return null;
            }
        });
        JTabbedPane tabs = open();
        // Going by the checks below, tab 0 charts birth years, tabs 1 to 3 city, country and
        // region, and tab 4 salutations and group contacts.
        assertEquals(5, tabs.getTabCount());
        assertEquals(1, chart(tabs, 1).getValue("Ort" + TOKEN).intValue());
        assertEquals(1, chart(tabs, 2).getValue("Land" + TOKEN).intValue());
        assertEquals(1, chart(tabs, 3).getValue("Region" + TOKEN).intValue());
        assertEquals(Integer.parseInt(value("SELECT COUNT(*) FROM KONTAKT_PERSON WHERE ANREDE = 2")),
                chart(tabs, 4).getValue("Anrede: Frau").intValue());
        assertEquals(Integer.parseInt(value("SELECT COUNT(*) FROM KONTAKT_FIRMA")), chart(tabs, 4).getValue("Gruppenkontakte").intValue());
        assertEquals(Integer.parseInt(value("SELECT COUNT(*) FROM KONTAKT_PERSON WHERE EXTRACT(YEAR FROM GEBURTSDATUM) = 1901")),
                chart(tabs, 0).getValue("1901").intValue());

        // addresses without a city only with the checkbox, as "keine Angabe"
        tabs = open();
        // getIndex is negative when the key is absent, so by default the slice is missing.
        assertTrue(chart(tabs, 1).getIndex("keine Angabe") < 0);
        final JCheckBox box = RunningProgram.find((java.awt.Container) tabs.getComponentAt(1), JCheckBox.class).get(0);
        edt(new Runnable() {
            public void run() {
                box.doClick();
            }
        });
        assertTrue(chart(tabs, 1).getValue("keine Angabe").intValue() > 0);
        // The second click turns the checkbox off again, so the module is left as it was found.
        edt(new Runnable() {
            public void run() {
                box.doClick();
            }
        });
    }

    @Test
    public void manyCitiesAskBeforeTheCityChartIsDrawn() throws Exception {
        final JTabbedPane tabs = open();
        // Counted before the insert, because the expected question names this count plus the 101
        // new cities.
        int distinct = Integer.parseInt(value("SELECT COUNT(DISTINCT ORT) FROM KONTAKT_ADRESSEN"));
        call(new Callable<Object>() {
            public Object call() throws Exception {
                // IDs from 2000000000 upward and ID_KONTAKT -1 keep these rows apart from real
                // addresses, so the DELETE in the finally block removes exactly them. Each city is
                // TOKEN plus its index, which makes all 101 distinct.
                PreparedStatement ps = Main.getSecondaryConnection().getConnection().prepareStatement(
                        "INSERT INTO KONTAKT_ADRESSEN (ID, ID_KONTAKT, ORT) VALUES (?, -1, ?)");
                for (int i = 0; i < 101; i++) {
                    ps.setInt(1, 2000000000 + i);
                    ps.setString(2, TOKEN + i);
                    ps.addBatch();
                }
                ps.executeBatch();
                ps.close();
                return null;
            }
        });
        try {
            // Run later because the tab switch opens a modal question. Selecting tab 0 first makes
            // tab 1 a fresh choice, so its chart loads.
            RunningProgram.later(new Runnable() {
                public void run() {
                    tabs.setSelectedIndex(0);
                    tabs.setSelectedIndex(1);
                }
            });
            java.awt.Dialog question = dialog("Frage");
            assertTrue(text(question), text(question).contains("Im Datenbestand sind " + (distinct + 101)
                    + " verschiedene Orte vorhanden."));
            // Answering "Nein" must close the question and leave the tab without any ChartPanel.
            click(question, "Nein");
            RunningProgram.idle();
            assertNull(RunningProgram.modalDialog());
            assertTrue(RunningProgram.find((java.awt.Container) tabs.getSelectedComponent(), ChartPanel.class).isEmpty());
        } finally {
            call(new Callable<Object>() {
                public Object call() throws Exception {
                    Main.getSecondaryConnection().getConnection().createStatement()
                            .executeUpdate("DELETE FROM KONTAKT_ADRESSEN WHERE ID_KONTAKT = -1");
                    return null;
                }
            });
        }
    }

    /**
     * Starts the program if needed and requires ModuleRegistry.open to return true on the event
     * thread. It then takes the first tabbed pane in the module frame's content pane.
     */
    private static JTabbedPane open() throws Exception {
        RunningProgram.start();
        edt(new Runnable() {
            public void run() {
                assertTrue(ModuleRegistry.open(StatisticsFrame.class, true));
            }
        });
        return RunningProgram.find(ModuleRegistry.getFrame(StatisticsFrame.class).getContentPane(), JTabbedPane.class).get(0);
    }

    /** Chooses the tab (first another one, so the chart is loaded again) and returns its data. */
    private static PieDataset chart(final JTabbedPane tabs, final int index) throws Exception {
        // For index 0 the detour goes through tab 4, for any other index through tab 0, so the
        // selection always changes.
        edt(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(index == 0 ? 4 : 0);
                tabs.setSelectedIndex(index);
            }
        });
        List<ChartPanel> panels = RunningProgram.find((java.awt.Container) tabs.getComponentAt(index), ChartPanel.class);
        // Exactly one ChartPanel is required, so an old chart left beside the new one would fail
        // the test.
        assertEquals(1, panels.size());
        return ((PiePlot) panels.get(0).getChart().getPlot()).getDataset();
    }
}
