/*
 * Listener that MainFrame attaches to the change-templates item of the print menu, an item
 * showMainWindow hides at startup.
 */
package app.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChangeTemplatesListener implements ActionListener
{
    private MainFrame mainFrame;

    ChangeTemplatesListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {

    }
}
