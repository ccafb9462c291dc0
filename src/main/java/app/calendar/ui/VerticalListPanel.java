package app.calendar.ui;

import Layouts.VerticalLayout;

import javax.swing.JPanel;

/**
 * List Panel mit vertikalem Layout
 */
public final class VerticalListPanel extends JPanel {

    /**
     * Only sets the layout; callers add the entries.
     */
    public VerticalListPanel() {
        setLayout(new VerticalLayout());
    }
}
