/*
 * Forwards each action event, together with the frame passed to its constructor, to
 * CollectorFrame.onAmazonSearch and does nothing else.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf der Amazon-Suche.
 */
final class ResultSelectorPanel implements ActionListener {

    private final CollectorFrame frame;

    ResultSelectorPanel(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onAmazonSearch(frame, e);
    }
}
