/*
 * Navigation button for one module, built from a FrameDescriptor. It shows the descriptor's title
 * as HTML with line breaks, tries a "Simple" icon set and falls back to a classic one, and opens
 * the module through ModuleButtonListener and ModuleRegistry when clicked. A static field tracks
 * the one selected button. setSelected swaps the icon to the pressed image and deselects the
 * previous button.
 */
package app.main;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class ModuleButton
extends JPanel {
    private JButton button;
    Class moduleClass;
    /**
     * Shared by all instances, so at most one button is shown as pressed at a time.
     */
    private static ModuleButton selected;
    private ImageIcon normalIcon;
    private ImageIcon pressedIcon;
    private ImageIcon rolloverIcon;
    /**
     * Classpath folders that the icon file names are appended to.
     */
    private static String scoutIconPath;
    private static String simpleIconPath;

    static {
        scoutIconPath = "/Scoutsystems/";
        simpleIconPath = "/Simple/";
    }

    public ModuleButton(FrameDescriptor descriptor) {
        // Becomes true only after a full icon set has loaded. It decides whether the classic set
        // is tried and whether any icon is applied.
        boolean iconsLoaded = false;
        this.button = new JButton();
        this.setOpaque(false);
        this.setLayout(new BorderLayout());
        this.button.setFont(new Font("Tahoma", 1, 11));
        // Placeholder text that the HTML title replaces a few lines later.
        this.button.setText("Modul");
        this.button.setBorder(null);
        this.button.setBorderPainted(false);
        this.button.setContentAreaFilled(false);
        this.button.setFocusPainted(false);
        this.button.setHorizontalTextPosition(SwingConstants.CENTER);
        this.button.setMargin(new Insets(0, 0, 0, 0));
        this.button.setVerticalAlignment(SwingConstants.BOTTOM);
        this.button.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.button.addActionListener(new ModuleButtonListener(this));
        this.add(this.button, "Center");
        String string = descriptor.title;
        StringBuilder buildTitle = new StringBuilder("<html>");
        // Newlines become <br>, so "Kunden\nListe" turns into "<html>Kunden<br>Liste</html>" and
        // shows on two lines.
        buildTitle.append(string.replace("\n", "<br>"));
        buildTitle.append("</html>");
        this.button.setText(buildTitle.toString());
        this.moduleClass = descriptor.frameClass;
        // prefer the "Simple" icon set, fall back to the classic one
        if (descriptor.key != null) {
            try {
                // getResource returns null for a missing file and ImageIcon then throws
                // NullPointerException. The catch blocks use that exception as the "not found"
                // signal.
                this.normalIcon = new ImageIcon(this.getClass().getResource(simpleIconPath + descriptor.key + "1" + ".png"));
                this.rolloverIcon = new ImageIcon(this.getClass().getResource(simpleIconPath + descriptor.key + "2" + ".png"));
                iconsLoaded = true;
            }
            catch (NullPointerException e) {
                // If the normal icon loaded but the rollover icon failed, the flag stays false and
                // the classic set is tried next.
                System.err.println("Modul-Icon (Simple) nicht gefunden: " + descriptor.key);
            }
            try {
                this.pressedIcon = new ImageIcon(this.getClass().getResource(simpleIconPath + descriptor.key + "3" + ".png"));
            }
            catch (NullPointerException e) {
                System.out.println("Button 3 fehlt: " + descriptor.key);
                // Without a third image, the pressed state reuses the rollover icon, which is
                // still null if that icon also failed to load.
                this.pressedIcon = this.rolloverIcon;
            }
        }
        if (!iconsLoaded) {
            try {
                // The classic set is named iconName plus "_UP", "_DOWN" or "_OVER", for example
                // "Kunden_UP.png".
                this.normalIcon = new ImageIcon(this.getClass().getResource(scoutIconPath + descriptor.iconName + "_UP" + ".png"));
                this.pressedIcon = new ImageIcon(this.getClass().getResource(scoutIconPath + descriptor.iconName + "_DOWN" + ".png"));
                this.rolloverIcon = new ImageIcon(this.getClass().getResource(scoutIconPath + descriptor.iconName + "_OVER" + ".png"));
                iconsLoaded = true;
            }
            catch (NullPointerException e) {
                System.err.println("Modul-Icon nicht gefunden: " + descriptor.iconName);
            }
        }
        // With no complete set, the button shows only its HTML text.
        if (iconsLoaded) {
            this.button.setIcon(this.normalIcon);
            this.button.setRolloverIcon(this.rolloverIcon);
        }
    }

    /**
     * Passing false restores the normal icon and rollover, and clears the static selection if this
     * button held it. Passing true shows the pressed icon and disables rollover so the pressed
     * look stays.
     */
    protected final void setSelected(boolean active) {
        if (!active) {
            if (selected == this) {
                selected = null;
            }
            this.button.setIcon(this.normalIcon);
            this.button.setRolloverEnabled(true);
            return;
        }
        if (active) {
            this.button.setIcon(this.pressedIcon);
            this.button.setRolloverEnabled(false);
            if (selected != null && selected != this) {
                // The recursive call finds the old button in selected and resets it to null, then
                // this button takes its place.
                selected.setSelected(false);
            }
            selected = this;
        }
    }
}
