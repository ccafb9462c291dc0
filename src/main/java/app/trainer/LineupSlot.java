package app.trainer;

/**
 * One of the 18 places of a lineup, stored in a SLOTn column as "playerId;row;column". An empty
 * column gives an empty slot (player 0, row 0, column 0).
 */
public final class LineupSlot {

    private int playerId, row, column;

    public LineupSlot(String encoded) {
        if ((encoded != null) && (!encoded.isEmpty())) {
            String[] parts = encoded.split(";");
            playerId = Integer.parseInt(parts[0]);
            row = Integer.parseInt(parts[1]);
            column = Integer.parseInt(parts[2]);
        }
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /** The column value; "" for an empty slot (stored as NULL). */
    @Override
    public String toString() {
        return (playerId == 0) ? "" : playerId + ";" + row + ";" + column;
    }
}
