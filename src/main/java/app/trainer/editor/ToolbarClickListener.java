package app.trainer.editor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/** Listener für die Einträge der Popup-Menüs der Leiste. */
final class ToolbarClickListener implements ActionListener
{
	/** 1: Icon an den Mauszeiger hängen, 2: Icon in der Vorschau anzeigen. */
	private int mode;

	/**
	 * Erstellt den Listener für den angegebenen Modus.
	 *
	 * @param mode_in
	 *          Bedeutung:
	 *          1 = Icon als Mauszeiger setzen
	 *          2 = Icon in der Vorschau anzeigen
	 */
	ToolbarClickListener(int mode_in)
	{
		this.mode = mode_in;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (mode == 1)
		{
			Object itemSelected = e.getSource();
			ImageIcon ii_get = (ImageIcon)EditorToolbar.iconMap.get(itemSelected);
			if (ii_get != null)
			{
				int originalWidth = ii_get.getIconWidth(), originalHeight = ii_get.getIconHeight();
				// The platform may offer a cursor size different from the icon. The image is drawn
				// at its own size into an image of the offered size.
				Dimension bestCursorSize = Toolkit.getDefaultToolkit().getBestCursorSize(originalWidth, originalHeight);
				BufferedImage cursorImage = new BufferedImage(
						bestCursorSize.width, bestCursorSize.height, // von der Plattform bevorzugte Cursorgröße
						BufferedImage.TYPE_INT_ARGB);
				Graphics2D cursorGraphics = (Graphics2D)cursorImage.getGraphics();
				cursorGraphics.drawImage(ii_get.getImage(), 0, 0, null);
				// For example, with a 32x32 cursor, columns 30 and 31 and rows 30 and 31 get every
				// second pixel made transparent.
				if (originalWidth > bestCursorSize.width || originalHeight > bestCursorSize.height)
				{
					// Ab Pixel 30 wird im Schachbrettmuster jedes zweite Pixel durchsichtig
					float[] pixel = new float[]
					{
					0.0F
					};
					for (int x = 30; x < bestCursorSize.width; x++)
					{
						for (int y = 0; y < bestCursorSize.height; y++)
						{
							if (y % 2 == x % 2)
							{
								cursorImage.getAlphaRaster().setPixel(x, y, pixel);
							}
						}
					}
					for (int x = 0; x < bestCursorSize.width; x++)
					{
						for (int y = 30; y < bestCursorSize.height; y++)
						{
							if (y % 2 == x % 2)
							{
								cursorImage.getAlphaRaster().setPixel(x, y, pixel);
							}
						}
					}
				}
				// The hotspot is the top-left corner, and the icon is also kept in
				// EditorToolbar.cursorIcon.
				EditorToolbar.cursorActive = true;
				EditorToolbar.cursorIcon = ii_get;
				Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(
						cursorImage, new Point(0, 0), "icon");
				EditorToolbar.layers.setCursor(cursor);
			}
		}
		else if (mode == 2)
		{
			Object source = e.getSource();
			EditorToolbar.showIcon(source);
		}
	}
}
