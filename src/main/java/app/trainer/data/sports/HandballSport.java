/*
 * Configures Sport for handball with its type number, key, title, comma-separated positions and
 * event names.
 */
package app.trainer.data.sports;

import app.trainer.model.sport.Sport;

public final class HandballSport extends Sport {

    public HandballSport() {
        super(3, "handball", "Handball", 1, 60, "Torwart,Linksaußen,Rückraum links,Rückraum Mitte,Rückraum rechts,Rechtsaußen,Kreisläufer", "Tore,Zeitstrafen,Wechsel", "");
    }
}
