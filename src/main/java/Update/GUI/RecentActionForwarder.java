package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the dialog's showTerms handler.
 */
final class RecentActionForwarder implements ActionListener
{

    private UpdateDialog dialog;
    
    RecentActionForwarder(UpdateDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        UpdateDialog.showTerms(dialog, e);
    }

}
