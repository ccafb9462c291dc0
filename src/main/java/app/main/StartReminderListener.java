/*
 * Listener that MainFrame registers on the start item of the reminder menu, a menu hidden in
 * licensed installations.
 */
package app.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartReminderListener implements ActionListener
{
    private MainFrame mainFrame;

    StartReminderListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {

    }
}
