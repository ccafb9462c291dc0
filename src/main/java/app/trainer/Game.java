package app.trainer;

import Control.database.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A match of the own team with its details, lineup, events and player ratings. Events and ratings
 * are stored with the game as "~"-joined lists (EREIGNISSE: "minute;category;detail;player;other",
 * NOTEN: "player;value").
 */
public final class Game extends Match {

    public Calendar startTime, meetingTime;
    public String meetingPoint, venue, referee, comment;
    public int lineupId;
    public ArrayList ratings = new ArrayList();
    public ArrayList events = new ArrayList();

    @Override
    void addColumns(QueryBuilder q) {
        q.setTimestamp("BEGINN", startTime);
        q.setTimestamp("TREFFZEIT", meetingTime);
        q.addUpdateString("TREFFPUNKT", meetingPoint);
        q.addUpdateString("SPIELORT", venue);
        q.addUpdateString("SCHIEDSRICHTER", referee);
        q.addUpdateString("KOMMENTAR", comment);
        q.setInt("ID_AUFSTELLUNG", lineupId);
        StringBuilder e = new StringBuilder();
        for (Object o : events) {
            GameEvent g = (GameEvent) o;
            e.append(e.length() > 0 ? "~" : "").append(g.minute + ";" + g.category + ";" + g.detail + ";" + g.playerId + ";" + g.otherPlayerId);
        }
        q.addUpdateString("EREIGNISSE", e.toString());
        StringBuilder r = new StringBuilder();
        for (Object o : ratings) {
            Evaluation v = (Evaluation) o;
            r.append(r.length() > 0 ? "~" : "").append(v.playerId + ";" + v.value);
        }
        q.addUpdateString("NOTEN", r.toString());
    }

    /** Reads the stored event and rating lists. */
    void parseLists(String eventText, String ratingText) {
        if ((eventText != null) && (!eventText.isEmpty())) {
            for (String s : eventText.split("~")) {
                String[] p = s.split(";", -1);
                GameEvent g = new GameEvent();
                g.minute = Integer.parseInt(p[0]);
                g.category = p[1];
                g.detail = p[2];
                g.playerId = Integer.parseInt(p[3]);
                g.otherPlayerId = Integer.parseInt(p[4]);
                events.add(g);
            }
        }
        if ((ratingText != null) && (!ratingText.isEmpty())) {
            for (String s : ratingText.split("~")) {
                String[] p = s.split(";");
                ratings.add(new Evaluation(Integer.parseInt(p[0]), 0, "Note", Integer.parseInt(p[1])));
            }
        }
    }

    /**
     * Minutes played: from kick-off for a player placed in the lineup, else from his substitution
     * on, until he is substituted off or the game ends. -1 when he did not play.
     */
    public int getPlayingTime(int playerId) {
        int from = -1;
        Lineup lineup = TeamManager.getInstance().getLineup(lineupId);
        if (lineup != null) {
            for (LineupSlot s : lineup.slots) {
                if ((s.getPlayerId() == playerId) && ((s.getRow() != 0) || (s.getColumn() != 0))) {
                    from = 0;
                }
            }
        }
        int to = TeamManager.getInstance().currentTrainer.sport.minutes;
        for (Object o : events) {
            GameEvent g = (GameEvent) o;
            if ("Wechsel".equals(g.category)) {
                if ((g.playerId == playerId) && (from < 0)) {
                    from = g.minute;
                } else if (g.otherPlayerId == playerId) {
                    to = g.minute;
                }
            }
        }
        return (from < 0) ? -1 : Math.max(0, to - from);
    }

    /**
     * Counts the events of a category (and detail, unless null) in which the player is the actor
     * (role 1), the other player (role 2) or either (-1).
     */
    public int countEvents(int playerId, int role, String detail, String category) {
        int count = 0;
        for (Object o : events) {
            GameEvent g = (GameEvent) o;
            boolean involved = ((role != 2) && (g.playerId == playerId)) || ((role != 1) && (g.otherPlayerId == playerId));
            if (involved && category.equals(g.category) && ((detail == null) || detail.equals(g.detail))) {
                count++;
            }
        }
        return count;
    }
}
