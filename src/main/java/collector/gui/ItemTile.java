/*
 * Shows one collection item as a white, bordered two-column panel. The left column is a
 * transparent placeholder over which paintComponent draws the item's picture, and the right column
 * is an HTML label with the name, manufacturer, article number and collection name. setItemId
 * loads the item, keeps its image and rebuilds the label; the public constructor calls it at once.
 */
package collector.gui;

import modules.collector.model.CollectionItem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Kachel eines Sammlungsobjekts: links das Bild (quadratisch), rechts die Hauptdaten.
 * Ein Doppelklick zeigt das Objekt in der Sammlung.
 */
public final class ItemTile extends JPanel {

    /** Platz der Kachel im Überblick */
    int position;
    private CollectionItem item;
    private Image image;
    private final JLabel textLabel = new JLabel();

    ItemTile() {
        super(new GridLayout(1, 2));
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createEtchedBorder());
        textLabel.setVerticalAlignment(SwingConstants.TOP);
        JPanel picturePlace = new JPanel();
        picturePlace.setOpaque(false);
        add(picturePlace);
        add(textLabel);
        addMouseListener(new TileClickListener(this));
    }

    public ItemTile(int itemId) {
        this();
        setItemId(itemId);
    }

    final void setItemId(int itemId) {
        item = CollectionItem.load(itemId);
        // An unknown id gets a fresh CollectionItem(0), so the calls below never run on null.
        if (item == null) item = new CollectionItem(0);
        image = item.getImage();
        textLabel.setText("<html><b>" + escape(item.name) + "</b><br>" + escape(item.manufacturer) + "<br>"
                + escape(item.articleNumber) + "<br><i>" + escape(item.getCollectionName()) + "</i></html>");
        repaint();
    }

    private static String escape(String text) {
        // "&" must be replaced first, otherwise the "&lt;" just produced would turn into
        // "&amp;lt;". For example, "a<b&c" becomes "a&lt;b&amp;c".
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;");
    }

    final CollectionItem getItem() {
        return item;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) return;
        // A 200x80 tile gives min(100, 80) - 8 = 72, so a 144x96 image scales by 0.5 to 72x48 and
        // is drawn at offset 4.
        int size = Math.min(getWidth() / 2, getHeight()) - 8;
        int w = image.getWidth(null), h = image.getHeight(null);
        if (w <= 0 || h <= 0 || size <= 0) return;
        // das Bild behält sein Seitenverhältnis
        double scale = Math.min(size / (double) w, size / (double) h);
        g.drawImage(image, 4, 4, (int) (w * scale), (int) (h * scale), this);
    }
}
