/*
 * Small always-on-top window that shows one bold message near a component and hides itself after
 * three seconds. Each show call creates a new window and schedules a HideTask on a shared Timer;
 * dismiss hides the window earlier.
 */
package app.main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public final class SplashWindow
extends JWindow {
    private JPanel panel;
    private JLabel messageLabel;
    /**
     * A daemon timer, so pending hide tasks do not keep the JVM alive. A single timer thread
     * serves every splash window.
     */
    private static final Timer HIDE_TIMER = new Timer(true);

    public SplashWindow() {
        this.panel = new JPanel();
        this.messageLabel = new JLabel();
        this.panel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        this.messageLabel.setFont(new Font("Tahoma", 1, 12));
        this.messageLabel.setText("InfoMsg");
        this.panel.add(this.messageLabel);
        GroupLayout groupLayout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(groupLayout);
        // -1 is GroupLayout.DEFAULT_SIZE and 32767 is Short.MAX_VALUE, so the panel prefers a
        // width of 69 and can stretch without limit.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.panel, -1, 69, 32767));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.panel, -1, -1, 32767));
        this.setAlwaysOnTop(true);
    }

    public static SplashWindow show(String string, Component component) {
        SplashWindow splashWindow = new SplashWindow();
        splashWindow.messageLabel.setText(string);
        splashWindow.pack();
        splashWindow.setLocationRelativeTo(component);
        splashWindow.setVisible(true);
        // The task runs on the timer thread, not the Swing event thread.
        HIDE_TIMER.schedule(new HideTask(splashWindow), 3000);
        return splashWindow;
    }

    public final void dismiss() {
        this.setVisible(false);
    }
}
