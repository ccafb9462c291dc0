/*
 * Holds a named lineup and writes it to TR_AUFSTELLUNG through QueryBuilder, spreading its slots
 * over a fixed set of columns.
 */
package app.trainer;

import Control.Main;
import Control.database.QueryBuilder;

import java.util.ArrayList;

/** A named lineup of the own team (TR_AUFSTELLUNG, columns SLOT1 to SLOT18). */
public final class Lineup {

    public static final int SLOT_COUNT = 18;

    public int id;
    public String name;
    public ArrayList<LineupSlot> slots = new ArrayList<LineupSlot>();

    public void save(int teamId) {
        QueryBuilder q = new QueryBuilder();
        // The id returned by beginSave replaces id, so a new lineup with id 0 keeps the id it
        // received.
        id = q.beginSave("TR_AUFSTELLUNG", id);
        q.setInt("TEAM_ID", teamId);
        q.addUpdateString("BEZEICHNUNG", name);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // All 18 columns are always written, and positions with no slot get "". For example,
            // with 11 slots, SLOT12 to SLOT18 are cleared. Slots past index 17 are not stored.
            q.addUpdateString("SLOT" + (i + 1), (i < slots.size()) ? slots.get(i).toString() : "");
        }
        q.save();
        Main.getConnection().executeRecord(q);
    }

    @Override
    public String toString() {
        return name;
    }
}
