/*
 * Passes every action event, together with its fixed CollectorFrame, to the static
 * CollectorFrame.onChooseAttributes; it keeps no state beyond the frame reference.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf zur Wahl des Eigenschaften-Filters.
 */
final class AttributeButtonListener implements ActionListener {

    private final CollectorFrame frame;

    AttributeButtonListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onChooseAttributes(frame, e);
    }
}
