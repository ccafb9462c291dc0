package testsupport;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs a step opens, as a user would: waits for the dialog with a given
 * title, reads a message box's text, answers it, or picks a file in a file chooser.
 */
public final class ModalAnswers {

    private ModalAnswers() {
    }

    /** The showing modal dialog with this title, waited for up to 20 s. */
    public static Dialog await(String title) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()
                        && title.equals(((Dialog) window).getTitle())) {
                    return (Dialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog \"" + title + "\"; showing: " + RunningProgram.modalDialog());
    }

    /** Waits until the dialog has closed, then for the event thread; gives a modal dialog showing then. */
    public static Dialog closed(Dialog dialog) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (dialog.isShowing()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("dialog \"" + dialog.getTitle() + "\" still open");
            }
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return RunningProgram.modalDialog();
    }

    /** The message of the message box in the dialog. */
    public static String message(Dialog dialog) {
        return String.valueOf(pane(dialog).getMessage());
    }

    /** Answers the message box: yes/OK (the first option) or no (the second). */
    public static void answer(Dialog dialog, final boolean yes) throws Exception {
        final JOptionPane pane = pane(dialog);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Object[] options = pane.getOptions();
                if (options != null) {
                    pane.setValue(options[yes ? 0 : 1]);
                } else {
                    pane.setValue(Integer.valueOf(yes ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION));
                }
            }
        });
    }

    /** Picks the file in the file chooser of the dialog and approves it. */
    public static void choose(Dialog dialog, final File file) throws Exception {
        final JFileChooser chooser = RunningProgram.find(dialog, JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    private static JOptionPane pane(Dialog dialog) {
        List<JOptionPane> panes = RunningProgram.find(dialog, JOptionPane.class);
        if (panes.isEmpty()) {
            throw new AssertionError("no message box in \"" + dialog.getTitle() + "\"");
        }
        return panes.get(0);
    }
}
