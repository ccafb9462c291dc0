package testsupport;

import static org.junit.Assert.assertNotNull;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import app.main.FrameDescriptor;
import app.main.ModuleRegistry;

/**
 * Drives modules of the products that are not compiled in (Breeder, Collector, Trainer) in the
 * running program: opens them as their product's module list does, finds fields by their labels
 * and answers the dialogs they open.
 */
public final class ModuleDriver {

    private ModuleDriver() {
    }

    /** Opens the module as a module list does: registered, pinned and editable, through ModuleRegistry. */
    public static <T extends JInternalFrame> T open(final Class<T> type, final String title) throws Exception {
        RunningProgram.later(new Runnable() {
            public void run() {
                if (ModuleRegistry.getFrame(type) == null) {
                    FrameDescriptor descriptor = new FrameDescriptor(type, title, title);
                    descriptor.pinned = true;
                    descriptor.maximized = true;
                    ModuleRegistry.register(descriptor);
                }
                ModuleRegistry.open(type, true);
            }
        });
        java.awt.Dialog dialog = RunningProgram.idle();
        if (dialog != null) {
            dialog.dispose();
            throw new AssertionError("opening " + title + " shows the dialog " + dialog.getTitle());
        }
        return type.cast(ModuleRegistry.getFrame(type));
    }

    public static Container tab(Container container, String title) {
        JTabbedPane tabs = RunningProgram.find(container, JTabbedPane.class).get(0);
        return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
    }

    /** The component that follows the label in its form. */
    public static <T> T field(Container form, String label, Class<T> type) {
        for (JLabel l : RunningProgram.find(form, JLabel.class)) {
            Container parent = l.getParent();
            for (int i = 0; label.equals(l.getText()) && i < parent.getComponentCount() - 1; i++) {
                if (parent.getComponent(i) == l) {
                    return type.cast(parent.getComponent(i + 1));
                }
            }
        }
        throw new AssertionError("no field " + label);
    }

    public static JButton button(Container container, String text) {
        for (JButton b : RunningProgram.find(container, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Clicks the button on the event thread and waits for what it does, also after a modal dialog it closes. */
    public static void click(final JButton button) throws Exception {
        edt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        sync();
    }

    /** Waits for the events posted so far, also those that run once a closed modal dialog returns. */
    public static void sync() throws Exception {
        edt(new Runnable() {
            public void run() {
            }
        });
    }

    /** Clicks the button without waiting, for buttons that open a modal dialog. */
    public static void clickLater(final JButton button) {
        RunningProgram.later(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Waits up to 10 s for a showing modal dialog with the title. */
    public static Dialog dialog(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()
                        && title.equals(((Dialog) window).getTitle())) {
                    return (Dialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Clicks the button, answers the message dialog it opens and returns the dialog's message. */
    public static String clickAndAnswer(JButton button, final Object answer) throws Exception {
        clickLater(button);
        Dialog dialog = RunningProgram.idle();
        assertNotNull("no dialog after " + button.getText(), dialog);
        final JOptionPane pane = RunningProgram.find(dialog, JOptionPane.class).get(0);
        edt(new Runnable() {
            public void run() {
                pane.setValue(answer);
            }
        });
        sync();
        return String.valueOf(pane.getMessage());
    }

    /** Closes the modal dialogs a failed test left open; their titles, "" when none was open. */
    public static String closeDialogs() throws Exception {
        final StringBuilder titles = new StringBuilder();
        for (Dialog dialog = RunningProgram.modalDialog(); dialog != null; dialog = RunningProgram.modalDialog()) {
            titles.append(dialog.getTitle()).append(' ');
            final Dialog open = dialog;
            edt(new Runnable() {
                public void run() {
                    open.dispose();
                }
            });
            sync();
        }
        return titles.toString();
    }

    /**
     * The lines with an exception the program wrote to its error.log after the given length,
     * leaving out the start's update check, which runs at its own time.
     */
    public static String errorsSince(int logLength) throws Exception {
        StringBuilder errors = new StringBuilder();
        for (String line : RunningProgram.errorLog().substring(logLength).split("\n")) {
            if (line.contains("Exception") && !line.contains("https://update.vendor.example/")) {
                errors.append(line).append('\n');
            }
        }
        return errors.toString();
    }

    public static void edt(Runnable step) throws Exception {
        SwingUtilities.invokeAndWait(step);
    }
}
