/*
 * Holds one training of a team and writes it to TR_TRAINING through a QueryBuilder, storing the
 * three exercise lists as "~"-joined text that parseExercises splits back into lists. Attendance
 * and performances are written after the row itself, through Evaluation.saveForTraining with the
 * id that beginSave returned.
 */
package app.trainer;

import Control.Main;
import Control.database.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;

/** A training of the own team (TR_TRAINING) with attendance and exercise ratings. */
public final class TrainingSession {

    public int id, teamId;
    public Calendar begin, end;
    public String location, ratingComment;
    /** The three exercise lists (warm-up, main part, close), stored "~"-joined. */
    public ArrayList exercises1, exercises2, exercises3;
    public ArrayList exerciseNames = new ArrayList();
    public ArrayList attendance = new ArrayList();
    public ArrayList performances = new ArrayList();

    public TrainingSession(int teamId) {
        this.teamId = teamId;
        exercises1 = new ArrayList();
        exercises2 = new ArrayList();
        exercises3 = new ArrayList();
    }

    /**
     * Null or empty text gives an empty list; otherwise each "~"-separated piece becomes one
     * entry, so "Sprint~Pass" gives [Sprint, Pass].
     */
    public static ArrayList parseExercises(String text) {
        ArrayList list = new ArrayList();
        if ((text != null) && (!text.isEmpty())) {
            for (String s : text.split("~")) {
                list.add(s);
            }
        }
        return list;
    }

    private static String join(ArrayList list) {
        StringBuilder b = new StringBuilder();
        for (Object o : list) {
            b.append(b.length() > 0 ? "~" : "").append(o);
        }
        return b.toString();
    }

    public void save() {
        QueryBuilder q = new QueryBuilder();
        // The id returned by beginSave replaces the field, so the evaluations saved at the end are
        // tied to the stored row.
        id = q.beginSave("TR_TRAINING", id);
        q.setInt("TEAMID", teamId);
        q.setTimestamp("BEGINN", begin);
        q.setTimestamp("ENDE", end);
        q.addUpdateString("ORT", location);
        q.addUpdateString("NOTEN_COMMENT", ratingComment);
        q.addUpdateString("UEBUNGEN1", join(exercises1));
        q.addUpdateString("UEBUNGEN2", join(exercises2));
        q.addUpdateString("UEBUNGEN3", join(exercises3));
        q.save();
        Main.getConnection().executeRecord(q);
        Evaluation.saveForTraining(id, attendance, performances);
    }
}
