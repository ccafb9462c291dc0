/*
 * Drives the own-data module through its labelled fields, saves twice and checks what the program
 * then reads from STAMMDATEN and KONTAKT_BANK, writing the original field texts back at the end.
 * Fields are found by the label beside them, values are set on the event thread, and the save
 * click is queued so the test thread can answer the confirmation dialog. The Swing helpers come
 * from ContactsFrameTest.
 */
package app.owndata.gui;

import static app.contacts2.ContactsFrameTest.call;
import static app.contacts2.ContactsFrameTest.clickIndex;
import static app.contacts2.ContactsFrameTest.dialog;
import static app.contacts2.ContactsFrameTest.edt;
import static app.contacts2.ContactsFrameTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import app.contacts.ContactHelper;
import app.contacts3.BankAccount;
import app.main.ModuleRegistry;
import testsupport.RunningProgram;

/**
 * "Eigene Daten": the own company data is stored where invoices, labels and addresses read it
 * (STAMMDATEN, the default country, the bank account of contact 0).
 */
public class OwnDataFrameTest {

    /**
     * Order matters: save and texts walk this array by index, so values passed to save must follow
     * the same order.
     */
    private static final String[] LABELS = { "Firmenname", "Anschrift", "Kontaktdaten", "Standard-Land", "Kontoinhaber",
            "Konto-Nr.", "BLZ", "Bank", "BIC", "IBAN" };

    @Test
    public void savedOwnDataIsWhatTheProgramReadsAndBlankValuesAreRemoved() throws Exception {
        RunningProgram.start();
        edt(new Runnable() {
            public void run() {
                ModuleRegistry.open(OwnDataFrame.class, true);
            }
        });
        final JInternalFrame frame = ModuleRegistry.getFrame(OwnDataFrame.class);
        // The current texts are captured before any change so the finally block can restore them,
        // even after a failed assertion.
        List<String> before = texts(frame);
        try {
            save(frame, "Eigene Firma", "Weg 1\n12345 Stadt", "Tel. 0301", "Österreich", "Eigene Firma", "987", "100",
                    "Hausbank", "HAUSDE", "DE99");
            // The contact data line is stored under the key kontakt.
            assertEquals("Tel. 0301", value("SELECT DATEN FROM STAMMDATEN WHERE FELDNAME = 'kontakt'"));
            // Header, default country and bank details are read on the event thread; the address
            // follows the company name after a newline in the header.
            String header = call(new Callable<String>() {
                public String call() {
                    return ContactHelper.getCompanyHeader() + "|" + ContactHelper.getDefaultCountry() + "|"
                            + BankAccount.findByContact(0).get(0).formatDetails(", ");
                }
            });
            assertEquals("Eigene Firma\nWeg 1\n12345 Stadt|Österreich|Hausbank, Kontoinhaber: Eigene Firma, Konto-Nr.: 987, "
                    + "BLZ: 100, IBAN: DE99, BIC: HAUSDE", header);

            // a blank value removes the key; the bank account is updated, not added again
            save(frame, "Eigene Firma", "Weg 1\n12345 Stadt", "  ", "Österreich", "Eigene Firma", "987", "100",
                    "Hausbank", "HAUSDE", "DE98");
            // Two spaces count as blank, so the kontakt row is gone and getCompanyContact yields
            // an empty string.
            assertEquals("0", value("SELECT COUNT(*) FROM STAMMDATEN WHERE FELDNAME = 'kontakt'"));
            assertEquals("", call(new Callable<String>() {
                public String call() {
                    return ContactHelper.getCompanyContact();
                }
            }));
            // One row for contact 0 carrying the new IBAN DE98 shows the first save's row was
            // changed.
            assertEquals("1|DE98", value("SELECT COUNT(*) || '|' || MAX(IBAN) FROM KONTAKT_BANK WHERE ID_KONTAKT = 0"));
        } finally {
            // Restoring goes through the same save path, so it too waits for and closes the
            // confirmation.
            save(frame, before.toArray(new String[0]));
        }
    }

    /**
     * Values are matched to LABELS by index, so fewer values than labels throws. The click is
     * passed to RunningProgram.later rather than edt, so the modal Hinweis dialog it opens can be
     * found and closed from here.
     */
    private static void save(final JInternalFrame frame, final String... values) throws Exception {
        edt(new Runnable() {
            public void run() {
                for (int i = 0; i < LABELS.length; i++) {
                    field(frame, LABELS[i]).setText(values[i]);
                }
            }
        });
        RunningProgram.later(new Runnable() {
            public void run() {
                for (JButton button : RunningProgram.find(frame.getContentPane(), JButton.class)) {
                    if ("Speichern".equals(button.getText())) {
                        button.doClick();
                    }
                }
            }
        });
        java.awt.Dialog info = dialog("Hinweis");
        assertTrue(app.contacts2.ContactsFrameTest.text(info).contains("Die eigenen Daten wurden gespeichert."));
        // The first button closes the info dialog, and idle is awaited before the test reads the
        // database.
        clickIndex(info, 0);
        RunningProgram.idle();
    }

    private static List<String> texts(JInternalFrame frame) {
        List<String> texts = new ArrayList<String>();
        for (String label : LABELS) {
            texts.add(field(frame, label).getText());
        }
        return texts;
    }

    /** The text field (or area) beside the label. */
    private static JTextComponent field(JInternalFrame frame, String label) {
        // The field is the component after the label in the same parent; if that is a container
        // such as a scroll pane, its first text component is used.
        for (JLabel l : RunningProgram.find(frame.getContentPane(), JLabel.class)) {
            if (label.equals(l.getText())) {
                List<Component> list = Arrays.asList(l.getParent().getComponents());
                Component next = list.get(list.indexOf(l) + 1);
                return next instanceof JTextComponent ? (JTextComponent) next
                        : RunningProgram.find((Container) next, JTextComponent.class).get(0);
            }
        }
        throw new AssertionError("no field " + label);
    }
}
