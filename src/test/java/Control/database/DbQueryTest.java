package Control.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Control.Main;
import app.contacts3.Contact;
import app.contacts3.Person;
import testsupport.RunningProgram;

/**
 * The database made from the shipped schema, read back through the program's own DbQuery: the
 * account the login reads and a contact through the view the contacts module lists.
 */
public class DbQueryTest {

    @Test
    public void readsTheFirstAccountAndAContactThroughItsView() throws Exception {
        RunningProgram.start();
        DbQuery query = Main.getSecondaryConnection();
        query.executeQuery("SELECT APPELLATION, PWDHASH FROM USER_ACCOUNT WHERE ID = 1");
        assertTrue(query.next());
        assertEquals("Administrator", query.getString("APPELLATION"));
        assertEquals(0, query.getIntByName("PWDHASH"));
        assertFalse(query.next());

        Contact contact = new Contact(2);
        contact.nickname = "DbQueryTest";
        contact.person = new Person();
        contact.person.lastName = "Mustermann";
        contact.person.firstName = "Erika";
        contact.save(true);
        query.executeQuery("SELECT ID, NAME FROM KONTAKT_VIEW WHERE NICKNAME = 'DbQueryTest'");
        assertTrue(query.next());
        assertEquals(contact.id, query.getIntByName("ID"));
        assertEquals("Mustermann, Erika", query.getString("NAME"));
    }
}
