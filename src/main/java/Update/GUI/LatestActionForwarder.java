package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the dialog's openRegistration handler.
 */
final class LatestActionForwarder implements ActionListener
{

    private UpdateDialog dialog;
    
    LatestActionForwarder(UpdateDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        UpdateDialog.openRegistration(dialog, e);
    }

}
