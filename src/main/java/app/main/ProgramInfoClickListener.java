/*
 * Mouse listener on the program-info menu itself. Every click on that menu constructs a new
 * AboutDialog instance.
 */
package app.main;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ProgramInfoClickListener extends MouseAdapter
{

    private MainFrame mainFrame;

    ProgramInfoClickListener(MainFrame mainFrame)
    {
        super();
        this.mainFrame = mainFrame;
    }

    public final void mouseClicked(MouseEvent e)
    {
        new AboutDialog();

    }
}
