/*
 * Tests the calendar settings module end to end through start.ini in the test install folder. The
 * file is seeded with two lines, the module saves with its start box ticked, and the file must
 * then hold start=Kalender in place of the old start line. The ini is reloaded and
 * ModuleRegistry's private openStartModule is invoked by reflection, as a new start would do, and
 * the calendar frame must end up selected. A second save with the box unticked must leave only the
 * other line. The save helper ticks the box, clicks "Speichern" and disposes the confirmation
 * message; the finally block deletes the file and reloads the ini, so later tests see no start
 * value.
 */
package app.calendar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import Control.Startup;
import app.calendar.ui.CalendarFrame;
import app.main.ModuleRegistry;
import testsupport.RunningProgram;

/**
 * Module "Kalender-Einstellungen": "Beim Programmstart den Kalender öffnen" writes start=Kalender
 * into start.ini of the install folder, so the next start opens the calendar; unticked, the line
 * goes and the other lines of the file stay.
 */
public class CalendarSettingsFrameTest {

    @Test
    public void startWithTheCalendarIsWrittenToStartIniAndOpensTheCalendar() throws Exception {
        RunningProgram.start();
        File ini = new File(RunningProgram.ROOT, "target/test-install/start.ini");
        // Two lines are seeded so the test can show both rules: max_w=0 must survive both saves,
        // and start=Notizbuch must be replaced in its place rather than having a second start line
        // appended.
        Files.write(ini.toPath(), "max_w=0\nstart=Notizbuch\n".getBytes(StandardCharsets.UTF_8));
        try {
            SwingUtilities.invokeAndWait(() -> ModuleRegistry.open(CalendarSettingsFrame.class, true));
            CalendarSettingsFrame frame = (CalendarSettingsFrame) ModuleRegistry.getFrame(CalendarSettingsFrame.class);
            save(frame, true);
            assertEquals("max_w=0\nstart=Kalender\n", new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8));

            // the next start: start.ini is read, then the start module opens
            Startup.loadStartIni();
            // openStartModule is private, so getDeclaredMethod plus setAccessible(true) is the
            // only way for the test to call it; invoke(null) works because the method is called
            // without an instance.
            Method openStartModule = ModuleRegistry.class.getDeclaredMethod("openStartModule");
            openStartModule.setAccessible(true);
            // It runs through later() rather than invokeAndWait, because the calendar it opens
            // raises a modal Filter dialog and invokeAndWait would not return while that dialog is
            // open.
            RunningProgram.later(() -> {
                try {
                    openStartModule.invoke(null);
                } catch (Exception e) {
                    // Reflection wraps failures in checked exceptions, which a Runnable cannot
                    // throw, so they are rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            });
            // Each idle() round yields the modal dialog still open, or null; only Filter dialogs
            // are accepted, and each is disposed until none is left.
            for (Dialog dialog = RunningProgram.idle(); dialog != null; dialog = RunningProgram.idle()) {
                assertEquals("Filter", dialog.getTitle());
                SwingUtilities.invokeAndWait(dialog::dispose);
            }
            assertTrue(ModuleRegistry.getFrame(CalendarFrame.class).isSelected());

            save(frame, false);
            assertEquals("max_w=0\n", new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Removing the file and reloading it keeps the start setting from carrying over into
            // other tests; the assertNull after the finally block checks exactly that.
            ini.delete();
            Startup.loadStartIni();
        }
        assertNull(Startup.getIniValue("start"));
    }

    /** Ticks the start box as given and clicks "Speichern"; the message is answered. */
    static void save(CalendarSettingsFrame frame, boolean start) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // get(0) relies on the start box being the first check box of the frame; setSelected
            // changes the state without firing a click.
            RunningProgram.find(frame, JCheckBox.class).get(0).setSelected(start);
            ModuleRegistry.open(CalendarSettingsFrame.class, true);
        });
        for (JButton button : RunningProgram.find(frame, JButton.class)) {
            if ("Speichern".equals(button.getText())) {
                // The click is posted with later() because saving shows a modal message; idle()
                // below then returns that message dialog.
                RunningProgram.later(button::doClick);
            }
        }
        Dialog dialog = RunningProgram.idle();
        assertEquals("Die Kalender-Einstellungen wurden gespeichert.",
                RunningProgram.find(dialog, JOptionPane.class).get(0).getMessage());
        SwingUtilities.invokeAndWait(dialog::dispose);
        // The second idle() waits again after the dispose, so the next step does not start while
        // the message is still closing.
        RunningProgram.idle();
    }
}
