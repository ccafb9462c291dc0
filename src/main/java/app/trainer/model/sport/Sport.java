package app.trainer.model.sport;

import java.util.ArrayList;

/**
 * A kind of sport of a trainer profile: its code (SPORTART), the league points rule, the playing
 * time, the positions, the recorded event categories and the pictures of the pitch.
 */
public abstract class Sport {

    /** 1 Fußball, 2 Basketball, 3 Handball, 4 Volleyball, 5 American Football, 6 Wasserball, 7 Hockey */
    public int type;
    /** 0: three points per win, 1: two points per win as "plus:minus" */
    public int scoringMode;
    /** German name shown to the user */
    public String title;
    /** Playing time in minutes */
    public int minutes;
    public String pitchImagePath, pitchImageAltPath;
    public ArrayList<String> positionNames;
    /** Event categories of a game, e.g. "Tore", "Wechsel", "Karten" */
    public ArrayList<String> eventNames;
    /** Details of the category "Karten" */
    public ArrayList<String> cardNames;
    private String name;

    protected Sport(int type, String name, String title, int scoringMode, int minutes, String positions, String events, String cards) {
        this.type = type;
        this.name = name;
        this.title = title;
        this.scoringMode = scoringMode;
        this.minutes = minutes;
        pitchImagePath = "/trainer/felder/" + name + ".png";
        pitchImageAltPath = "/trainer/felder/" + name + "_halb.png";
        positionNames = split(positions);
        eventNames = split(events);
        cardNames = split(cards);
    }

    private static ArrayList<String> split(String text) {
        ArrayList<String> list = new ArrayList<String>();
        for (String s : text.split(",")) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }

    /** Name used in resource file names, e.g. "fussball". */
    public final String getName() {
        return name;
    }

    /** Resource paths (without leading "/") of the pitch variants for the editor. */
    public final ArrayList<String> getPitchIcons() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(pitchImagePath.substring(1));
        list.add(pitchImageAltPath.substring(1));
        return list;
    }

    /** Resource paths (without leading "/") of the goal symbols for the editor. */
    public final ArrayList<String> getGoalIcons() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("editor/tor/" + name + ".png");
        return list;
    }

    @Override
    public String toString() {
        return title;
    }
}
