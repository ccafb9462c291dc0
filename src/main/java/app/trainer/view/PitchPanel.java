/*
 * Paints the current profile's background colour and its pitch image, scaled to the panel. If a
 * lineup is set, it then draws a jersey and a name for each slot whose player is known and whose
 * row is not zero. setLineup stores the lineup and repaints, and getCell maps a mouse point back
 * to a grid cell.
 */
package app.trainer.view;

import app.trainer.Lineup;
import app.trainer.LineupSlot;
import app.trainer.Player;
import app.trainer.TeamManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * Draws the pitch of the current profile and the players of a lineup on a grid of ROWS x COLUMNS
 * cells (row and column counted from 1).
 */
public final class PitchPanel extends JPanel {

    public static final int ROWS = 7, COLUMNS = 5;

    private Lineup lineup;

    public PitchPanel() {
        setPreferredSize(new Dimension(500, 380));
    }

    public void setLineup(Lineup lineup) {
        this.lineup = lineup;
        repaint();
    }

    /** The cell at a point: x = column, y = row. */
    public Point getCell(Point p) {
        // Each axis is cut into equal cells. With width 500, x 250 gives 250*5/500+1 = 3, and x
        // 500 gives 6, which is clamped to 5.
        return new Point(Math.min(COLUMNS, p.x * COLUMNS / getWidth() + 1), Math.min(ROWS, p.y * ROWS / getHeight() + 1));
    }

    @Override
    protected void paintComponent(Graphics g) {
        TeamManager tm = TeamManager.getInstance();
        g.setColor(tm.currentTrainer.backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(tm.pitchImage, 0, 0, getWidth(), getHeight(), this);
        if (lineup == null) {
            return;
        }
        Image jersey = tm.jersey1Scaled;
        for (LineupSlot s : lineup.slots) {
            Player p = tm.getPlayer(s.getPlayerId());
            if ((p == null) || (s.getRow() == 0)) {
                continue;
            }
            // This is the centre of the slot's cell: column 3 at width 500 gives 5*500/10 = 250,
            // and row 1 at height 380 gives 380/14 = 27. The name sits 12 px below the jersey.
            int x = (2 * s.getColumn() - 1) * getWidth() / (2 * COLUMNS);
            int y = (2 * s.getRow() - 1) * getHeight() / (2 * ROWS);
            int w = jersey.getWidth(this), h = jersey.getHeight(this);
            g.drawImage(jersey, x - w / 2, y - h / 2, this);
            g.setColor(Color.BLACK);
            g.drawString(p.toString(), x - g.getFontMetrics().stringWidth(p.toString()) / 2, y + h / 2 + 12);
        }
    }
}
