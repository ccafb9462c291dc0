package testsupport;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import Control.Main;
import app.main.FrameDescriptor;
import app.main.ModuleRegistry;

/**
 * Opens the module frames of the other products (not compiled into the Mailer's module list) in
 * the running program as their module buttons do: a FrameDescriptor with the rights flags set,
 * registered and opened through ModuleRegistry. Also clicks buttons and answers dialogs.
 */
public final class OtherProductModules {

    private static final Map<Class, JInternalFrame> frames = new HashMap<Class, JInternalFrame>();

    private OtherProductModules() {
    }

    /**
     * The module frame of the descriptor (as the product's module list names it), opened on first
     * use with the rights to edit and delete.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends JInternalFrame> T open(final FrameDescriptor descriptor) throws Exception {
        RunningProgram.start();
        final Class frameClass = descriptor.frameClass;
        if (!frames.containsKey(frameClass)) {
            descriptor.pinned = true;
            descriptor.maximized = true;
            edt(() -> {
                ModuleRegistry.register(descriptor);
                return ModuleRegistry.open(frameClass, true);
            });
            frames.put(frameClass, descriptor.getFrame());
        } else {
            edt(() -> ModuleRegistry.open(frameClass, true));
        }
        if (settle() != null) {
            throw new IllegalStateException("dialog on opening " + descriptor);
        }
        return (T) frames.get(frameClass);
    }

    /** Runs the task on the event thread and returns its result. */
    public static <T> T edt(final Callable<T> task) throws Exception {
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Throwable e) {
                result[1] = e;
            }
        });
        if (result[1] != null) {
            throw new IllegalStateException((Throwable) result[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** The button with the text below the container. */
    public static AbstractButton button(Container container, String text) {
        for (AbstractButton button : RunningProgram.find(container, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Waits until the event thread has run what was posted before (a modal dialog it opened keeps
     * the queue running); the modal dialog that shows on top, or null.
     */
    public static Dialog settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
        Dialog top = null;
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()) {
                top = (Dialog) window;
            }
        }
        return top;
    }

    /** Closes the modal dialogs a failed test left open. */
    public static void closeDialogs() throws Exception {
        for (Dialog dialog = settle(); dialog != null; dialog = settle()) {
            final Dialog open = dialog;
            RunningProgram.later(() -> open.dispose());
        }
    }

    /** Clicks the button; the modal dialog that shows on top then, or null. */
    public static Dialog click(final AbstractButton button) throws Exception {
        RunningProgram.later(() -> button.doClick());
        return settle();
    }

    /** Clicks the button with the text in the container; the dialog that shows then, or null. */
    public static Dialog click(Container container, String text) throws Exception {
        return click(button(container, text));
    }

    /** The title and message of the option pane in the dialog. */
    public static String message(Dialog dialog) {
        return dialog.getTitle() + ": " + RunningProgram.find(dialog, JOptionPane.class).get(0).getMessage();
    }

    /**
     * Answers the option pane in the dialog (e.g. JOptionPane.YES_OPTION, or the index of its own
     * options; with input the text typed); the dialog that shows next, or null.
     */
    public static Dialog answer(Dialog dialog, final int option, final String input) throws Exception {
        final JOptionPane pane = RunningProgram.find(dialog, JOptionPane.class).get(0);
        RunningProgram.later(() -> {
            if (input != null) {
                pane.setInputValue(input);
            }
            Object[] options = pane.getOptions();
            pane.setValue(options != null ? options[option] : Integer.valueOf(option));
        });
        return settle();
    }

    /** The rows of the query on the program's database, the values as JDBC gives them. */
    public static List<List<Object>> rows(String sql, Object... params) throws Exception {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        PreparedStatement ps = Main.getSecondaryConnection().getConnection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            List<Object> row = new ArrayList<Object>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                Object value = rs.getObject(i);
                row.add(value instanceof String ? ((String) value).trim() : value);
            }
            rows.add(row);
        }
        ps.close();
        return rows;
    }
}
