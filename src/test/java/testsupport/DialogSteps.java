package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import Tools.dialog.ProgressDialog;
import app.main.FrameDescriptor;
import app.main.ModuleRegistry;

/**
 * Steps through the program as a user would: opens a module as its product's module list does,
 * presses a button and returns the modal dialog that shows next (a progress dialog is waited
 * out), waits for a dialog, reads and answers a message box, picks a file, closes what is left.
 */
public final class DialogSteps {

    private DialogSteps() {
    }

    /**
     * Opens the module as its product's module list registers it (a FrameDescriptor with the
     * rights of the administrator: pinned = may edit, maximized = may delete) through ModuleRegistry.
     */
    public static <T extends JInternalFrame> T open(final FrameDescriptor descriptor) throws Exception {
        RunningProgram.start();
        final Class frameClass = descriptor.frameClass;
        RunningProgram.later(new Runnable() {
            public void run() {
                if (ModuleRegistry.getFrame(frameClass) == null) {
                    descriptor.pinned = true;
                    descriptor.maximized = true;
                    ModuleRegistry.register(descriptor);
                }
                ModuleRegistry.open(frameClass, true);
            }
        });
        Dialog dialog = RunningProgram.idle();
        if (dialog != null) {
            dialog.dispose();
            throw new AssertionError("opening " + descriptor.frameClass.getSimpleName() + " shows the dialog " + dialog.getTitle());
        }
        @SuppressWarnings("unchecked")
        T frame = (T) ModuleRegistry.getFrame(frameClass);
        return frame;
    }

    public static <T extends JInternalFrame> T open(Class<T> frameClass, String title, String key) throws Exception {
        return open(new FrameDescriptor(frameClass, title, key));
    }

    public static <T extends JInternalFrame> T open(Class<T> frameClass, String title) throws Exception {
        return open(frameClass, title, title);
    }

    /** Presses the button with the text below the container; the next modal dialog or null. */
    public static Dialog press(Container container, String text) throws Exception {
        return press(button(container, text));
    }

    /** Presses the button without waiting; the modal dialog that shows on top then, or null. */
    public static Dialog press(final AbstractButton button) throws Exception {
        return run(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Clicks the menu item whose text contains the given text, in any menu of the bar. */
    public static Dialog menu(JMenuBar bar, String text) throws Exception {
        for (Component c : bar.getComponents()) {
            for (Component item : ((JMenu) c).getMenuComponents()) {
                if (item instanceof JMenuItem && ((JMenuItem) item).getText().contains(text)) {
                    return press((JMenuItem) item);
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Runs the action on the event thread without waiting; the modal dialog that shows then, or null. */
    public static Dialog run(Runnable action) throws Exception {
        RunningProgram.later(action);
        return next();
    }

    /** The modal dialog on top once the event queue has run what was posted; progress dialogs are waited out. */
    public static Dialog next() throws Exception {
        Dialog dialog = settle();
        boolean worked = false;
        long end = System.currentTimeMillis() + 60000;
        while (dialog instanceof ProgressDialog && System.currentTimeMillis() < end) {
            worked = true;
            Thread.sleep(50);
            dialog = settle();
        }
        // the worker's result (an error box) may show a moment after the progress dialog closed
        for (int i = 0; worked && dialog == null && i < 40; i++) {
            Thread.sleep(50);
            dialog = settle();
        }
        if (dialog == null) {
            return null;
        }
        // the window system posts the opened events a moment after the dialog shows
        Thread.sleep(150);
        flush();
        return top();
    }

    /** Waits until the event queue has run what was posted before (a modal dialog keeps it running). */
    public static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            edt(new Runnable() {
                public void run() {
                }
            });
        }
    }

    private static Dialog settle() throws Exception {
        flush();
        return top();
    }

    private static Dialog top() {
        Dialog found = null;
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()) {
                found = (Dialog) window;
            }
        }
        return found;
    }

    /**
     * The button or menu item with the text below the container (menus of its menu bar too), a
     * visible one first.
     */
    public static AbstractButton button(final Container container, final String text) {
        try {
            return edt(new Callable<AbstractButton>() {
                public AbstractButton call() {
                    List<AbstractButton> buttons = RunningProgram.find(container, AbstractButton.class);
                    if (container instanceof JInternalFrame && ((JInternalFrame) container).getJMenuBar() != null) {
                        buttons.addAll(RunningProgram.find(((JInternalFrame) container).getJMenuBar(), AbstractButton.class));
                    }
                    for (int i = 0; i < buttons.size(); i++) {
                        if (buttons.get(i) instanceof JMenu) {
                            buttons.addAll(RunningProgram.find(((JMenu) buttons.get(i)).getPopupMenu(), AbstractButton.class));
                        }
                    }
                    AbstractButton hidden = null;
                    for (AbstractButton button : buttons) {
                        if (button.getText() != null && (text.equals(button.getText()) || button.getText().replaceAll("<[^>]*>", "").equals(text))) {
                            if (button.isVisible()) {
                                return button;
                            }
                            hidden = hidden == null ? button : hidden;
                        }
                    }
                    if (hidden == null) {
                        throw new AssertionError("no button " + text);
                    }
                    return hidden;
                }
            });
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The modal dialog on top whose title is the text, else whose title, message or a label
     * contains it; waited for up to 20 s.
     */
    public static Dialog dialog(String text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            flush();
            Dialog exact = null;
            Dialog found = null;
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()) {
                    exact = text.equals(((Dialog) w).getTitle()) ? (Dialog) w : exact;
                    found = matches((Dialog) w, text) ? (Dialog) w : found;
                }
            }
            if (exact != null || found != null) {
                return exact != null ? exact : found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog \"" + text + "\", showing: " + RunningProgram.modalDialog() + " " + RunningProgram.takeUncaught());
    }

    private static boolean matches(Dialog dialog, String text) {
        if (dialog.getTitle() != null && dialog.getTitle().contains(text)) {
            return true;
        }
        for (JOptionPane pane : RunningProgram.find(dialog, JOptionPane.class)) {
            if (String.valueOf(pane.getMessage()).contains(text)) {
                return true;
            }
        }
        for (JLabel label : RunningProgram.find(dialog, JLabel.class)) {
            if (label.getText() != null && label.getText().contains(text)) {
                return true;
            }
        }
        return false;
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
        flush();
        return RunningProgram.modalDialog();
    }

    /** The message of the message box in the dialog. */
    public static String message(Dialog dialog) {
        return String.valueOf(pane(dialog).getMessage());
    }

    /** The title and message of the message box in the dialog. */
    public static String titledMessage(Dialog dialog) {
        return dialog.getTitle() + ": " + message(dialog);
    }

    /**
     * Answers the dialog with its option (e.g. JOptionPane.YES_OPTION, or the index of its own
     * options or buttons), typing the input first if not null; the modal dialog that shows next, or null.
     */
    public static Dialog answer(final Dialog dialog, final int option, final String input) throws Exception {
        final List<JOptionPane> panes = RunningProgram.find(dialog, JOptionPane.class);
        final List<JButton> buttons = new ArrayList<JButton>();
        edt(new Runnable() {
            public void run() {
                List<JTextField> fields = RunningProgram.find(dialog, JTextField.class);
                if (input != null && !fields.isEmpty()) {
                    fields.get(0).setText(input);
                }
                for (JButton b : RunningProgram.find(dialog, JButton.class)) {
                    if (b.isShowing()) {
                        buttons.add(b);
                    }
                }
            }
        });
        if (panes.isEmpty()) {
            if (buttons.size() <= option) {
                throw new AssertionError("no button " + option + " in \"" + dialog.getTitle() + "\"");
            }
            return press(buttons.get(option));
        }
        final JOptionPane pane = panes.get(0);
        return run(new Runnable() {
            public void run() {
                if (pane.getWantsInput()) {
                    // as its OK button does: the text typed, else the one shown
                    List<JTextField> typed = RunningProgram.find(pane, JTextField.class);
                    pane.setInputValue(input != null ? input : !typed.isEmpty() ? typed.get(0).getText() : pane.getInitialSelectionValue());
                }
                Object[] options = pane.getOptions();
                pane.setValue(options != null ? options[option] : Integer.valueOf(option));
            }
        });
    }

    /** Picks the file in the file chooser of the dialog and approves it. */
    public static void choose(Dialog dialog, final File file) throws Exception {
        final JFileChooser chooser = RunningProgram.find(dialog, JFileChooser.class).get(0);
        edt(new Runnable() {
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

    /** Closes the modal dialogs still showing (after a failed step), so later tests can run; their titles, "" when none. */
    public static String closeDialogs() throws Exception {
        flush();
        final StringBuilder titles = new StringBuilder();
        for (Dialog dialog = RunningProgram.modalDialog(); dialog != null; dialog = RunningProgram.modalDialog()) {
            titles.append(dialog.getTitle()).append(' ');
            final Dialog open = dialog;
            edt(new Runnable() {
                public void run() {
                    open.dispose();
                }
            });
            flush();
        }
        return titles.toString();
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

    /** The value of the (private) field of the object, declared in its class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    /** Runs the step on the event thread and waits for it. */
    public static void edt(Runnable step) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            step.run();
        } else {
            SwingUtilities.invokeAndWait(step);
        }
    }

    /** Runs the task on the event thread and returns its result; what it throws is thrown. */
    public static <T> T edt(final Callable<T> task) throws Exception {
        final List<T> result = new ArrayList<T>();
        final Throwable[] failure = new Throwable[1];
        edt(new Runnable() {
            public void run() {
                try {
                    result.add(task.call());
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
        return result.get(0);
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
}
