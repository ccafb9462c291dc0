/*
 * Reads every TR_GAME row of one profile in order of matchday and then id, and groups the rows
 * into Round objects. A row that involves the own team becomes a Game carrying its extra columns,
 * events and ratings. The rounds list is the shared state: load clears and refills it. A database
 * error stops the reading and keeps the rounds built so far.
 */
package app.trainer;

import Control.Main;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

/** The matches of a profile, grouped by matchday. */
public final class Season {

    public int number, trainerId, ownTeamId;
    public ArrayList rounds = new ArrayList();

    public Season(int number, int trainerId, int ownTeamId) {
        this.number = number;
        this.trainerId = trainerId;
        this.ownTeamId = ownTeamId;
    }

    /** Loads the profile's matches; those of the own team become Games. */
    public void load() {
        // Clearing first keeps repeated loads from adding every match a second time.
        rounds.clear();
        try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                    "SELECT * FROM TR_GAME WHERE USERIDENT = ? ORDER BY SPIELTAG, ID")) {
            ps.setInt(1, trainerId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Match m = new Match();
                // The own team may play at home or as the guest. Only then are the Game-only
                // columns read and the event and rating lists parsed.
                if ((rs.getInt("ID_HEIM") == ownTeamId) || (rs.getInt("ID_GAST") == ownTeamId)) {
                    Game g = new Game();
                    g.startTime = toCalendar(rs.getTimestamp("BEGINN"));
                    g.meetingTime = toCalendar(rs.getTimestamp("TREFFZEIT"));
                    g.meetingPoint = rs.getString("TREFFPUNKT");
                    g.venue = rs.getString("SPIELORT");
                    g.referee = rs.getString("SCHIEDSRICHTER");
                    g.comment = rs.getString("KOMMENTAR");
                    g.lineupId = rs.getInt("ID_AUFSTELLUNG");
                    g.parseLists(rs.getString("EREIGNISSE"), rs.getString("NOTEN"));
                    m = g;
                }
                // The common columns are set after the branch, so they land on whichever object m
                // became.
                m.id = rs.getInt("ID");
                m.roundNumber = rs.getInt("SPIELTAG");
                m.type = rs.getInt("TYP");
                m.homeTeamId = rs.getInt("ID_HEIM");
                m.guestTeamId = rs.getInt("ID_GAST");
                // A NULL result becomes "", the same value that Match uses by default.
                m.result = (rs.getString("ERGEBNIS") == null) ? "" : rs.getString("ERGEBNIS");
                Round r = null;
                // The whole list is searched for a round with this matchday. Because rows arrive
                // sorted by SPIELTAG, rounds are created in ascending matchday order.
                for (Object o : rounds) {
                    if (((Round) o).number == m.roundNumber) {
                        r = (Round) o;
                    }
                }
                if (r == null) {
                    // A new round takes this season's number and own team id; for example, the
                    // first row with SPIELTAG 3 creates Round 3.
                    r = new Round(m.roundNumber, number, ownTeamId);
                    rounds.add(r);
                }
                r.matches.add(m);
            }
        } catch (SQLException e) {
            System.err.println("SQLException: " + e);
        }
    }

    /**
     * A NULL timestamp gives null. Otherwise the result is a calendar in the default time zone set
     * to the same instant.
     */
    static Calendar toCalendar(Timestamp t) {
        if (t == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t.getTime());
        return c;
    }
}
