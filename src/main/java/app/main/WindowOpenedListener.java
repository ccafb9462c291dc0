package app.main;

import Update.manager.UpdateManager;
import app.contacts.ContactHelper;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenedListener extends WindowAdapter
{

    private MainFrame mainFrame;

    WindowOpenedListener(MainFrame mainFrame)
    {
        super();
        this.mainFrame = mainFrame;
    }

    /**
     * Runs when the main window is first shown. It keeps the laid-out width of the left panel and
     * fixes its height at 100.
     */
    public final void windowOpened(WindowEvent e)
    {
        final int width = this.mainFrame.westPanel.getWidth();
        this.mainFrame.westPanel.setPreferredSize(new Dimension(width, 100));

        this.mainFrame.hideWaitCursor();

        // The start module opens only if the update check opened nothing. The user's modules are
        // loaded from the update server afterwards in both cases.
        boolean somethingOpenedUp = UpdateManager.checkForUpdates(true);

        // Startmodul nur öffnen, wenn der Update-Check nichts geöffnet hat
        if (!somethingOpenedUp)
            ModuleRegistry.openStartModule();

        ContactHelper.fetchModules();
    }
}
