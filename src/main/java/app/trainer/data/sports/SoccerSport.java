/*
 * Configures Sport for soccer with type number, key, title, positions, event names and three card
 * names.
 */
package app.trainer.data.sports;

import app.trainer.model.sport.Sport;

public final class SoccerSport extends Sport {

    public SoccerSport() {
        super(1, "fussball", "Fußball", 0, 90, "Torwart,Abwehr,Mittelfeld,Sturm", "Tore,Wechsel,Karten", "Gelbe Karte,Gelb-/Rote Karte,Rote Karte");
    }
}
