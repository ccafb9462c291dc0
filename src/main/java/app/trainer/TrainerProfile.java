package app.trainer;

import Control.Main;
import Control.database.QueryBuilder;

import app.trainer.model.sport.Sport;

import java.awt.Color;
import java.util.ArrayList;

/**
 * One trainer profile (a row of TR_TRAINERDETAILS): the sport, the league and cup of the season,
 * the jerseys and the names of the training exercises.
 */
public final class TrainerProfile {

    public int id;
    public int jersey1, jersey2;
    public Color backgroundColor;
    public int matchdays, promotedCount, relegatedCount, gamesPerMatchday;
    public String leagueName, cupName;
    public Sport sport;
    public ArrayList exerciseNames = new ArrayList();

    /** Inserts the profile (id 0, which sets id) or updates it. */
    public void save() {
        StringBuilder names = new StringBuilder();
        for (Object n : exerciseNames) {
            names.append(names.length() > 0 ? "~" : "").append(n);
        }
        QueryBuilder q = new QueryBuilder();
        id = q.beginSave("TR_TRAINERDETAILS", id);
        q.setInt("ABSTEIGER", relegatedCount);
        q.setInt("AUFSTEIGER", promotedCount);
        q.setInt("SPIELTAGE", matchdays);
        q.setInt("SPIELEPROSPIELTAG", gamesPerMatchday);
        q.addUpdateString("LIGANAME", leagueName);
        q.addUpdateString("POKALNAME", cupName);
        q.setInt("TRIKOT1", jersey1);
        q.setInt("TRIKOT2", jersey2);
        q.addUpdateString("TRAININGSNAMES", names.toString());
        q.setInt("BACKCOLOR", backgroundColor.getRGB() & 0xFFFFFF);
        q.setInt("SPORTART", sport.type);
        q.save();
        Main.getConnection().executeRecord(q);
    }

    @Override
    public String toString() {
        return id + ": " + sport.title + " - " + leagueName;
    }
}
