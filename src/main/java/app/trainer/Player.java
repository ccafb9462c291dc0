/*
 * Loads a team's players from TR_PLAYER and saves a single player back through QueryBuilder, using
 * the main connection for both.
 */
package app.trainer;

import Control.Main;
import Control.database.QueryBuilder;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** A player of the own team (TR_PLAYER). */
public final class Player {

    public int id, teamId, shirtNumber;
    /**
     * name starts as "" so toString never shows null for a new player, while position stays null
     * until it is set.
     */
    public String name = "", position;

    /** The players of the team, ordered by shirt number. */
    public static ArrayList loadPlayers(int teamId) {
        // The list is returned even after an SQLException, holding whatever rows were read before
        // the error. The error is only printed.
        ArrayList players = new ArrayList();
        // try-with-resources closes the statement, and closing a JDBC statement also closes its
        // ResultSet.
        try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                    "SELECT * FROM TR_PLAYER WHERE TEAM_ID = ? ORDER BY TRIKOTNR")) {
            ps.setInt(1, teamId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Player p = new Player();
                p.id = rs.getInt("ID");
                // The team id is taken from the argument, because every row read matched it in the
                // WHERE clause.
                p.teamId = teamId;
                p.name = rs.getString("NAME");
                p.shirtNumber = rs.getInt("TRIKOTNR");
                p.position = rs.getString("SPIELPOSITION");
                players.add(p);
            }
        } catch (SQLException e) {
            System.err.println("SQLException: " + e);
        }
        return players;
    }

    public void save() {
        QueryBuilder q = new QueryBuilder();
        // The id returned by beginSave replaces id, so a player inserted with id 0 keeps its new
        // id.
        id = q.beginSave("TR_PLAYER", id);
        q.setInt("TEAM_ID", teamId);
        q.addUpdateString("NAME", name);
        q.setInt("TRIKOTNR", shirtNumber);
        q.addUpdateString("SPIELPOSITION", position);
        q.save();
        Main.getConnection().executeRecord(q);
    }

    @Override
    public String toString() {
        // Shows the shirt number before the name; for example, shirt number 7 gives "7 " followed
        // by the name.
        return shirtNumber + " " + name;
    }
}
