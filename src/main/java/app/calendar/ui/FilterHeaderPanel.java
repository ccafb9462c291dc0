/*
 * Content panel for the filter dialog, holding a single "Filter" label positioned with container
 * gaps by a GroupLayout. One instance is shared through a static field. The readiness, reload and
 * focus hooks required by PanelBase are trivial.
 */
package app.calendar.ui;

import javax.swing.GroupLayout;
import javax.swing.JLabel;

import Tools.template.PanelBase;

/**
 * Kopf Panel zum einstellen der Filter...
 */
public final class FilterHeaderPanel extends PanelBase {

    private static FilterHeaderPanel instance;

    public FilterHeaderPanel() {
        label.setText("Filter");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label)
                .addContainerGap(366, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label)
                .addContainerGap(275, Short.MAX_VALUE))
        );

        // Every construction replaces the shared instance, so getInstance returns the panel built
        // last.
        instance = this;
    }

    /**
     * Builds the panel on first use only.
     */
    public static FilterHeaderPanel getInstance() {
        if (instance == null) {
            instance = new FilterHeaderPanel();
        }
        return instance;
    }
    
    /**
     * Field initializers run before the constructor body whatever their position, so label is
     * already set when the constructor uses it.
     */
    private JLabel label = new JLabel();

    @Override
    public boolean isReady() {
        // Always ready. reloadList and focus do nothing.
        return true;
    }

    @Override
    public void reloadList() {
    }

    @Override
    public void focus() {
    }

}
