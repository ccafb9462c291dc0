/*
 * Configures Sport for American Football with a fixed type number, key, title, comma-separated
 * positions, event names and further values.
 */
package app.trainer.data.sports;

import app.trainer.model.sport.Sport;

public final class AmericanFootballSport extends Sport {

    public AmericanFootballSport() {
        super(5, "football", "American Football", 1, 60, "Quarterback,Running Back,Wide Receiver,Tight End,Offensive Line,Defensive Line,Linebacker,Cornerback,Safety,Kicker", "Punkte,Passes,Interceptions,Sacks,Fouls,Wechsel", "");
    }
}
