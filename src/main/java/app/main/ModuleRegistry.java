/*
 * Static registry of FrameDescriptors, filled by TaskPaneGroup.addModule and used to open, look
 * up, message and reload module windows. Every lookup scans the list in insertion order and
 * returns the first descriptor whose frameClass equals the requested class. open goes ahead only
 * for descriptors whose pinned flag is set, and createTaskPane sets that flag from the group's
 * edit permission. isEnabled reads the maximized flag, which comes from the delete permission.
 */
package app.main;

import Control.Main;
import Control.Startup;

import messaging.ChangeSource;

import app.calendar.ui.CalendarFrame;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JInternalFrame;

public final class ModuleRegistry {
    /**
     * Kept in registration order. A class registered twice is always resolved to its first entry.
     */
    private static ArrayList modules;

    static {
        modules = new ArrayList();
    }

    public static void register(FrameDescriptor frameDescriptor) {
        modules.add(frameDescriptor);
    }

    public static boolean open(Class moduleClass, boolean activate) {
        if (moduleClass == null) {
            return false;
        }
        FrameDescriptor frameDescriptor = ModuleRegistry.findModule(moduleClass);
        if (frameDescriptor == null) {
            return false;
        }
        // An unpinned module is refused, and nothing is added to the main frame.
        if (!frameDescriptor.pinned) {
            return false;
        }
        // Shows a "<title> wird geladen" progress message on the splash screen before the frame is
        // added.
        Startup.drawSplashProgress(0, 0, frameDescriptor.title + " wird geladen", "Modul");
        MainFrame.getInstance().addFrame(frameDescriptor);
        if (activate) {
            MainFrame.activateFrame(frameDescriptor);
        }
        return true;
    }

    /**
     * Linear search. It returns null once the iterator is exhausted without a match.
     */
    private static FrameDescriptor findModule(Class moduleClass) {
        Iterator iterator = modules.iterator();
        FrameDescriptor frameDescriptor;
        do {
            if (!iterator.hasNext()) return null;
        } while (!(frameDescriptor = (FrameDescriptor)iterator.next()).frameClass.equals(moduleClass));
        return frameDescriptor;
    }

    /**
     * An unregistered class counts as enabled. A registered one is enabled only when its maximized
     * flag is set.
     */
    public static boolean isEnabled(Class moduleClass) {
        FrameDescriptor frameDescriptor = ModuleRegistry.findModule(moduleClass);
        if (frameDescriptor == null) return true;
        if (!frameDescriptor.maximized) return false;
        return true;
    }

    public static JInternalFrame getFrame(Class moduleClass) {
        FrameDescriptor frameDescriptor = ModuleRegistry.findModule(moduleClass);
        if (frameDescriptor != null) return frameDescriptor.getFrame();
        return null;
    }

    /**
     * Gives the same result as getFrame, typed as Object.
     */
    public static Object getModuleObject(Class moduleClass) {
        FrameDescriptor frameDescriptor = ModuleRegistry.findModule(moduleClass);
        if (frameDescriptor != null) return frameDescriptor.getFrame();
        return null;
    }

    /**
     * Tries to open any registered module, but returns its frame even when open refused it for
     * being unpinned.
     */
    public static Object openAndGet(Class moduleClass, boolean activate) {
        FrameDescriptor frameDescriptor = ModuleRegistry.findModule(moduleClass);
        if (frameDescriptor != null) {
            ModuleRegistry.open(moduleClass, activate);
            Object object = frameDescriptor.getFrame();
            return object;
        }
        return null;
    }

    /**
     * The frame is shown before the message is delivered. The frame must implement ChangeSource,
     * or the cast throws ClassCastException.
     */
    public static boolean sendMessage(Class moduleClass, String string, Object object, boolean activate) {
        JInternalFrame jInternalFrame = ModuleRegistry.getFrame(moduleClass);
        if (jInternalFrame == null) {
            return false;
        }
        MainFrame.showFrame(jInternalFrame);
        ((ChangeSource)jInternalFrame).receive(string, object);
        return true;
    }

    /**
     * Same lookup and cast as sendMessage, but registers the given ChangeSource instead of
     * delivering a message.
     */
    public static void setCallback(Class moduleClass, ChangeSource changeSource) {
        JInternalFrame jInternalFrame = ModuleRegistry.getFrame(moduleClass);
        if (jInternalFrame == null) return;
        MainFrame.showFrame(jInternalFrame);
        ((ChangeSource)jInternalFrame).attach(changeSource);
    }

    /**
     * The "start" ini value "Kalender", in any case, opens the calendar. Any other value or a
     * missing value opens the application's main form class.
     */
    protected static void openStartModule() {
        String string = Startup.getIniValue("start");
        Object object = null;
        if (string != null && string.equalsIgnoreCase("Kalender")) {
            object = CalendarFrame.class;
        }
        if (object == null) {
            object = Main.getAppInfo().formClass;
        }
        ModuleRegistry.open((Class<?>)object, true);
    }

    /**
     * Only ModuleFrame instances are affected. They are only marked for reload, and the refresh
     * runs on their next display.
     */
    public static void reloadFrame(Class moduleClass) {
        ModuleFrame moduleFrame = null;
        FrameDescriptor frameDescriptor = ModuleRegistry.findModule(moduleClass);
        if (frameDescriptor == null) {
            return;
        }
        JInternalFrame frame = frameDescriptor.getFrame();
        if (frameDescriptor.frame instanceof ModuleFrame) {
            moduleFrame = (ModuleFrame)frame;
        }
        if (moduleFrame == null) return;
        moduleFrame.requestReload();
    }
}
