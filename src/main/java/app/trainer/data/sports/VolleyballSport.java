/*
 * Configures Sport for volleyball with type number, key, title, comma-separated positions and
 * event names.
 */
package app.trainer.data.sports;

import app.trainer.model.sport.Sport;

public final class VolleyballSport extends Sport {

    public VolleyballSport() {
        super(4, "volleyball", "Volleyball", 1, 0, "Zuspieler,Diagonalangreifer,Außenangreifer,Mittelblocker,Libero", "Punkte,Fehler,Asse,Wechsel", "");
    }
}
