/*
 * Configures Sport for water polo with type number, key, title, positions, event names and two
 * card names.
 */
package app.trainer.data.sports;

import app.trainer.model.sport.Sport;

public final class WaterPoloSport extends Sport {

    public WaterPoloSport() {
        super(6, "wasserball", "Wasserball", 0, 32, "Torwart,Center,Flügel,Rückraum", "Tore,Karten,Zeitstrafen,Wechsel", "Gelbe Karte,Rote Karte");
    }
}
