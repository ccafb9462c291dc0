/*
 * Action handler of the new-category button: calls RecordView.addCategory, which asks for a name
 * and then reloads the table.
 */
package Tools.components.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewCategoryListener implements ActionListener {

    private final RecordView owner;

    NewCategoryListener(RecordView owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.addCategory();
    }
}
