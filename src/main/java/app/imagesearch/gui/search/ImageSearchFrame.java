/*
 * Searches C_ITEMS for the typed text and shows each hit as an ItemTile in a grid three columns
 * wide. loadContent builds the search bar and the scrolling result area, and one SearchListener
 * serves both the button and Enter in the field. search reads the matching IDs, ordered by
 * BEZEICHNUNG, from the secondary connection and replaces every tile.
 */
package app.imagesearch.gui.search;

import Control.Main;
import Control.database.DbQuery;
import Tools.QueryBuilder;
import app.main.MainFrame;
import app.main.ModuleFrame;
import collector.gui.ItemTile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Modul "Bildersuche": die Objekte aller Sammlungen, deren Bezeichnung, Hersteller oder
 * Artikelnummer den Suchtext enthält, als Bilderkacheln; ein Doppelklick zeigt das Objekt in der
 * Sammlung.
 */
public class ImageSearchFrame extends ModuleFrame {

    private final JTextField searchField = new JTextField(25);
    /**
     * Zero rows lets the grid grow downward with three columns and 5-pixel gaps, so 7 hits fill 3
     * rows.
     */
    private final JPanel resultPanel = new JPanel(new GridLayout(0, 3, 5, 5));

    public ImageSearchFrame() {
    }

    @Override
    protected String getModuleTitle() {
        return "Bildersuche";
    }

    @Override
    protected void loadContent() {
        JPanel searchPanel = new JPanel();
        searchPanel.add(new JLabel("Suche"));
        searchPanel.add(searchField);
        JButton searchButton = new JButton("Suchen");
        SearchListener listener = new SearchListener(this);
        searchButton.addActionListener(listener);
        searchField.addActionListener(listener);
        searchPanel.add(searchButton);
        getContentPane().add(searchPanel, BorderLayout.NORTH);
        JPanel wrapper = new JPanel(new BorderLayout());
        // Placed at NORTH of the wrapper, the grid keeps its preferred height, so a few hits don't
        // stretch the tiles over the whole viewport.
        wrapper.add(resultPanel, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(wrapper);
        // Each wheel or arrow step scrolls 25 pixels.
        scroll.getVerticalScrollBar().setUnitIncrement(25);
        getContentPane().add(scroll, BorderLayout.CENTER);
    }

    @Override
    protected void refreshContent() {
    }

    @Override
    protected void onActivate(boolean enabled) {
    }

    final void search() {
        // The wait cursor stays on until the tiles are rebuilt at the end of the method.
        MainFrame.applyWaitCursor(this, true);
        QueryBuilder builder = new QueryBuilder("C_ITEMS");
        builder.addLike("BEZEICHNUNG, HERSTELLER, ARTIKELNUMMER", searchField.getText());
        builder.setOrderBy("BEZEICHNUNG");
        DbQuery query = Main.getSecondaryConnection();
        query.executeQuery(builder.buildSelect("ID"));
        ArrayList ids = new ArrayList();
        while (query.next()) ids.add(Integer.valueOf(query.getIntByName("ID")));
        // Old tiles are removed first, so an empty result leaves an empty grid.
        resultPanel.removeAll();
        for (Object id : ids) {
            ItemTile tile = new ItemTile(((Integer) id).intValue());
            tile.setPreferredSize(new Dimension(300, 150));
            resultPanel.add(tile);
        }
        // After the children of a visible panel change, revalidate and repaint are both needed for
        // the new layout to show.
        resultPanel.revalidate();
        resultPanel.repaint();
        MainFrame.applyWaitCursor(this, false);
    }
}
