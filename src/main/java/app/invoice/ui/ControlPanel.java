/*
 * Article picker shown in a modal dialog. A selection in the category tree decides which articles
 * are loaded, the search field narrows that loaded list, and the chosen article is left in
 * selected for the caller once the dialog is hidden. The small listener classes pass their events
 * to the static handle methods, which take the panel as their first argument. Every search runs
 * over categoryArticles, so typing never reloads articles; only a tree selection calls
 * Article.findByCategory again.
 */
package app.invoice.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.JXTree;

import Tools.swing.AppHelper;
import app.model.ComboItem;
import shop.article.Article;

/**
 * Artikelauswahl: Kategorienbaum, Suchfeld (Bezeichnung, Artikel-Nr., EAN) und Artikelliste.
 * Doppelklick oder "Übernehmen" wählt den Artikel, "Abbrechen" schließt ohne Auswahl.
 */
final class ControlPanel extends JPanel {
    private JXTree categoryTree = new JXTree();
    private JTextField searchField = new JTextField(20);
    private DefaultListModel listModel = new DefaultListModel();
    private JList articleList = new JList(listModel);
    /**
     * Articles of the current category; filter reads only this list.
     */
    private ArrayList<Article> categoryArticles = new ArrayList<Article>();
    private JDialog dialog;
    /**
     * Read by the caller after the dialog hides; null after a cancel or when nothing was chosen.
     */
    Article selected;

    ControlPanel(JDialog dialog) {
        super(new BorderLayout(5, 5));
        this.dialog = dialog;
        AppHelper.populateCategoryTree(categoryTree);
        categoryTree.addTreeSelectionListener(new ControlPanelTreeSelectionListener(this));
        searchField.addKeyListener(new ControlPanelKeyReleaseAdapter(this));
        articleList.addMouseListener(new MouseReleaseAdapter(this));
        JButton okButton = new JButton("Übernehmen");
        okButton.addActionListener(new ControlPanelActionListener(this));
        JButton cancelButton = new JButton("Abbrechen");
        cancelButton.addActionListener(new ControlPanelCancelListener(this));
        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel.add(searchField);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(categoryTree), new JScrollPane(articleList));
        split.setDividerLocation(220);
        add(searchPanel, BorderLayout.NORTH);
        add(split, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(750, 450));
        // Starts with category id 0, before any tree node is selected.
        loadCategory(0);
    }

    private void loadCategory(int categoryId) {
        categoryArticles = Article.findByCategory(categoryId, true);
        filter();
    }

    private void filter() {
        // An empty search text shows every loaded article.
        String text = searchField.getText().trim().toLowerCase();
        listModel.clear();
        for (Article a : categoryArticles) {
            // Case-insensitive substring match on name, article number or EAN; null fields never
            // match.
            if (text.isEmpty() || contains(a.name, text) || contains(a.articleNumber, text) || contains(a.ean, text)) {
                listModel.addElement(a);
            }
        }
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase().contains(text);
    }

    /** Übernehmen */
    static void handleAction(ControlPanel panel, ActionEvent e) {
        // With no list selection, selected becomes null and the dialog stays open.
        panel.selected = (Article) panel.articleList.getSelectedValue();
        if (panel.selected != null) panel.dialog.setVisible(false);
    }

    /** Abbrechen */
    static void handleCancelAction(ControlPanel panel, ActionEvent e) {
        // Clears any earlier choice so that the caller gets null.
        panel.selected = null;
        panel.dialog.setVisible(false);
    }

    /** Suchfeld: filtert die Liste bei jeder Eingabe, Enter übernimmt einen einzigen Treffer. */
    static void handleKeyReleased(ControlPanel panel, KeyEvent e) {
        panel.filter();
        // Enter selects and accepts only when the filter leaves exactly one article; with more,
        // the key only filters.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && panel.listModel.size() == 1) {
            panel.articleList.setSelectedIndex(0);
            handleAction(panel, null);
        }
    }

    static void handleTreeSelection(ControlPanel panel, TreeSelectionEvent e) {
        Object node = e.getPath().getLastPathComponent();
        // Only nodes whose user object is a ComboItem carry a category id; all other nodes are
        // ignored.
        if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() instanceof ComboItem) {
            panel.loadCategory(((ComboItem) ((DefaultMutableTreeNode) node).getUserObject()).id);
        }
    }

    /** Doppelklick auf einen Artikel übernimmt ihn. */
    static void handleMouseReleased(ControlPanel panel, MouseEvent e) {
        // A double click accepts the current list selection through the same path as the accept
        // button.
        if (e.getClickCount() == 2) handleAction(panel, null);
    }
}
