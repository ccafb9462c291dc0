/*
 * Forwards the action to GamesFrame.printReport, which prints only when the shown match is a Game.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Druckt den Spielbericht. */
final class MatchReportListener implements ActionListener {

    private final GamesFrame frame;

    MatchReportListener(GamesFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.printReport();
    }
}
