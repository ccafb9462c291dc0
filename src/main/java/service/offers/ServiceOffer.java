/*
 * Holds one service offer and turns the server reply into a list of offers. fetchOffers sends the
 * program's internal name to the service URL, splits the trimmed reply into records on "@@@" and
 * each record into id, title and price on "@@". getPanel builds the display panel on first use and
 * then returns the same one, so its checkbox state persists.
 */
package service.offers;

import Control.Main;

import Tools.HttpRequest;
import Tools.fileutil.NumberParser;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class ServiceOffer {
    
    private ServiceOfferPanel panel;

    private static String serviceUrl = "http://update.software.example/getService.php";
    
    public int id;

    public String title;

    public BigDecimal price;

    /**
     * Ruft die Daten zum Service-Angebot ab
     * @return ArrayList mit den Angeboten
     */
    protected static ArrayList fetchOffers() {

        // Anfrage an Server stellen
        HttpRequest http = new HttpRequest(serviceUrl);
        http.addParam("program", Main.getAppInfo().getInternalName());
        String result = http.send();
        // No reply yields null, which the frame reports as a failed fetch, unlike an empty list.
        if (result == null) {
            // Fehler
            return null;
        } else {
            result = result.trim();
        }

        // Daten aufbereiten
        String[] x = result.split("@@@");
        ArrayList offers = new ArrayList();
        for (String s : x) {
            if (!s.trim().isEmpty()) {
                String[] y = s.trim().split("@@");
                ServiceOffer offer = new ServiceOffer();
                offer.id = NumberParser.parseInt(y[0]);
                // Example: "3@@Kurs@@99.50" gives id 3, title Kurs and price 99.50; records whose
                // id does not parse above 0 are skipped.
                if (offer.id > 0) {
                    offer.title = y[1];
                    offer.price = new BigDecimal(y[2]);
                    // Wraps the title for the HTML description pane.
                    offer.title = "<font face=\"TAHOMA\">" + offer.title + "</font face>";
                    offers.add(offer);
                }
            }
        }

        return offers;
    }

    protected final ServiceOfferPanel getPanel() {
        if (panel == null) {
            panel = new ServiceOfferPanel();
            panel.showOffer(this);
        }
        return panel;
    }
}
