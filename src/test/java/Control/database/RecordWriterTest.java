/*
 * Checks the id rules of QueryBuilder and RecordWriter against the running database. Each test
 * first computes the id it expects, from MAX(ID) or from the generator's current value. It then
 * writes through the class under test and reads the row back as one concatenated string through
 * the value helper. CleanRun wraps each test, and removeRows deletes the TABLE_CONFIG and
 * R_KATEGORIEN rows whose text starts with "Test".
 */
package Control.database;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import Control.Main;
import testsupport.CleanRun;

/**
 * The id rules of the two record writers: QueryBuilder and RecordWriter give a new row the
 * table's highest id plus one, RecordWriter with a generator the generator's next value; a
 * known id updates its row, and RecordWriter's upsert inserts or updates by id. Text values are
 * stored as text, also one that starts like a generator call.
 */
public class RecordWriterTest {

    @Rule
    public CleanRun clean = new CleanRun();

    @After
    public void removeRows() {
        value("DELETE FROM TABLE_CONFIG WHERE TABLE_IDENT STARTING WITH 'Test'");
        value("DELETE FROM R_KATEGORIEN WHERE NAME STARTING WITH 'Test'");
    }

    @Test
    public void queryBuilderInsertsAtMaxPlusOneAndUpdatesById() {
        // The expected id is computed before writing: with MAX(ID) at 41 the builder must return
        // 42. COALESCE makes an empty table give 1.
        int next = Integer.parseInt(value("SELECT COALESCE(MAX(ID), 0) + 1 FROM TABLE_CONFIG"));
        QueryBuilder insert = new QueryBuilder();
        assertEquals(next, insert.beginSave("TABLE_CONFIG", -1));
        // The embedded quote checks escaping of text values. The GEN_ID text below must be stored
        // literally and not be run as a generator call.
        insert.addUpdateString("TABLE_IDENT", "Test'QB");
        // An empty string is stored as NULL, which the COALESCE in the check below shows as '-'.
        insert.addUpdateString("COLUMN_OPTION", "");
        insert.addUpdateString("COLUMN_NAME", "GEN_ID(Spalte)");
        insert.setInt("COLUMN_INDEX", 3);
        insert.addBoolean("VISIBLE", true);
        insert.save();
        DbQuery db = Main.getConnection().copy();
        db.executeRecord(insert);
        assertEquals(1, insert.status);
        // VISIBLE set to true reads back as 1.
        assertEquals("Test'QB|3|1|-|GEN_ID(Spalte)", value("SELECT TABLE_IDENT || '|' || COLUMN_INDEX || '|' || VISIBLE || '|' || "
                + "COALESCE(COLUMN_OPTION, '-') || '|' || COLUMN_NAME FROM TABLE_CONFIG WHERE ID = " + next));

        QueryBuilder update = new QueryBuilder();
        assertEquals(next, update.beginSave("TABLE_CONFIG", next));
        update.setInt("COLUMN_INDEX", 4);
        update.addBoolean("VISIBLE", false);
        update.save();
        db.executeRecord(update);
        // COUNT(*) OVER () proves the update changed the one existing row instead of adding a
        // second row under the same ident.
        assertEquals("4|0|1", value("SELECT COLUMN_INDEX || '|' || VISIBLE || '|' || COUNT(*) OVER () FROM TABLE_CONFIG "
                + "WHERE TABLE_IDENT = 'Test''QB'"));
        // Id 0 counts as new, so the builder now proposes next + 1, because the row just written
        // holds the highest id.
        assertEquals(next + 1, new QueryBuilder().beginSave("TABLE_CONFIG", 0));

        QueryBuilder wrong = new QueryBuilder();
        wrong.beginSave("TABLE_CONFIG", next);
        wrong.setInt("NO_SUCH_COLUMN", 1);
        wrong.save();
        db.executeRecord(wrong);
        db.close();
        // An unknown column does not throw out of executeRecord. The failure is reported as status
        // 0, where the successful insert gave 1.
        assertEquals("an SQL error is reported in status", 0, wrong.status);
    }

    @Test
    public void recordWriterTakesIdsFromTableOrGeneratorAndUpserts() {
        int next = Integer.parseInt(value("SELECT COALESCE(MAX(ID), 0) + 1 FROM TABLE_CONFIG"));
        RecordWriter plain = new RecordWriter(0, "TABLE_CONFIG");
        plain.setValue("TABLE_IDENT", "TestRW");
        plain.setBoolean("VISIBLE", true);
        assertEquals(next, plain.execute());
        assertEquals("TestRW|1", value("SELECT TABLE_IDENT || '|' || VISIBLE FROM TABLE_CONFIG WHERE ID = " + next));

        // GEN_ID with step 0 reads the generator without advancing it, so plus one is the value
        // the writer's own call should draw next.
        int generated = Integer.parseInt(value("SELECT GEN_ID(GEN_RECHNUNGSWESEN, 0) + 1 FROM RDB$DATABASE"));
        RecordWriter category = new RecordWriter(0, "R_KATEGORIEN", "GEN_RECHNUNGSWESEN");
        category.setValue("NAME", "Test Kategorie");
        // With the flag true, the value 0 is written as NULL, which the check shows as '-'.
        category.setIntOrNull("ID_PARENT", 0, true);
        assertEquals(generated, category.execute());
        assertEquals("Test Kategorie|-", value("SELECT NAME || '|' || COALESCE(ID_PARENT, '-') FROM R_KATEGORIEN WHERE ID = " + generated));

        RecordWriter upsert = new RecordWriter(generated, "R_KATEGORIEN", "GEN_RECHNUNGSWESEN");
        upsert.setValue("NAME", "Test umbenannt");
        // The id already has a row, so executeOrUpdate updates it and returns the same id.
        assertEquals(generated, upsert.executeOrUpdate(true));
        assertEquals("Test umbenannt", value("SELECT NAME FROM R_KATEGORIEN WHERE ID = " + generated));
        // No row exists for generated + 100, so executeOrUpdate inserts under exactly that id
        // rather than drawing from the generator.
        RecordWriter fresh = new RecordWriter(generated + 100, "R_KATEGORIEN", "GEN_RECHNUNGSWESEN");
        fresh.setValue("NAME", "Test neu");
        assertEquals(generated + 100, fresh.executeOrUpdate(true));
        assertEquals("Test neu", value("SELECT NAME FROM R_KATEGORIEN WHERE ID = " + (generated + 100)));
    }

    @Test
    public void recordWriterWritesTextsLongerThan255Characters() {
        // The text starts with quotes and grows past 1500 characters, testing escaping and a
        // length well beyond 255 at once.
        StringBuilder text = new StringBuilder("Test 'lang' ");
        while (text.length() < 1500) {
            text.append("Einstellung ");
        }
        RecordWriter writer = new RecordWriter(0, "SETTINGS");
        writer.setValue("NAME", "Test.Lang");
        writer.setValue("VAL", text.toString());
        writer.setValue("USERID", 0);
        int id = writer.execute();
        // Reading back through Settings confirms the whole text survived the write.
        assertEquals(text.toString(), Settings.getGlobalString("Test.Lang", true));
        value("DELETE FROM SETTINGS WHERE ID = " + id);
    }

    private static String value(String sql) {
        DbQuery db = Main.getConnection().copy();
        try {
            db.executeQuery(sql);
            // Only SELECT statements return a value, and then only the first column of the first
            // row. DELETE and other statements return null.
            return sql.startsWith("SELECT") && db.next() ? db.getColumnValue(1, null) : null;
        } finally {
            db.close();
        }
    }
}
