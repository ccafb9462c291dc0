/*
 * Declares the roster planning module with the title "Dienstplanung". Its load, refresh and
 * activation hooks are empty, so the frame adds no content of its own.
 */
package app.roster.planning.gui;

import app.main.ModuleFrame;

/**
 * Modul "Dienstplanung", das Startmodul des Dienstplaners.
 */
public class RosterPlanningFrame extends ModuleFrame {

    public RosterPlanningFrame() {
    }

    @Override
    protected String getModuleTitle() {
        return "Dienstplanung";
    }

    @Override
    protected void loadContent() {
    }

    @Override
    protected void refreshContent() {
    }

    @Override
    protected void onActivate(boolean enabled) {
    }
}
