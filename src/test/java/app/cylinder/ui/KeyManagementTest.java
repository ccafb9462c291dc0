/*
 * Tests the key management modules through their panels and checks the SV_ tables with SQL.
 * Entities are created directly with save() before a panel loads them. Panel actions run on the
 * event thread through edt and press, and rows() reads results back as lists of column values.
 * After each test, open dialogs are closed and the uncaught exceptions that RunningProgram
 * collected must be an empty list.
 */
package app.cylinder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.DialogSteps.button;
import static testsupport.DialogSteps.press;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.titledMessage;
import static testsupport.DialogSteps.open;
import static testsupport.RunningProgram.rows;

import java.awt.Dialog;
import java.sql.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Test;

import app.cylinder.entity.Cylinder;
import app.cylinder.entity.CylinderGroup;
import app.cylinder.entity.Door;
import app.cylinder.entity.Key;
import app.cylinder.entity.LockSystem;
import app.cylinder.entity.SvTable;
import app.keys.gui.KeyDataFrame;
import app.main.FrameDescriptor;
import testsupport.RunningProgram;

/**
 * Key management (product "Schluessel"): cylinders with their lock system and the keys that reach
 * them (module "Daten" = KeyDataFrame), key issue and return (module "Verwaltung" =
 * KeyManagementFrame).
 */
public class KeyManagementTest {

    /**
     * Describes the key data module, which cylinders() opens for each cylinder test.
     */
    private static final FrameDescriptor DATA = new FrameDescriptor(KeyDataFrame.class, "Daten", "SV_DATEN",
            "Schluesseldaten");

    @After
    public void closeDialogs() throws Exception {
        testsupport.DialogSteps.closeDialogs();
        // The list from takeUncaught must print as empty, so an exception on the event thread
        // fails the test even when every assertion passed.
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void cylinderKeepsItsLockSystemWhenSavedAgain() throws Exception {
        // The lock system is saved before the panel is opened, so the panel's system combo can
        // offer it.
        LockSystem system = new LockSystem();
        system.name = "Anlage Zylindertest";
        system.save();
        final CylinderPanel panel = cylinders();

        press(panel, "Neu");
        edt(() -> {
            panel.nameField.setText("Haupteingang Zylindertest");
            panel.lengthField.setText("30/35");
            // The lock system is picked by its displayed name, because the combo items are only
            // known here by their text.
            for (int i = 0; i < panel.systemCombo.getItemCount(); i++) {
                if (panel.systemCombo.getItemAt(i).toString().equals("Anlage Zylindertest")) {
                    panel.systemCombo.setSelectedIndex(i);
                }
            }
            return null;
        });
        press(panel, "Speichern");
        String sql = "SELECT ID, ID_SCHLIESSANLAGE, LAENGE, FAERBUNG FROM SV_ZYLINDER WHERE BEZEICHNUNG = 'Haupteingang Zylindertest'";
        List<List<Object>> saved = rows(sql);
        // subList skips the generated ID. The first save stores the chosen system and length, and
        // an empty colour.
        assertEquals("[" + system.id + ", 30/35, ]", saved.get(0).subList(1, 4).toString());
        // The new row's id is kept so the same cylinder can be selected again below.
        final int id = (Integer) saved.get(0).get(0);

        edt(() -> panel.cylinderList.selectRowId(id));
        // Selecting the saved cylinder loads it back, and the combo must show its lock system
        // again.
        assertEquals("Anlage Zylindertest", edt(() -> panel.systemCombo.getSelectedItem().toString()));
        edt(() -> {
            panel.colorField.setText("messing");
            return null;
        });
        press(panel, "Speichern");
        // After the second save there is still exactly one row. It keeps its id and lock system
        // and now has the colour.
        assertEquals("[[" + id + ", " + system.id + ", 30/35, messing]]", rows(sql).toString());
    }

    @Test
    public void cylinderListsTheKeysOfItsDoorsGroupsAndDirectLinks() throws Exception {
        Cylinder cylinder = cylinder("Seitentür Schlüsseltest");
        Cylinder other = cylinder("Keller Schlüsseltest");
        Key direct = key("direkt Schlüsseltest");
        Key byDoor = key("Tür Schlüsseltest");
        Key byGroup = key("Gruppe Schlüsseltest");
        Key foreign = key("fremd Schlüsseltest");
        Door door = new Door();
        door.name = "Seitentür Schlüsseltest";
        door.cylinderId = cylinder.id;
        door.save();
        CylinderGroup group = group("Gruppe A Schlüsseltest");
        CylinderGroup otherGroup = group("Gruppe B Schlüsseltest");
        // The cylinder is reached three ways: by a direct key link, through the door whose
        // cylinderId points to it, and through group A. The foreign key reaches only the other
        // cylinder, through group B.
        SvTable.setLink("SV_SCHLUESSEL_ZYLINDER", "ID_ZYLINDER", "ID_SCHLUESSEL", cylinder.id, direct.id, true);
        SvTable.setLink("SV_SCHLUESSEL_TUER", "ID_TUER", "ID_SCHLUESSEL", door.id, byDoor.id, true);
        SvTable.setLink("SV_ZYLINDER_SCHLIESSGRUPPE", "ID_ZYLINDER", "ID_SCHLIESSGRUPPE", cylinder.id, group.id, true);
        SvTable.setLink("SV_SCHLUESSEL_SCHLIESSGRUPPE", "ID_SCHLIESSGRUPPE", "ID_SCHLUESSEL", group.id, byGroup.id, true);
        SvTable.setLink("SV_ZYLINDER_SCHLIESSGRUPPE", "ID_ZYLINDER", "ID_SCHLIESSGRUPPE", other.id, otherGroup.id, true);
        SvTable.setLink("SV_SCHLUESSEL_SCHLIESSGRUPPE", "ID_SCHLIESSGRUPPE", "ID_SCHLUESSEL", otherGroup.id, foreign.id, true);
        final CylinderPanel panel = cylinders();

        edt(() -> panel.cylinderList.selectRowId(cylinder.id));
        // The ids are sorted so the check does not depend on the order in which the list shows
        // them. All three paths must appear, and the foreign key must not.
        assertEquals("[" + direct.id + ", " + byDoor.id + ", " + byGroup.id + "]",
                edt(() -> sorted(panel.keysList.getDisplayedRows())).toString());
        assertEquals("[" + door.id + "]", edt(() -> panel.doorsList.getDisplayedRows()).toString());
        assertEquals(1, (int) edt(() -> panel.groupsTable.getRowCount()));
        edt(() -> panel.cylinderList.selectRowId(other.id));
        // The other cylinder lists only the key of its own group, so group links do not carry over
        // between cylinders.
        assertEquals("[" + foreign.id + "]", edt(() -> panel.keysList.getDisplayedRows()).toString());
    }

    @Test
    public void keyIsIssuedAndReturnedOnce() throws Exception {
        KeyManagementFrame frame = open(new FrameDescriptor(KeyManagementFrame.class, "Verwaltung", "SV_VERWALTUNG",
                "Schluesselverwaltung"));
        final Key key = key("Büro 12 Ausgabetest");
        final KeyProtocolPanel panel = (KeyProtocolPanel) frame.getPanel(KeyProtocolPanel.class);
        edt(() -> {
            panel.showKey(key);
            return null;
        });
        Dialog form = press(panel, "Ausgabe");
        edt(() -> {
            // The text fields are used by position: person, count and return date.
            List<JTextField> fields = RunningProgram.find(form, JTextField.class);
            fields.get(0).setText("Frau Ausgabetest");
            fields.get(1).setText("2");
            fields.get(2).setText("31.12.2030");
            return null;
        });
        answer(form, JOptionPane.OK_OPTION, null);
        String sql = "SELECT PERSON, ANZAHL, RUECKGABE, ZURUECKGEGEBEN, BEARBEITER FROM SV_SCHLUESSEL_AUSGABE WHERE ID_SCHLUESSEL = ?";
        // The issue stores the person, a count of 2 and the planned return date. It is not yet
        // marked returned (0), and it records the user Administrator.
        assertEquals("[[Frau Ausgabetest, 2, 2030-12-31 00:00:00.0, 0, Administrator]]", rows(sql, key.id).toString());
        // The second table in the panel lists the issues, and the new issue must be selected in
        // it.
        final JXTable issues = RunningProgram.find(panel, JXTable.class).get(1);
        assertEquals(1, (int) edt(() -> issues.getSelectedRowCount()));

        Dialog confirm = press(panel, "Rückgabe");
        // The confirmation names the count, the key and the person of the selected issue.
        assertTrue(titledMessage(confirm), titledMessage(confirm).contains("Rückgabe von 2 x Büro 12 Ausgabetest durch Frau Ausgabetest"));
        answer(confirm, JOptionPane.YES_OPTION, null);
        List<Object> returned = rows(sql, key.id).get(0);
        assertEquals(1, returned.get(3));
        // After the return, RUECKGABE holds today's date instead of the planned one. Its first ten
        // characters are compared with java.sql.Date's yyyy-mm-dd form.
        assertEquals(new Date(System.currentTimeMillis()).toString(), returned.get(2).toString().substring(0, 10));

        Dialog again = press(panel, "Rückgabe");
        // A second return of the same issue is refused with a message instead of being stored
        // again.
        assertTrue(titledMessage(again), titledMessage(again).endsWith("bereits zurückgegeben."));
        answer(again, JOptionPane.OK_OPTION, null);
    }

    /** The cylinder tab of the key data module, opened again (as a tab change does) to load. */
    private static CylinderPanel cylinders() throws Exception {
        final KeyDataFrame frame = open(DATA);
        final JTabbedPane tabs = RunningProgram.find(frame, JTabbedPane.class).get(0);
        edt(() -> {
            tabs.setSelectedIndex(1);
            tabs.setSelectedIndex(0);
            return null;
        });
        // The first tab must be the panel that getPanel returns for CylinderPanel, and Neu must be
        // enabled before the tests press it.
        assertSame(tabs.getComponentAt(0), frame.getPanel(CylinderPanel.class));
        assertTrue(button((CylinderPanel) frame.getPanel(CylinderPanel.class), "Neu").isEnabled());
        return (CylinderPanel) frame.getPanel(CylinderPanel.class);
    }

    private static Cylinder cylinder(String name) {
        Cylinder cylinder = new Cylinder();
        cylinder.name = name;
        cylinder.save();
        return cylinder;
    }

    private static Key key(String name) {
        Key key = new Key();
        key.name = name;
        key.save();
        return key;
    }

    private static CylinderGroup group(String name) {
        CylinderGroup group = new CylinderGroup();
        group.name = name;
        group.save();
        return group;
    }

    private static List<Integer> sorted(List<Integer> ids) {
        // Sorts the given list in place and returns that same list.
        java.util.Collections.sort(ids);
        return ids;
    }
}
