package app.trainer;

import Control.Main;
import Control.database.QueryBuilder;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A value of a player: attendance at a training (name ATTENDANCE, value 1 = present), a rating of
 * an exercise of a training (name = exercise) or a rating of a game.
 */
public final class Evaluation {

    public static final String ATTENDANCE = "~anWesenheit~";
    public static final String PERFORMANCE = "~trainingsLEISTUNG~";

    public int playerId, trainingId, value;
    public String name;

    public Evaluation() {
    }

    public Evaluation(int playerId, int trainingId, String name, int value) {
        this.playerId = playerId;
        this.trainingId = trainingId;
        this.name = name;
        this.value = value;
    }

    /**
     * The attendance (kind ATTENDANCE) or the exercise ratings (kind PERFORMANCE) of a training.
     * Runs on the secondary connection, because the trainings are read on the main one meanwhile.
     */
    public static ArrayList loadForTraining(int trainingId, String kind) {
        ArrayList list = new ArrayList();
        try (PreparedStatement ps = Main.getSecondaryConnection().getConnection().prepareStatement(
                    "SELECT * FROM TR_LEISTUNG WHERE ID_TRAINING = ? AND BEZEICHNUNG " + (ATTENDANCE.equals(kind) ? "=" : "<>") + " ? ORDER BY ID")) {
            ps.setInt(1, trainingId);
            ps.setString(2, ATTENDANCE);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                list.add(new Evaluation(rs.getInt("ID_PLAYER"), trainingId, rs.getString("BEZEICHNUNG"), rs.getInt("WERT")));
            }
        } catch (SQLException e) {
            System.err.println("SQLException: " + e);
        }
        return list;
    }

    /** Replaces the stored attendance and ratings of a training by the given lists. */
    static void saveForTraining(int trainingId, ArrayList attendance, ArrayList performances) {
        QueryBuilder q = new QueryBuilder();
        q.startDelete("TR_LEISTUNG");
        q.addWhereInt("ID_TRAINING", trainingId);
        q.finishDelete();
        Main.getConnection().executeRecord(q);
        ArrayList all = new ArrayList(attendance);
        all.addAll(performances);
        for (Object o : all) {
            Evaluation e = (Evaluation) o;
            q = new QueryBuilder();
            q.beginSave("TR_LEISTUNG", 0);
            q.setInt("ID_TRAINING", trainingId);
            q.setInt("ID_PLAYER", e.playerId);
            q.addUpdateString("BEZEICHNUNG", e.name);
            q.setInt("WERT", e.value);
            q.save();
            Main.getConnection().executeRecord(q);
        }
    }
}
