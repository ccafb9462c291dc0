package Update.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testsupport.RunningProgram;

/**
 * The rules of a club member that the sign-up and the DTAUS export rest on, without the club's
 * MySQL database: what a complete sign-up needs, and the debit data as the DTAUS records take it.
 */
public class ClubMemberTest {

    @Test
    public void signUpNeedsBankDataOnlyForDirectDebit() throws Exception {
        RunningProgram.start();
        ClubMember member = new ClubMember();
        member.company = "Beispiel GmbH";
        member.street = "Hauptstraße 1";
        member.zipCode = "28195";
        member.city = "Bremen";
        member.email = "info@beispiel.example";
        assertFalse(member.isValid());
        member.noDebit = 1;
        assertTrue(member.isValid());
        member.noDebit = 0;
        member.bankName = "Testbank";
        member.bankCode = "290 500 00";
        member.accountNumber = "12 345";
        assertTrue(member.isValid());
        member.email = "info(at)beispiel";
        assertFalse(member.isValid());
        member.email = "info@beispiel.example";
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
        assertEquals("Mustermann, Erika", member.getDebitName());
        assertEquals(29050000L, member.getBankCodeDigits());
        assertEquals(12345678L, member.getAccountNumberDigits());
        member.accountHolder = "Erika \"Eri\" Mustermann";
        assertEquals("Erika Eri Mustermann", member.getDebitName());
        member.accountHolder = "Erika Mustermann (Kontoinhaberin)";
        assertEquals("Erika Mustermann Kontoinhab", member.getDebitName());
        member.program = "Mailer";
        assertEquals("Updateclub Termin-/Kontaktv", member.getDocumentName());
    }
}
