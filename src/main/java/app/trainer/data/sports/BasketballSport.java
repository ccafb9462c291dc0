/*
 * Configures Sport for basketball with its type number, key, title, comma-separated positions and
 * event names.
 */
package app.trainer.data.sports;

import app.trainer.model.sport.Sport;

public final class BasketballSport extends Sport {

    public BasketballSport() {
        super(2, "basketball", "Basketball", 1, 40, "Point Guard,Shooting Guard,Small Forward,Power Forward,Center", "Punkte,Rebounds,Steals,Fouls,Wechsel", "");
    }
}
