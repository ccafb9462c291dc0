/*
 * Timer task that hides one SplashWindow; SplashWindow.show schedules it 3000 ms after showing the
 * window.
 */
package app.main;

import java.util.TimerTask;

final class HideTask
extends TimerTask {
    private SplashWindow window;

    HideTask(SplashWindow splashWindow) {
        super();
        this.window = splashWindow;
    }

    @Override
    public final void run() {
        this.window.setVisible(false);
    }
}
