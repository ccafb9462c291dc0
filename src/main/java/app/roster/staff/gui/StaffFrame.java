/*
 * Declares the staff module with the title "Mitarbeiter". Its load, refresh and activation hooks
 * are empty, so the frame adds no content of its own.
 */
package app.roster.staff.gui;

import app.main.ModuleFrame;

/**
 * Modul "Mitarbeiter" des Dienstplaners und der Faktura.
 */
public class StaffFrame extends ModuleFrame {

    public StaffFrame() {
    }

    @Override
    protected String getModuleTitle() {
        return "Mitarbeiter";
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
