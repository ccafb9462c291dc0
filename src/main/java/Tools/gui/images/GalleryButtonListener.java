/*
 * One listener class serves both ImageGallery buttons: the add flag chooses between adding
 * pictures from files and deleting the selected thumbnails.
 */
package Tools.gui.images;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GalleryButtonListener implements ActionListener
{
	private final ImageGallery owner;
	private final boolean add;

	GalleryButtonListener(ImageGallery owner, boolean add)
	{
		this.owner = owner;
		this.add = add;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (add)
		{
			owner.addPictures();
		}
		else
		{
			owner.removeSelected();
		}
	}
}
