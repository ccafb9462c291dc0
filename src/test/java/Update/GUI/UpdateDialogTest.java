/*
 * Opens the Updates module through ModuleRegistry before each test. The first test clicks the
 * recheck button and waits up to 20 seconds for the terms button to become visible. It then reads
 * the labels and the visibility of the buttons, while a replaced RepaintManager records whether
 * any part of the frame was repainted from a SwingWorker thread. The second test opens the change
 * list and the club terms, checks one sentence in each, and closes each dialog with its OK button.
 */
package Update.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import app.main.ModuleRegistry;
import testsupport.CleanRun;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * The "Updates" module as ModuleRegistry opens it, against the update server's stand-in: the
 * newer version and the demo status, the change list and the club terms; without a licence
 * neither registration, download nor another serial is offered.
 */
public class UpdateDialogTest {

    @Rule
    public CleanRun clean = new CleanRun();
    private UpdateDialog frame;

    @Before
    public void openModule() throws Exception {
        // The module is opened on the event thread. The frame the registry then holds is the
        // instance under test.
        SwingUtilities.invokeAndWait(() -> ModuleRegistry.open(UpdateDialog.class, true));
        frame = (UpdateDialog) ModuleRegistry.getFrame(UpdateDialog.class);
    }

    @Test
    public void statusShowsTheNewerVersionAndTheDemoVersion() throws Exception {
        // the check's worker thread leaves the window's labels and buttons to the event thread
        final AtomicBoolean offEventThread = new AtomicBoolean();
        // The current manager is kept so it can be restored after the wait; otherwise the
        // recording manager would stay installed for later tests.
        RepaintManager repaintManager = RepaintManager.currentManager(frame);
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                // A dirty region counts only when it is requested from a thread whose name starts
                // with SwingWorker and lies inside this frame. super still schedules the repaint
                // as usual.
                if (Thread.currentThread().getName().startsWith("SwingWorker") && SwingUtilities.isDescendingFrom(c, frame)) {
                    offEventThread.set(true);
                }
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            // The labels are reset and the terms button is hidden first, so the wait below reacts
            // only to this check's results.
            frame.statusLabel.setText("Status");
            frame.detailLabel.setText("wird geprüft...");
            frame.termsButton.setVisible(false);
            frame.recheckButton.doClick();
        });
        // the check runs in the background and decides the terms button last
        long end = System.currentTimeMillis() + 20000;
        // The loop ends when the check shows the terms button or after 20 seconds. If the button
        // never appears, the assertions below fail.
        while (!frame.termsButton.isVisible() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        RepaintManager.setCurrentManager(repaintManager);
        // No component of the frame may have been repainted from the worker thread.
        assertFalse(offEventThread.get());
        assertEquals("Eine neuere Version ist verfügbar (2.6.0).", frame.statusLabel.getText());
        assertEquals("Demo-Version", frame.detailLabel.getText());
        assertEquals("keine", frame.serialLabel.getText());
        assertFalse(frame.registerButton.isVisible());
        assertFalse(frame.downloadButton.isVisible());
        assertFalse(frame.autoCheckBox.isVisible());
        assertTrue(frame.termsButton.isVisible());
        assertFalse(button("andere Serien-Nr. verwenden").isVisible());
    }

    @Test
    public void changeListAndClubTermsComeFromTheServer() throws Exception {
        // The click is queued with later so the modal text dialog can open without blocking;
        // shownText then finds it by its title.
        RunningProgram.later(() -> button("Liste der Änderungen anzeigen").doClick());
        assertTrue(shownText("Wesentliche Änderungen").contains("Newsletter: Vorschau vor dem Versand"));
        RunningProgram.later(() -> frame.termsButton.doClick());
        assertTrue(shownText("Bedingungen Updateclub").contains("Der Jahresbeitrag beträgt 29,90 Euro."));
    }

    private static String shownText(String title) throws Exception {
        Dialog dialog = DialogSteps.dialog(title);
        JEditorPane pane = RunningProgram.find(dialog, JEditorPane.class).get(0);
        // The text is read from the document before the dialog is closed.
        String text = pane.getDocument().getText(0, pane.getDocument().getLength());
        for (JButton b : RunningProgram.find(dialog, JButton.class)) {
            if ("OK".equals(b.getText())) {
                RunningProgram.later(() -> b.doClick());
            }
        }
        // closed returns null once the dialog is gone.
        assertNull(DialogSteps.closed(dialog));
        return text;
    }

    private JButton button(String text) {
        for (JButton b : RunningProgram.find(frame, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // The test fails if no button in the frame has exactly this text.
        throw new AssertionError("no button " + text);
    }
}
