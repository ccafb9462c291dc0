package Tools.widgets;

import java.awt.BorderLayout;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Tools.Barcode;

/**
 * Zeigt den Text eines Eingabefeldes als Barcode; die Barcode-Art steht in den Einstellungen unter
 * dem angegebenen Schlüssel (z.B. "BC_EAN").
 */
public class BarcodePanel extends JPanel {

    private JLabel imageLabel;
    private String settingsKey;
    private JTextField source;

    public BarcodePanel() {
        super(new BorderLayout());
        imageLabel = new JLabel();
        imageLabel.setHorizontalAlignment(JLabel.CENTER);
        add(imageLabel, BorderLayout.CENTER);
    }

    public void setup(String caption, String settingsKey, JTextField source) {
        this.settingsKey = settingsKey;
        this.source = source;
        setBorder(BorderFactory.createTitledBorder(caption));
    }

    /**
     * Draws the current text of the source field; without text the panel stays empty.
     */
    public void refresh() {
        imageLabel.setIcon(null);
        imageLabel.setText(null);
        String text = source == null ? "" : source.getText().trim();
        if (text.isEmpty()) {
            return;
        }
        try {
            File png = File.createTempFile("barcode", ".png");
            png.deleteOnExit();
            Barcode.render(settingsKey, text, 0, png);
            imageLabel.setIcon(new ImageIcon(ImageIO.read(png)));
            png.delete();
        } catch (Exception e) {
            // no image (unknown barcode type or text): show the text itself
            imageLabel.setText(text);
        }
    }
}
