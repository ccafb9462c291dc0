/*
 * Listener that MainFrame registers on its program-information toolbar button; it keeps the frame
 * passed in.
 */
package app.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InfoListener implements ActionListener
{

    private MainFrame mainFrame;

    InfoListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {

    }
}
