/*
 * Exercises the SETTINGS table through the static Settings methods and SettingsStore. Global
 * values live under USERID 0 and user values under their user. Values are written, overwritten,
 * read back and removed. The count helper reads the raw row count to prove that an overwrite
 * replaces a row rather than adding one. After each test, every row whose name starts with "Test."
 * is deleted.
 */
package Control.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import Control.Main;
import settings.store.SettingsStore;
import testsupport.CleanRun;

/**
 * Global (USERID 0) and per-user values in SETTINGS through Settings and SettingsStore: written,
 * overwritten in their one row, read back under the same name and user only, and removed.
 */
public class SettingsTest {

    @Rule
    public CleanRun clean = new CleanRun();

    @After
    public void removeRows() {
        DbQuery db = Main.getConnection().copy();
        db.executeQuery("DELETE FROM SETTINGS WHERE NAME STARTING WITH 'Test.'");
        db.close();
    }

    @Test
    public void globalAndUserValuesRoundTripInOneRowEach() throws Exception {
        // Both values contain a single quote, so the two calls test escaping. They also test that
        // the second persist replaces the first, which the count of 1 confirms.
        Settings.persist("Test.Text", "Müller's");
        Settings.persist("Test.Text", "O'Neill");
        assertEquals("O'Neill", Settings.getGlobalString("Test.Text", true));
        assertEquals("1", count("Test.Text"));
        Settings.persist("Test.Flag", Boolean.TRUE);
        assertTrue(Settings.getGlobalBoolean("Test.Flag", false));
        // A Calendar is stored as year-month-day text, and getCalendar parses it back: the 29th of
        // a leap February gives day 29.
        Settings.persist("Test.Date", new GregorianCalendar(2024, Calendar.FEBRUARY, 29));
        assertEquals("2024-02-29", Settings.getGlobalString("Test.Date", true));
        assertEquals(29, Settings.getCalendar("Test.Date").get(Calendar.DAY_OF_MONTH));

        Settings.saveUserValue("Test.User", Boolean.FALSE);
        assertFalse(Settings.getUserBoolean("Test.User", true));
        // Global and user values stay apart. A user value is null when read globally. A missing
        // user value reads as an empty string through getUserString and as null through
        // getUserStringOrDefault.
        assertNull("a user's value is not global", Settings.getGlobalString("Test.User", true));
        assertEquals("a global value is not the user's", "", Settings.getUserString("Test.Text"));
        assertNull(Settings.getUserStringOrDefault("Test.Text", true));
        assertTrue("default when missing", Settings.getUserBoolean("Test.Missing", true));

        // setValue must reach both the value getString returns and the stored global row.
        Settings.setValue("Test.Cached", "eins");
        assertEquals("eins", Settings.getString("Test.Cached"));
        assertEquals("eins", Settings.getGlobalString("Test.Cached", true));

        Settings.removeGlobalSetting("Test.Text");
        Settings.removeUserSetting("Test.User");
        assertNull(Settings.getGlobalString("Test.Text", true));
        assertEquals("", Settings.getUserString("Test.User"));
    }

    @Test
    public void savingANameWithAnUnderscoreLeavesOtherNamesAlone() throws Exception {
        // An underscore in a name must not overwrite a name that differs only in that character,
        // so each name keeps its own value.
        Settings.persist("Test.RE-1", "5");
        Settings.persist("Test.RE_1", "7");
        assertEquals("5 7", Settings.getGlobalString("Test.RE-1", true) + " " + Settings.getGlobalString("Test.RE_1", true));
    }

    @Test
    public void settingsStoreKeepsUsersApartAndParsesItsValues() throws Exception {
        // User 1 writes twice and user 0 once. The second write replaces user 1's row, which
        // leaves exactly two rows for the name.
        SettingsStore.saveSetting(1, "Test.Store", "5");
        SettingsStore.saveSetting(0, "Test.Store", "7");
        SettingsStore.saveSetting(1, "Test.Store", "6");
        assertEquals(6, SettingsStore.getIntSetting(1, "Test.Store"));
        assertEquals(7, SettingsStore.getIntSetting(0, "Test.Store"));
        assertEquals("7", Settings.getGlobalString("Test.Store", true));
        assertEquals("2", count("Test.Store"));
        // The stored 6 is neither 0 nor 1, so the boolean read falls back to the given default.
        assertTrue("neither 0 nor 1: default", SettingsStore.getBooleanSetting(1, "Test.Store", true));
        // User 2 has no row yet: the text reads as empty and the int as 0.
        assertEquals("", SettingsStore.getSetting(2, "Test.Store"));
        assertEquals(0, SettingsStore.getIntSetting(2, "Test.Store"));
        SettingsStore.saveBooleanSetting(2, "Test.Store", false);
        assertFalse(SettingsStore.getBooleanSetting(2, "Test.Store", true));
        // A quote inside the name is stored and found again under the same name.
        SettingsStore.saveSetting(0, "Test.O'Brien", "x");
        assertEquals("x", SettingsStore.getSetting(0, "Test.O'Brien"));
    }

    private static String count(String name) {
        DbQuery db = Main.getConnection().copy();
        try {
            db.executeQuery("SELECT COUNT(*) FROM SETTINGS WHERE NAME = '" + name + "'");
            db.next();
            // The count is returned as text, which the assertions compare with "1" and "2".
            return db.getColumnValue(1, null);
        } finally {
            db.close();
        }
    }
}
