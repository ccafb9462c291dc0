package app.invoice.ui;

import javax.swing.JDialog;

import app.contacts.ContactHelper;
import app.main.MainFrame;
import shop.article.Article;

/**
 * Auswahl eines Artikels aus dem Artikelstamm (Kategorien, Suche).
 */
public final class ArticleRepository {

    /**
     * @param contactId Kunde, für den gewählt wird (0 = ohne Kunde); er steht im Titel
     * @return der gewählte Artikel, oder null bei Abbruch
     */
    public static Article selectArticle(int contactId) {
        String title = "Artikel / Leistung auswählen";
        if (contactId > 0) title += " für " + ContactHelper.getContactById(contactId);
        JDialog dialog = new JDialog(MainFrame.getInstance(), title, true);
        ControlPanel panel = new ControlPanel(dialog);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(MainFrame.getInstance());
        dialog.setVisible(true);
        dialog.dispose();
        return panel.selected;
    }
}
