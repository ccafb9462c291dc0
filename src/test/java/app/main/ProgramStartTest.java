/*
 * Starts the whole program and checks the main window: a demo title, four task panes in a fixed
 * order and 14 module buttons. Each button is clicked in turn; after any Filter dialogs are
 * closed, that module's frame must be registered and showing, no uncaught exception may have
 * occurred, and the part of the error log written since the click may contain neither Exception
 * nor Error.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.Test;

import testsupport.RunningProgram;

/**
 * The program starts from Control.Main to the Mailer's main window, and every module button of
 * the product opens its module through ModuleRegistry.
 */
public class ProgramStartTest {

    @Test
    public void mainWindowShowsTheMailerAndEveryModuleOpens() throws Exception {
        MainFrame frame = RunningProgram.start();
        assertTrue(frame.getTitle(), frame.getTitle().startsWith("Newsletter & Kontakte"));
        assertTrue(frame.getTitle(), frame.getTitle().contains("(DEMOVERSION)"));

        List<String> panes = new ArrayList<String>();
        for (JXTaskPane pane : RunningProgram.find(frame.getContentPane(), JXTaskPane.class)) {
            panes.add(pane.getTitle());
        }
        assertEquals("[Extras, Kalender, Funktionen, Verwaltung]", panes.toString());

        List<ModuleButton> buttons = RunningProgram.find(frame.getContentPane(), ModuleButton.class);
        // The number of module buttons the product shows; a module added or removed changes it.
        assertEquals(14, buttons.size());
        for (ModuleButton moduleButton : buttons) {
            final JButton button = RunningProgram.find(moduleButton, JButton.class).get(0);
            // The log length before the click marks where this module's own log output begins.
            int logLength = RunningProgram.errorLog().length();
            // The click is posted for later so this thread can deal with any dialog the module
            // opens.
            RunningProgram.later(new Runnable() {
                public void run() {
                    button.doClick();
                }
            });
            String label = button.getText() + " (" + moduleButton.moduleClass.getName() + ")";
            // the calendar asks for its filter each time it loads (first-commit behaviour)
            for (Dialog dialog = RunningProgram.idle(); dialog != null; dialog = RunningProgram.idle()) {
                assertEquals(label + " shows a dialog", "Filter", dialog.getTitle());
                dialog.dispose();
            }
            assertNotNull(label, ModuleRegistry.getFrame(moduleButton.moduleClass));
            assertTrue(label, ModuleRegistry.getFrame(moduleButton.moduleClass).isShowing());
            assertEquals(label, "[]", RunningProgram.takeUncaught().toString());
            String log = RunningProgram.errorLog().substring(logLength);
            // Only the log written after this click is searched, so each module is judged on its
            // own output.
            assertTrue(label + ":\n" + log, !log.contains("Exception") && !log.contains("Error"));
        }
    }
}
