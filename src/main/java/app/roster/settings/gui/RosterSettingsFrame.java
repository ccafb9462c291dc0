/*
 * Declares the roster settings module with the title "Einstellungen". Its load, refresh and
 * activation hooks are empty, so the frame adds no content of its own.
 */
package app.roster.settings.gui;

import app.main.ModuleFrame;

/**
 * Modul "Einstellungen" des Dienstplaners.
 */
public class RosterSettingsFrame extends ModuleFrame {

    public RosterSettingsFrame() {
    }

    @Override
    protected String getModuleTitle() {
        return "Einstellungen";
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
