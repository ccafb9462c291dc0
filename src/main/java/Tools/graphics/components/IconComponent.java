package Tools.graphics.components;

import javax.swing.JLabel;

/** A symbol placed on a drawing layer; shows its icon only. */
public final class IconComponent extends JLabel {
}
