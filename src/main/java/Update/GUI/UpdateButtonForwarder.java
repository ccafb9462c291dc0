package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the dialog's downloadUpdate handler.
 */
final class UpdateButtonForwarder implements ActionListener
{

    private UpdateDialog dialog;
    
    UpdateButtonForwarder(UpdateDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        UpdateDialog.downloadUpdate(dialog, e);
    }

}
