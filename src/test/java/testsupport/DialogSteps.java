package testsupport;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import Tools.dialog.ProgressDialog;

/**
 * Steps through the program's modal dialogs: presses a button without waiting and returns the
 * modal dialog that shows next (a progress dialog is waited out), reads a message box.
 */
public final class DialogSteps {

    private DialogSteps() {
    }

    /** Presses the button with the text below the container; the next modal dialog or null. */
    public static Dialog press(final Container container, final String text) throws Exception {
        final AbstractButton[] found = new AbstractButton[1];
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                found[0] = button(container, text);
            }
        });
        final AbstractButton button = found[0];
        Window window = container instanceof Window ? (Window) container : javax.swing.SwingUtilities.getWindowAncestor(container);
        return run(window, new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Runs the action on the event thread without waiting; the modal dialog it opens over the
     * window, or the one showing after the window closed.
     */
    public static Dialog run(Window window, Runnable action) throws Exception {
        List<Window> shownBefore = new ArrayList<Window>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                shownBefore.add(w);
            }
        }
        RunningProgram.later(action);
        long end = System.currentTimeMillis() + 30000;
        while (window instanceof Dialog && window.isShowing() && System.currentTimeMillis() < end) {
            Dialog other = newestModal(shownBefore);
            if (other != null) {
                return flushed(other);
            }
            Thread.sleep(20);
        }
        return next();
    }

    /** The modal dialog showing once the event queue is idle; progress dialogs are waited out. */
    public static Dialog next() throws Exception {
        Dialog dialog = RunningProgram.idle();
        long end = System.currentTimeMillis() + 60000;
        while (dialog instanceof ProgressDialog && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            dialog = dialog.isShowing() ? dialog : RunningProgram.idle();
        }
        return dialog == null ? null : flushed(newestModal(new ArrayList<Window>()));
    }

    /** Lets the events the dialog's showing queued (its shown listeners) run first. */
    private static Dialog flushed(Dialog dialog) throws Exception {
        // the window system posts the opened events a moment after the dialog shows
        Thread.sleep(150);
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return dialog;
    }

    /** The message of a JOptionPane dialog. */
    public static String message(Dialog dialog) {
        return String.valueOf(RunningProgram.find(dialog, JOptionPane.class).get(0).getMessage());
    }

    /** The button or menu item with the text below the container (menus of its menu bar too). */
    public static AbstractButton button(Container container, String text) {
        List<AbstractButton> buttons = RunningProgram.find(container, AbstractButton.class);
        if (container instanceof JInternalFrame && ((JInternalFrame) container).getJMenuBar() != null) {
            buttons.addAll(RunningProgram.find(((JInternalFrame) container).getJMenuBar(), AbstractButton.class));
        }
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i) instanceof JMenu) {
                buttons.addAll(RunningProgram.find(((JMenu) buttons.get(i)).getPopupMenu(), AbstractButton.class));
            }
        }
        for (AbstractButton button : buttons) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Hides every modal dialog still showing (after a failed step), so later tests can run. */
    public static void closeModals() throws Exception {
        for (Dialog dialog = RunningProgram.modalDialog(); dialog != null; dialog = RunningProgram.idle()) {
            final Dialog open = dialog;
            javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    open.setVisible(false);
                }
            });
        }
    }

    /** The text of one entry of an ODT (zip) file. */
    public static String zipEntry(File file, String name) throws Exception {
        ZipFile zip = new ZipFile(file);
        try {
            InputStream in = zip.getInputStream(zip.getEntry(name));
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            zip.close();
        }
    }

    private static Dialog newestModal(List<Window> except) {
        Dialog found = null;
        for (Window window : Window.getWindows()) {
            if (!except.contains(window) && window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()) {
                found = (Dialog) window;
            }
        }
        return found;
    }
}
