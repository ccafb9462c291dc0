/*
 * Opens the info menu of the main window with a synthetic mouse click and checks the program
 * information dialog. Its text pane must name the DB version and the active network version, its
 * text area must hold the start of the program's error log, and no licence-change button may be
 * visible. CleanRun wraps the test, and the dialog is disposed in finally so a failed assertion
 * does not leave it open.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.Rule;
import org.junit.Test;

import testsupport.CleanRun;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * A click on the menu "Programm-Info" shows the program information with the database's
 * DB-Version and the error.log; an unlicensed program offers no licence change.
 */
public class AboutDialogTest {

    @Rule
    public CleanRun clean = new CleanRun();

    @Test
    public void programInfoShowsTheDbVersionAndTheErrorLog() throws Exception {
        // The info menu is expected at index 1 of the menu bar; the text check catches a different
        // order.
        JMenu info = MainFrame.getInstance().getJMenuBar().getMenu(1);
        assertEquals("Programm-Info", info.getText());
        // Posted with later so this thread stays free to wait for the dialog the click opens.
        RunningProgram.later(() -> info.dispatchEvent(new MouseEvent(info, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 1, false)));
        Dialog about = DialogSteps.dialog("Programm-Informationen");
        try {
            JTextPane pane = RunningProgram.find(about, JTextPane.class).get(0);
            String text = pane.getDocument().getText(0, pane.getDocument().getLength());
            assertTrue(text, text.contains("DB-Version: 0"));
            assertTrue(text, text.contains("Netzwerkversion: aktiv"));
            String log = RunningProgram.find(about, JTextArea.class).get(0).getText();
            assertTrue(log, log.startsWith("Newsletter & Kontakte 2.5.0"));
            // The area must show a prefix of the program's actual error log.
            assertTrue(RunningProgram.errorLog().startsWith(log));
            for (JButton b : RunningProgram.find(about, JButton.class)) {
                // A licence-change button may exist but must stay hidden.
                assertFalse(b.getText(), b.getText().equals("Lizenz ändern") && b.isVisible());
            }
        } finally {
            RunningProgram.later(() -> about.dispose());
            assertNull(DialogSteps.closed(about));
        }
    }
}
