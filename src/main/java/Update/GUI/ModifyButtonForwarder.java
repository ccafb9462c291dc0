package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event unchanged to the dialog's saveAutoCheck handler.
 */
final class ModifyButtonForwarder implements ActionListener
{

    private UpdateDialog dialog;
    
    ModifyButtonForwarder(UpdateDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        UpdateDialog.saveAutoCheck(dialog, e);
    }

}
