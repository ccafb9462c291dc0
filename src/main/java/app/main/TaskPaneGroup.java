/*
 * Named group of module descriptors that is shown as one collapsible JXTaskPane in the navigation.
 * addModule registers each descriptor with ModuleRegistry as well as with the group.
 * createTaskPane builds the pane, expands it only when its title matches the application title,
 * and sets each descriptor's maximized and pinned flags from the permissions for groupId. The
 * static expandedPane records the currently expanded pane for TaskPaneListener.
 */
package app.main;

import Control.LookAndFeelSettings;
import Control.Main;

import Layouts.VerticalLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdesktop.swingx.JXTaskPane;

import Tools.swing.AppHelper;

public final class TaskPaneGroup {
    public String title;
    private ArrayList modules = new ArrayList();
    public int groupId;
    /**
     * Shared by all groups and updated by TaskPaneListener, so at most one pane is recorded as
     * expanded.
     */
    static JXTaskPane expandedPane;
    /**
     * Created lazily from the session ID on first use and then reused by every group.
     */
    private static AppHelper accessChecker;

    public TaskPaneGroup(String titleString, int groupId) {
        this.title = titleString;
        this.groupId = groupId;
    }

    public final void addModule(FrameDescriptor frameDescriptor) {
        ModuleRegistry.register(frameDescriptor);
        this.modules.add(frameDescriptor);
    }

    protected final boolean isAccessible() {
        if (accessChecker == null) {
            accessChecker = new AppHelper(Main.getSessionId());
        }
        return accessChecker.canEdit(this.groupId);
    }

    protected final JXTaskPane createTaskPane() {
        JXTaskPane jXTaskPane = new JXTaskPane();
        jXTaskPane.setFocusable(false);
        jXTaskPane.setAnimated(LookAndFeelSettings.readNavigationAnimation());
        TaskPaneListener taskPaneListener = new TaskPaneListener(this, jXTaskPane);
        // The title comparison ignores case. Every other group starts collapsed.
        if (this.title.equalsIgnoreCase(Main.getAppInfo().title)) {
            jXTaskPane.setCollapsed(false);
            expandedPane = jXTaskPane;
        } else {
            jXTaskPane.setCollapsed(true);
        }
        jXTaskPane.addPropertyChangeListener(taskPaneListener);
        jXTaskPane.setTitle(this.title);
        jXTaskPane.setLayout(new VerticalLayout());
        if (accessChecker == null) {
            accessChecker = new AppHelper(Main.getSessionId());
        }
        Iterator iterator = this.modules.iterator();
        while (iterator.hasNext()) {
            FrameDescriptor frameDescriptor = (FrameDescriptor)iterator.next();
            // Controllers are added in the order the modules were added to the group.
            jXTaskPane.add(frameDescriptor.getController());
            // maximized comes from the delete permission and is read by ModuleRegistry.isEnabled.
            // pinned comes from the edit permission and is required by ModuleRegistry.open.
            frameDescriptor.maximized = accessChecker.canDelete(this.groupId);
            frameDescriptor.pinned = accessChecker.canEdit(this.groupId);
        }
        return jXTaskPane;
    }
}
