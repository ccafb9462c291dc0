/*
 * Configures Sport for hockey with type number, key, title, positions, event names and three card
 * names.
 */
package app.trainer.data.sports;

import app.trainer.model.sport.Sport;

public final class HockeySport extends Sport {

    public HockeySport() {
        super(7, "hockey", "Hockey", 0, 60, "Torwart,Verteidigung,Mittelfeld,Sturm", "Tore,Karten,Wechsel", "Grüne Karte,Gelbe Karte,Rote Karte");
    }
}
