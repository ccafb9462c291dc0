/*
 * Drives the "Globale Einstellungen..." dialog through the first item of the first menu, changes
 * its check boxes and combo boxes on the event thread, confirms with OK and checks the stored
 * values. Search-on-type, banners and locale are read from the SETTINGS rows with USERID 0, while
 * font size and menu animation are read through SettingsStore for the session's user. The dialog
 * is then reopened to see the stored choices shown, and set back to the starting values so the
 * defaults remain for later runs. The helpers find controls by check box text or by the order of
 * the combo boxes on the panel.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import Control.Main;
import Control.database.DbQuery;
import app.main.MainFrame;
import settings.store.SettingsStore;
import testsupport.CleanRun;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * Menu Einstellungen → "Globale Einstellungen...": the panel stores search-on-type, hidden banners
 * and the locale as global settings, font size and menu animation for the user, and shows the
 * stored choice when it opens again.
 */
public class GlobalSettingsPanelTest {

    @Rule
    public CleanRun clean = new CleanRun();

    @Test
    public void storesTypeSearchBannersAndLocaleAndShowsThemAgain() throws Exception {
        // These are the starting values the assertions expect. The animation value is only
        // remembered, because the test flips it whichever way it starts.
        GlobalSettingsPanel first = open();
        assertTrue(box(first, "Suche bereits beim Tippen").isSelected());
        assertFalse(box(first, "Shop- / Urlaub-Buttons ausblenden").isSelected());
        assertEquals(0, locales(first).getSelectedIndex());
        assertEquals("normal", fontSizes(first).getSelectedItem());
        boolean animation = box(first, "Menü-Animation").isSelected();
        // invokeAndWait returns only after every change is applied on the event thread, so the OK
        // click in confirm sees all of them.
        SwingUtilities.invokeAndWait(() -> {
            box(first, "Suche bereits beim Tippen").setSelected(false);
            box(first, "Shop- / Urlaub-Buttons ausblenden").setSelected(true);
            box(first, "Menü-Animation").setSelected(!animation);
            fontSizes(first).setSelectedItem("groß");
            locales(first).setSelectedItem(Locale.UK);
        });
        confirm(first);
        // Check boxes are stored as the strings "1" and "0", and Locale.UK is stored in its
        // toString form, en_GB.
        assertEquals("0", global("TypeSearch"));
        assertEquals("1", global("NoBanners"));
        assertEquals("en_GB", global("Locale"));
        // look and feel values belong to the logged-in user
        assertEquals("1", SettingsStore.getSetting(Main.getSessionId(), "laf_fontsize"));
        // The stored value is the flipped one, so "1" when the animation started switched off.
        assertEquals(animation ? "0" : "1", SettingsStore.getSetting(Main.getSessionId(), "navigation_menu_animation"));

        // Reopening builds a new panel, which has to read the stored values back to pass these
        // checks.
        GlobalSettingsPanel again = open();
        assertFalse(box(again, "Suche bereits beim Tippen").isSelected());
        assertTrue(box(again, "Shop- / Urlaub-Buttons ausblenden").isSelected());
        assertEquals(Locale.UK, locales(again).getSelectedItem());
        assertEquals("groß", fontSizes(again).getSelectedItem());
        assertEquals(!animation, box(again, "Menü-Animation").isSelected());
        SwingUtilities.invokeAndWait(() -> {
            box(again, "Menü-Animation").setSelected(animation);
            fontSizes(again).setSelectedItem("normal");
            box(again, "Suche bereits beim Tippen").setSelected(true);
            box(again, "Shop- / Urlaub-Buttons ausblenden").setSelected(false);
            // Index 0 is the system locale entry, and choosing it removes the Locale row instead
            // of storing a value.
            locales(again).setSelectedIndex(0);
        });
        confirm(again);
        assertEquals("1", global("TypeSearch"));
        assertEquals("0", global("NoBanners"));
        assertNull("system locale: no setting", global("Locale"));
        assertEquals("0", SettingsStore.getSetting(Main.getSessionId(), "laf_fontsize"));
    }

    /**
     * The click goes through RunningProgram.later because it opens a modal dialog, so this thread
     * stays free to wait for the dialog by its title and take the single panel inside it.
     */
    private static GlobalSettingsPanel open() throws Exception {
        JMenuItem item = MainFrame.getInstance().getJMenuBar().getMenu(0).getItem(0);
        assertEquals("Globale Einstellungen...", item.getText());
        RunningProgram.later(() -> item.doClick());
        Dialog dialog = DialogSteps.dialog("Globale Einstellungen");
        return RunningProgram.find(dialog, GlobalSettingsPanel.class).get(0);
    }

    /**
     * Clicks each button labelled OK and then expects DialogSteps.closed to return null for the
     * dialog.
     */
    private static void confirm(GlobalSettingsPanel panel) throws Exception {
        Dialog dialog = (Dialog) SwingUtilities.getWindowAncestor(panel);
        for (JButton b : RunningProgram.find(dialog, JButton.class)) {
            if ("OK".equals(b.getText())) {
                RunningProgram.later(() -> b.doClick());
            }
        }
        assertNull(DialogSteps.closed(dialog));
    }

    /**
     * Matches by substring, so text around the given words is allowed. The first match wins, and
     * finding none fails the test.
     */
    private static JCheckBox box(GlobalSettingsPanel panel, String text) {
        for (JCheckBox b : RunningProgram.find(panel, JCheckBox.class)) {
            if (b.getText().contains(text)) {
                return b;
            }
        }
        throw new AssertionError("no check box " + text);
    }

    /**
     * Relies on the font size box being the first combo box found on the panel, just as locales
     * relies on the locale box being the last.
     */
    private static JComboBox<?> fontSizes(GlobalSettingsPanel panel) {
        return RunningProgram.find(panel, JComboBox.class).get(0);
    }

    private static JComboBox<?> locales(GlobalSettingsPanel panel) {
        List<JComboBox> boxes = RunningProgram.find(panel, JComboBox.class);
        return boxes.get(boxes.size() - 1);
    }

    /**
     * Reads a global value straight from SETTINGS on a copy of the main connection, which is
     * closed in the finally block. It returns null when no row exists, which is how the system
     * locale shows.
     */
    private static String global(String name) {
        DbQuery db = Main.getConnection().copy();
        try {
            db.executeQuery("SELECT VAL FROM SETTINGS WHERE USERID = 0 AND NAME = '" + name + "'");
            return db.next() ? db.getString("VAL") : null;
        } finally {
            db.close();
        }
    }
}
