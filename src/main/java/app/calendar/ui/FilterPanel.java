/*
 * Empty border-layout strip for the top of the calendar frame, with a static helper that shows the
 * shared FilterHeaderPanel in a dialog titled "Filter" through CommandButtonFactory.
 */
package app.calendar.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import Tools.fileutil.CommandButtonFactory;

/**
 * Panel zum einstellen der Filter...
 */
public final class FilterPanel extends JPanel {

    public FilterPanel() {
        setLayout(new BorderLayout());
    }

    public static void showFilterDialog() {
        FilterHeaderPanel fhp = FilterHeaderPanel.getInstance();
        CommandButtonFactory.showDialog("Filter",
                null, "/smp1/auswahlliste.png",
                null, fhp, true);
    }
}
