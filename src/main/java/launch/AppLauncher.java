package launch;

import Control.EditionManager;
import Control.Main;
import Control.Startup;
import app.main.MainFrame;

import java.util.Locale;

/**
 * Starts the user interface after login and look and feel: takes over the stored edition and
 * language, then shows the main window, which registers the modules and opens the start module.
 */
public final class AppLauncher {

    /**
     * The flag is passed as false by StartupTask and has no effect.
     */
    public static void start(boolean flag) {
        // Development builds keep edition 0, which Main set before connecting.
        if (Main.isReleaseBuild()) {
            EditionManager.loadEdition();
        }

        // The language chosen in the global settings applies from the next start on.
        Locale locale = Startup.getCurrentLocale();
        if (locale != null) {
            Locale.setDefault(locale);
        }

        MainFrame.showMainWindow();
    }
}
