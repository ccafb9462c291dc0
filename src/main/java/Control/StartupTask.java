/*
 * Runs on the Swing event thread after Main's setup: applies look-and-feel settings, closes the
 * splash, then launches the application.
 */
package Control;

import launch.AppLauncher;

final class StartupTask implements Runnable {

    private Main mainApp;

    StartupTask(Main mainApp) {
        this.mainApp = mainApp;
    }

    @Override
    public final void run() {

        LookAndFeelSettings.load();

        Startup.hideSplash();
        AppLauncher.start(false);
    }

}
