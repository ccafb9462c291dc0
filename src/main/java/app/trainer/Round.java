/*
 * Groups the matches of one matchday. Season.load creates one Round for each distinct SPIELTAG
 * value and appends Match or Game objects to matches.
 */
package app.trainer;

import java.util.ArrayList;

/** The matches of one matchday. */
public final class Round {

    public int number, season, teamId;
    public ArrayList matches = new ArrayList();

    public Round(int number, int season, int teamId) {
        this.number = number;
        this.season = season;
        this.teamId = teamId;
    }
}
