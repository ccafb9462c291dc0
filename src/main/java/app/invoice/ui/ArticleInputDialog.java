package app.invoice.ui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.main.MainFrame;
import shop.article.Article;

/**
 * Freie Eingabe von Bezeichnung, Hersteller und Kurzbeschreibung einer Position. Ohne Artikel
 * entsteht ein neuer, nicht gespeicherter Artikel; ein vorhandener Artikel wird nur für diese
 * Position beschrieben.
 */
public final class ArticleInputDialog {
    private Article article;
    private JTextField nameField = new JTextField(30);
    private JTextField manufacturerField = new JTextField(30);
    private JTextField descriptionField = new JTextField(30);

    public ArticleInputDialog(Article current) {
        article = current != null ? current : new Article();
        nameField.setText(article.name);
        manufacturerField.setText(article.manufacturer);
        descriptionField.setText(article.description);
    }

    /** @return der Artikel mit den eingegebenen Texten, oder null bei Abbruch */
    public Article showDialog() {
        JPanel form = new JPanel(new GridLayout(3, 2, 5, 5));
        form.add(new JLabel("Bezeichnung"));
        form.add(nameField);
        form.add(new JLabel("Hersteller"));
        form.add(manufacturerField);
        form.add(new JLabel("Kurzbeschreibung"));
        form.add(descriptionField);
        if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), form, "Artikel / Leistung eingeben",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return null;
        }
        article.name = nameField.getText();
        article.manufacturer = manufacturerField.getText();
        article.description = descriptionField.getText();
        return article;
    }
}
