/*
 * Overview tab that lists appointments as EntryPanel rows in a vertical list.
 */
package app.calendar.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;

import Tools.appointment.Appointment;
import Tools.gui.panels.BasePanel;

/**
 * Uebersichts Panel
 */
public final class OverviewPanel extends BasePanel {

    private VerticalListPanel verticalPanel = new VerticalListPanel();

    public OverviewPanel() {
        setLayout(new BorderLayout());

        add(verticalPanel, BorderLayout.CENTER);
    }

    @Override
    protected String getTitle() {
        return "Übersicht";
    }

    @Override
    protected void initPanel() {
    }

    @Override
    protected void loadData() {
        // Loads every appointment via Appointment.loadAll and appends one row each, calling
        // updateContent after the add. Existing rows are not removed first.
        VerticalListPanel list = verticalPanel;
        ArrayList entries = Appointment.loadAll();
        for (Object o : entries) {
            EntryPanel ep = new EntryPanel((Appointment) o);
            list.add(ep);
            ep.updateContent();
        }
    }
}
