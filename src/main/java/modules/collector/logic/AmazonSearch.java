package modules.collector.logic;

import Tools.fileutil.FileUtils;
import Tools.messages.Dialogs;
import modules.collector.model.CollectionItem;

import java.net.URLEncoder;

/**
 * Artikelsuche bei Amazon: öffnet die Suche im Browser (ohne Zugangsdaten keine Schnittstelle)
 * und übernimmt den Suchbegriff auf Wunsch als neues Objekt der Sammlung.
 */
public final class AmazonSearch {

    private AmazonSearch() {
    }

    /**
     * Fragt den Suchbegriff ab und kehrt erst zurück, wenn der Benutzer fertig ist.
     */
    public static void open(int collectionId) {
        String text = Dialogs.askInput(null, "Suchbegriff (Titel, Autor, ISBN oder EAN)", "");
        if (text == null || text.trim().isEmpty()) return;
        text = text.trim();
        try {
            FileUtils.openUrl("https://www.amazon.de/s?k=" + URLEncoder.encode(text, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            return;
        }
        if (collectionId > 0 && Dialogs.confirm("\"" + text + "\" als neues Objekt in die Sammlung übernehmen?")) {
            CollectionItem item = new CollectionItem(collectionId);
            // eine reine Ziffernfolge ist eine ISBN/EAN
            if (text.matches("[0-9-]+")) item.articleNumber = text;
            else item.name = text;
            item.save();
        }
    }
}
