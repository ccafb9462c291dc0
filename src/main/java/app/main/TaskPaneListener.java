/*
 * Keeps at most one task pane expanded: when a pane's "collapsed" property turns false, the pane
 * recorded in TaskPaneGroup.expandedPane is collapsed and this listener's pane is recorded
 * instead.
 */
package app.main;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.swingx.JXTaskPane;

final class TaskPaneListener
implements PropertyChangeListener {
    private JXTaskPane taskPane;

    TaskPaneListener(TaskPaneGroup taskPaneGroup, JXTaskPane jXTaskPane) {
        this.taskPane = jXTaskPane;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        if (!propertyChangeEvent.getPropertyName().equals("collapsed")) return;
        Object source = propertyChangeEvent.getSource();
        Object pane = null;
        if (source instanceof JXTaskPane) {
            pane = (JXTaskPane)source;
        }
        if (pane != null) {
            // Collapse events are ignored; only expansions are handled.
            if (((JXTaskPane)pane).isCollapsed()) return;
        }
        // Expanding the pane that is already recorded changes nothing.
        if (pane != null && pane == TaskPaneGroup.expandedPane) {
            return;
        }
        if (TaskPaneGroup.expandedPane != null) {
            // Collapsing the old pane fires its own listener, which returns at the collapsed
            // check, so the change does not recurse.
            TaskPaneGroup.expandedPane.setCollapsed(true);
            TaskPaneGroup.expandedPane = null;
        }
        // Records this listener's pane only if it is still expanded after the old pane was
        // collapsed.
        if (this.taskPane.isCollapsed()) return;
        TaskPaneGroup.expandedPane = this.taskPane;
    }
}
