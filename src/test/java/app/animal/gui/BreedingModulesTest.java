/*
 * Exercises the breeder modules through their real dialogs on the running program's database,
 * driving Swing from the test thread. Steps that open a modal dialog are queued with
 * RunningProgram.later, and the test then waits for that dialog by its title. Component changes
 * happen inside edt. The animal helper stores animals directly through AnimalManager, with
 * birthOrder carrying the sex code as the tests use it: 0 unknown, 1 male, 2 female, 3 gelding.
 * Each test ends by requiring no open dialog, no uncaught exception and no new error log entry
 * since it started.
 */
package app.animal.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Control.database.Settings;

import Control.Main;
import Control.database.DbQuery;
import Tools.gui.view.ViewOpener;
import app.animal.Animal;
import app.animal.AnimalIds;
import app.animals.AnimalManager;
import app.dbselect.LookupPanel;
import testsupport.CleanRun;
import testsupport.RunningProgram;

/**
 * The breeder product's modules "Bestand", "Paarung" and "Zucht-Assistent" with the animal
 * editor, opened as its module list opens them, for the species "Hund" (start.ini tierart=Hund)
 * on the running program's database.
 */
public class BreedingModulesTest {

    /**
     * Length of the error log when the test begins; the check after the test looks only at what
     * was logged past this point, so entries from earlier tests don't count.
     */
    private int logLength;

    @Before
    public void start() throws Exception {
        RunningProgram.start();
        // the chip-number question of the stock module is not what these tests are about
        Settings.persist("NO_CHIPNR_WIZARD", true);
        // Loads the Hund species settings before any module opens; the TIERART stored below is
        // Hund.
        AnimalManager.loadSettings("Hund");
        logLength = RunningProgram.errorLog().length();
    }

    @After
    public void noDialogLeftAndNothingThrown() throws Exception {
        CleanRun.noDialog();
        CleanRun.nothingThrown();
        assertEquals("", CleanRun.errorsSince(logLength));
    }

    @Test
    public void newAnimalIsSavedWithItsFlagsAndOwnerTexts() throws Exception {
        // open starts the module as its module list would and returns the module object, whose
        // animalTable is read below.
        final AnimalModule module = open(AnimalModule.class, "Bestand");
        press(button(module, "Neu"));
        final Dialog editor = dialog("Tier bearbeiten");
        final AnimalMainDataPanel data = RunningProgram.find(editor, AnimalMainDataPanel.class).get(0);
        edt(new Runnable() {
            public void run() {
                data.nameField.setText("Rex");
                // Index 1 of the Geschlecht combo is what comes back as GESCHLECHT 1 in the query
                // below.
                field(data, "Geschlecht", JComboBox.class).setSelectedIndex(1);
                // By the asserted columns, the box named breedingCheck feeds EIGENES_TIER (0 here)
                // and ownAnimalCheck feeds EIGENE_ZUCHT (1 here). AKTIV is 1 without being set.
                data.breedingCheck.setSelected(false);
                data.ownAnimalCheck.setSelected(true);
            }
        });
        press(button(editor, "OK"));
        // OK saves and closes the editor, and the module's table must then list the new name.
        assertTrue(column(module.animalTable.getModel(), 0).contains("Rex"));

        DbQuery query = Main.getSecondaryConnection();
        // The stored row is read straight from TIER_HAUPT, so the check doesn't depend on
        // AnimalManager's own loading.
        query.executeQuery("SELECT ID, TIERART, GESCHLECHT, AKTIV, EIGENES_TIER, EIGENE_ZUCHT FROM TIER_HAUPT WHERE NAME = 'Rex'");
        assertTrue(query.next());
        int id = query.getIntByName("ID");
        assertEquals("Hund 1 1 0 1", query.getString("TIERART") + " " + query.getIntByName("GESCHLECHT") + " "
                + query.getIntByName("AKTIV") + " " + query.getIntByName("EIGENES_TIER") + " " + query.getIntByName("EIGENE_ZUCHT"));

        // owner and breeder without a contact are kept as text (as the CSV import and the sales contract set them)
        Animal rex = AnimalManager.findById(id);
        // A freshly saved animal is valid, has fixedOwner set and fixedName cleared.
        assertTrue(rex.valid && !rex.fixedName && rex.fixedOwner);
        // The field named fallbackFather is what ownerName returns, while fallbackMother keeps the
        // breeder text.
        rex.fallbackFather = "Erika Besitzer";
        rex.fallbackMother = "Max Züchter";
        AnimalManager.saveAnimal(rex);
        // Reloaded so the assertions see what was stored, not the object just saved.
        rex = AnimalManager.findById(id);
        assertEquals("Erika Besitzer", rex.ownerName());
        assertEquals("Max Züchter", rex.fallbackMother);
    }

    @Test
    public void parentChosenFromStockAndOffspringListedWithTheirIntervals() throws Exception {
        // the CSV import test stores a male "Bello" in the same database
        final Animal sire = animal("Bello vom Bach", 1, date(2015, 1, 1), 0, 0);
        Animal dam = animal("Bella", 2, date(2015, 6, 1), 0, 0);
        // Anton starts with only a mother and Berta with only a father. The editor below adds
        // Bello as Anton's father, so both pups end up as his offspring.
        final Animal pup = animal("Welpe Anton", 0, date(2018, 3, 1), 0, dam.animalId);
        animal("Welpe Berta", 0, date(2018, 6, 1), sire.animalId, 0);

        // Opening is queued because the editor is modal; dialog then waits for it by title.
        RunningProgram.later(new Runnable() {
            public void run() {
                ViewOpener.open(null, AnimalFormPanel.class, pup, false, AnimalMainDataPanel.class);
            }
        });
        final Dialog editor = dialog("Tier bearbeiten");
        final AnimalMainDataPanel data = RunningProgram.find(editor, AnimalMainDataPanel.class).get(0);
        // With parentMode 1, the picker's choice lands in the father slot, as the assertion on
        // father() shows.
        data.parentMode = 1;
        // The full name is needed: pick matches names exactly and requires one match, and the
        // database also holds a plain Bello.
        pick((JMenuItem) data.contextMenu.getComponent(0), "Bello vom Bach");
        press(button(editor, "OK"));
        assertEquals("Bello vom Bach", AnimalManager.findById(pup.animalId).father().name);
        // Setting the father leaves the previously stored mother untouched.
        assertEquals("Bella", AnimalManager.findById(pup.animalId).mother().name);

        // the sire's offspring, with his age at the first litter and the days between litters
        RunningProgram.later(new Runnable() {
            public void run() {
                ViewOpener.open(null, AnimalFormPanel.class, AnimalManager.findById(sire.animalId), false, OffspringPanel.class);
            }
        });
        final Dialog sireEditor = dialog("Tier bearbeiten");
        final OffspringPanel offspring = RunningProgram.find(sireEditor, OffspringPanel.class).get(0);
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < offspring.offspringList.getModel().getSize(); i++) {
            entries.add(String.valueOf(offspring.offspringList.getModel().getElementAt(i)));
        }
        // Intervals and children alternate, ordered by birth. Bello was 1155 days old at Anton's
        // birth, shown as 37,9 months rather than 38 whole calendar months. Berta follows 31 + 30
        // + 31 = 92 days later.
        assertEquals("[37,9 Monate, Welpe Anton, 92 Tage, Welpe Berta]", entries.toString());
        edt(new Runnable() {
            public void run() {
                // Selecting each entry, interval lines included, must not throw; the checks after
                // the test would catch it.
                offspring.offspringList.setSelectedIndex(0);
                offspring.offspringList.setSelectedIndex(1);
                offspring.offspringList.setSelectedIndex(2);
            }
        });
        // Cancel closes the sire's editor without saving.
        press(button(sireEditor, "Abbrechen"));

        // a gelding's offspring are listed like a stallion's
        Animal gelding = animal("Wallach", 3, null, 0, 0);
        animal("Fohlen", 0, null, gelding.animalId, 0);
        // findChildren is called directly here, so no dialog is involved.
        assertEquals("[Fohlen]", names(AnimalManager.findChildren(gelding)).toString());
    }

    @Test
    public void newPairingOfFullSiblingsShowsAnInbreedingCoefficientOf25Percent() throws Exception {
        // Two full siblings share sire and dam. Their offspring gets one path of (1/2)^3 = 12,5 %
        // through each grandparent, 25 % in all.
        Animal grandfather = animal("Opa Arko", 1, null, 0, 0);
        Animal grandmother = animal("Oma Asta", 2, null, 0, 0);
        animal("Bruder Bodo", 1, null, grandfather.animalId, grandmother.animalId);
        animal("Schwester Bine", 2, null, grandfather.animalId, grandmother.animalId);

        PairingSearchFrame frame = open(PairingSearchFrame.class, "Paarung");
        press(button(frame, "Neue Paarung"));
        Dialog editor = dialog("Paarung bearbeiten");
        PairingDataPanel data = RunningProgram.find(editor, PairingDataPanel.class).get(0);
        // Each parent is picked through the button that field finds by the species' male or female
        // label.
        pick(field(data, AnimalManager.maleLabel, JButton.class), "Bruder Bodo");
        pick(field(data, AnimalManager.femaleLabel, JButton.class), "Schwester Bine");
        InbreedingPanel inbreeding = RunningProgram.find(editor, InbreedingPanel.class).get(0);
        String shown = "";
        // All label texts of the inbreeding panel are joined, because the coefficient sits in one
        // HTML label among several.
        for (JLabel label : RunningProgram.find(inbreeding, JLabel.class)) {
            shown += label.getText();
        }
        // Shown in bold with a decimal comma.
        assertTrue(shown, shown.contains("Inzucht-Koeffizient: <b>25,00 %"));
        press(button(editor, "OK"));
        // OK stores the pairing, and the module's table then lists it under the male's name.
        assertTrue(column(frame.pairingTable.getModel(), 0).contains("Bruder Bodo"));
    }

    @Test
    public void pairingAssistantFiltersMatesByTheirTraits() throws Exception {
        // findOrInsertId reuses the Langhaar entry of the traits table when it exists, adds it
        // otherwise, and returns its ID.
        int longHair = LookupPanel.findOrInsertId("TIER_COMBOS", "VAL", "Langhaar", AnimalManager.getTraitsTable());
        animal("Hündin Flora", 2, null, 0, 0);
        Animal withTrait = animal("Rüde Lasse", 1, null, 0, 0);
        animal("Rüde Kuno", 1, null, 0, 0);
        // Only Lasse is linked to the trait; Kuno stays without it as the counter-case.
        AnimalIds.addRelatedId(withTrait.animalId, longHair);

        PairingAssistant assistant = open(PairingAssistant.class, "Zucht-Assistent");
        // Flora is the start animal for all three criteria below.
        pick(button(assistant, "Ausgangs-Tier wählen"), "Hündin Flora");
        choose(assistant.mustHaveButton, assistant.mustHaveLabel.getText(), "Langhaar");
        List<String> mates = evaluate(assistant);
        // The test checks with contains rather than equality, since males from other tests may
        // match too.
        assertTrue(mates.toString(), mates.contains("Rüde Lasse") && !mates.contains("Rüde Kuno"));

        // Each criterion is reset with null before the next is set, so only one trait rule applies
        // at a time.
        choose(assistant.mustHaveButton, assistant.mustHaveLabel.getText(), null);
        choose(assistant.forbiddenButton, assistant.forbiddenLabel.getText(), "Langhaar");
        mates = evaluate(assistant);
        assertTrue(mates.toString(), !mates.contains("Rüde Lasse") && mates.contains("Rüde Kuno"));

        choose(assistant.forbiddenButton, assistant.forbiddenLabel.getText(), null);
        choose(assistant.anyOfButton, assistant.anyOfLabel.getText(), "Langhaar");
        // With any-of, only a mate carrying Langhaar qualifies, and Lasse is the only one given
        // it.
        assertEquals("[Rüde Lasse]", evaluate(assistant).toString());

        // without a known sex of the start animal there is no partner to look for
        animal("Welpe Ohne", 0, null, 0, 0);
        pick(button(assistant, "Ausgangs-Tier wählen"), "Welpe Ohne");
        // evaluate returns the message text when the assistant answers with a dialog instead of
        // results.
        assertEquals("[Es wurden keine Tiere gefunden, auf die die ausgewählten Kriterien zutreffen.]", evaluate(assistant).toString());
    }

    // ------------------------------------------------------------------ helpers

    private static Animal animal(String name, int sex, Calendar born, int father, int mother) {
        // Stores a new animal; a parent ID of 0 leaves that parent unset. saveAnimal fills
        // animalId, which callers pass on as parent IDs.
        Animal animal = new Animal();
        animal.name = name;
        animal.birthOrder = sex;
        animal.birthDate = born;
        animal.fatherId = father;
        animal.motherId = mother;
        AnimalManager.saveAnimal(animal);
        return animal;
    }

    private static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // clear drops the time of day, so intervals between dates count whole days. Calendar
        // months start at 0, hence month - 1.
        date.clear();
        date.set(year, month - 1, day);
        return date;
    }

    private static List<String> names(ArrayList animals) {
        List<String> names = new ArrayList<String>();
        for (Object animal : animals) {
            // Each element of the untyped list is cast to Animal.
            names.add(((Animal) animal).name);
        }
        return names;
    }

    private static List<String> column(TableModel model, int column) {
        List<String> values = new ArrayList<String>();
        for (int row = 0; row < model.getRowCount(); row++) {
            // String.valueOf turns an empty cell into the text null instead of failing.
            values.add(String.valueOf(model.getValueAt(row, column)));
        }
        return values;
    }

    /** Picks the animal in the stock picker ("Tier wählen") that the button or menu item opens. */
    private static void pick(final AbstractButton opener, final String name) throws Exception {
        // The click is queued because the picker it opens is modal and would block this thread.
        RunningProgram.later(new Runnable() {
            public void run() {
                opener.doClick();
            }
        });
        final Dialog picker = dialog("Tier wählen");
        final JList list = RunningProgram.find(picker, JList.class).get(0);
        final List<Integer> found = new ArrayList<Integer>();
        edt(new Runnable() {
            public void run() {
                // Every entry with the name is selected, the last one winning. Each is also
                // counted, so a duplicate name fails the check after OK.
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    if (((Animal) list.getModel().getElementAt(i)).name.equals(name)) {
                        list.setSelectedIndex(i);
                        found.add(i);
                    }
                }
            }
        });
        press(button(picker, "OK"));
        assertEquals("animals named " + name, 1, found.size());
    }

    /** Chooses the trait (none for null) in the criterion's choice dialog. */
    private static void choose(JButton criterion, String title, final String trait) throws Exception {
        // press opens the criterion's choice dialog, whose title is the current text of the
        // criterion's label.
        press(criterion);
        final Dialog choice = dialog(title);
        final JList list = RunningProgram.find(choice, JList.class).get(0);
        edt(new Runnable() {
            public void run() {
                // Cleared first so a null trait, which equals no entry, leaves nothing chosen.
                list.clearSelection();
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    if (String.valueOf(list.getModel().getElementAt(i)).equals(trait)) {
                        list.setSelectedIndex(i);
                    }
                }
            }
        });
        press(button(choice, "OK"));
    }

    /** Runs the evaluation and waits for its result table; the names of the mates found. */
    private static List<String> evaluate(final PairingAssistant assistant) throws Exception {
        // An empty model set beforehand marks the table as not yet evaluated; results are in once
        // the assistant has replaced it.
        final DefaultTableModel before = new DefaultTableModel();
        edt(new Runnable() {
            public void run() {
                assistant.resultTable.setModel(before);
            }
        });
        press(button(assistant, "<html>Auswertung<br>starten</html>"));
        // Polls up to 200 times at 50 ms, about 10 seconds, before the assertion below gives up.
        for (int i = 0; i < 200 && assistant.resultTable.getModel() == before; i++) {
            Thread.sleep(50);
        }
        assertFalse(assistant.resultTable.getModel() == before);
        // flush lets pending events settle so a message dialog, if any, is already showing.
        flush();
        Dialog message = RunningProgram.modalDialog();
        if (message != null) {
            final JOptionPane pane = RunningProgram.find(message, JOptionPane.class).get(0);
            edt(new Runnable() {
                public void run() {
                    // Setting the value closes the option pane as if OK were pressed; its message
                    // is then returned in place of mate names.
                    pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
                }
            });
            flush();
            return Collections.singletonList(String.valueOf(pane.getMessage()));
        }
        return column(assistant.resultTable.getModel(), 0);
    }
}
