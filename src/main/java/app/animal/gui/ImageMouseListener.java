package app.animal.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Gibt Klicks auf das Bild an AnimalMainDataPanel.imageClicked weiter.
 */
final class ImageMouseListener extends MouseAdapter
{
	private AnimalMainDataPanel panel;

	ImageMouseListener(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
		panel.imageClicked(e);
	}
}
