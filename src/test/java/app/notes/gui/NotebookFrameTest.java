/*
 * Types text with umlauts and a line break into the notebook module, presses Speichern and checks
 * the confirmation box and the UTF-8 file written below the test home folder. The area is then
 * overwritten, a reload is requested and the module opened again; the saved text must reappear,
 * which shows that loading reads the file instead of keeping the area's content.
 */
package app.notes.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.main.ModuleRegistry;
import testsupport.RunningProgram;

/**
 * Module "Notizbuch": "Speichern" writes the text to Notizbuch.txt in the user folder, and the
 * module shows the saved text when it loads.
 */
public class NotebookFrameTest {

    @Test
    public void savedTextIsWrittenToTheUserFolderAndLoadedAgain() throws Exception {
        RunningProgram.start();
        SwingUtilities.invokeAndWait(() -> ModuleRegistry.open(NotebookFrame.class, true));
        NotebookFrame frame = (NotebookFrame) ModuleRegistry.getFrame(NotebookFrame.class);
        JTextArea area = RunningProgram.find(frame, JTextArea.class).get(0);
        SwingUtilities.invokeAndWait(() -> area.setText("Einkauf: \u00c4pfel\nAnruf bei Frau M\u00fcller"));
        // Posted with later because the save shows a message box, which idle then returns.
        RunningProgram.later(RunningProgram.find(frame, JButton.class).stream()
                .filter(b -> "Speichern".equals(b.getText())).findFirst().get()::doClick);
        Dialog dialog = RunningProgram.idle();
        assertEquals("Das Notizbuch wurde gespeichert.", RunningProgram.find(dialog, JOptionPane.class).get(0).getMessage());
        // Disposed on the event thread before the file is read.
        SwingUtilities.invokeAndWait(dialog::dispose);

        File file = new File(RunningProgram.HOME, "ExampleVendor/Mailer/Notizbuch.txt");
        // Read as UTF-8, the umlauts and the newline must come back unchanged.
        assertEquals("Einkauf: \u00c4pfel\nAnruf bei Frau M\u00fcller",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        SwingUtilities.invokeAndWait(() -> {
            // Overwriting, requesting a reload and reopening run in one event-thread task; the
            // unsaved text must then be replaced by the file's content.
            area.setText("nicht gespeichert");
            frame.requestReload();
            ModuleRegistry.open(NotebookFrame.class, true);
        });
        assertEquals("Einkauf: \u00c4pfel\nAnruf bei Frau M\u00fcller", area.getText());
    }
}
