package app.trainer;

import Control.Main;
import Control.database.QueryBuilder;

/**
 * A match of the season (TR_GAME). Matches without the own team are kept only for the league
 * table; those of the own team are Games.
 */
public class Match {

    public int id, homeTeamId, guestTeamId;
    /** 0 Test, 1 Pokal, 2 Liga */
    public int type;
    public int roundNumber;
    /** "x:y", optionally followed by a remark in parentheses, or "" */
    public String result = "";

    /** Inserts (id 0, which sets id) or updates the row of profile trainerId. */
    public final void save(int trainerId) {
        QueryBuilder q = new QueryBuilder();
        id = q.beginSave("TR_GAME", id);
        q.setInt("USERIDENT", trainerId);
        q.setInt("SPIELTAG", roundNumber);
        q.setInt("TYP", type);
        q.setInt("ID_HEIM", homeTeamId);
        q.setInt("ID_GAST", guestTeamId);
        q.addUpdateString("ERGEBNIS", result);
        addColumns(q);
        q.save();
        Main.getConnection().executeRecord(q);
    }

    /** Adds the columns a subclass keeps beside those of every match. */
    void addColumns(QueryBuilder q) {
    }
}
