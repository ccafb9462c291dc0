/*
 * Click handler that asks ModuleRegistry to open and activate the module class of its
 * ModuleButton.
 */
package app.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModuleButtonListener
implements ActionListener {
    private ModuleButton owner;

    ModuleButtonListener(ModuleButton moduleButton) {
        this.owner = moduleButton;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        ModuleRegistry.open(this.owner.moduleClass, true);
    }
}
