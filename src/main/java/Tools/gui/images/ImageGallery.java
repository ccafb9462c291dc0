/*
 * Shows the pictures stored for one record as toggle-button thumbnails and, when editable, lets
 * the user add picture files and delete the selected ones. The table name is mapped through
 * RateLookup once in the constructor, and ownerId selects the rows. refresh rebuilds the
 * thumbnails from the table. addPictures and removeSelected write to the table and then call
 * refresh, so the panel is reloaded after each change. The thumbs and ids lists run in parallel:
 * index i in both belongs to the same row.
 */
package Tools.gui.images;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import Control.Main;
import Tools.table.images.RateLookup;
import Tools.messages.Dialogs;

/**
 * The pictures of one record, kept in the picture table of its owner type (RateLookup) (ID, ID_IDENT = record id, FILENAME,
 * FILE_DATA, ORDERNR), shown as thumbnails. An editable gallery can add pictures from files and
 * remove the selected ones.
 */
public class ImageGallery extends JPanel
{
	private final String table;
	private final JPanel picturesPanel;
	private final ArrayList<JToggleButton> thumbs;
	/**
	 * This list is filled in the same loop as thumbs, and removeSelected relies on index i naming
	 * the same row in both lists.
	 */
	private final ArrayList<Integer> ids;
	/**
	 * This is the record whose pictures are shown. It is 0 until loadImages sets it, and
	 * addPictures refuses to run for 0 or less.
	 */
	private int ownerId;

	/**
	 * table: the picture table; scaled is not used by the gallery itself.
	 */
	public ImageGallery(String table, boolean scaled, boolean editable)
	{
		super(new BorderLayout());
		// The mapped name is concatenated into every SQL statement of this class.
		this.table = RateLookup.tableFor(table);
		thumbs = new ArrayList<JToggleButton>();
		ids = new ArrayList<Integer>();
		picturesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(new JScrollPane(picturesPanel), BorderLayout.CENTER);
		// Without editable there are no buttons, so addPictures and removeSelected cannot be
		// started from this panel.
		if (editable)
		{
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JButton addButton = new JButton("Bild hinzufügen");
			addButton.addActionListener(new GalleryButtonListener(this, true));
			buttons.add(addButton);
			JButton removeButton = new JButton("Bild löschen");
			removeButton.addActionListener(new GalleryButtonListener(this, false));
			buttons.add(removeButton);
			add(buttons, BorderLayout.NORTH);
		}
	}

	/**
	 * Shows the pictures of the record; without loadNow they are loaded by the next refresh.
	 */
	public void loadImages(int ownerId, boolean loadNow)
	{
		this.ownerId = ownerId;
		if (loadNow)
		{
			refresh();
		}
		else
		{
			// Without loadNow the old thumbnails are dropped at once, so pictures of the previous
			// record never appear under the new owner id.
			release();
		}
	}

	/**
	 * Loads the pictures of the record again.
	 */
	public void refresh()
	{
		// The panel is emptied first so that a reload does not append duplicates.
		release();
		try
		{
			Connection connection = Main.getSecondaryConnection().getConnection();
			// Rows are sorted by ORDERNR, with ID breaking ties, which gives a stable order;
			// ID_IDENT limits the rows to this record.
			try (PreparedStatement ps = connection.prepareStatement("SELECT ID, FILENAME, FILE_DATA FROM " + table
					+ " WHERE ID_IDENT=? ORDER BY ORDERNR, ID"))
			{
				ps.setInt(1, ownerId);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					byte[] data = rs.getBytes(3);
					// A row without data gets a text-only thumbnail. ImageIO.read also returns
					// null for bytes it cannot decode, and such a row gets the same treatment.
					Image image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
					JToggleButton thumb = new JToggleButton(rs.getString(2));
					if (image != null)
					{
						// Width 120 with height -1 keeps the aspect ratio; for example, an 800x600
						// picture becomes 120x90.
						thumb.setIcon(new ImageIcon(image.getScaledInstance(120, -1, Image.SCALE_SMOOTH)));
					}
					thumb.setVerticalTextPosition(JToggleButton.BOTTOM);
					thumb.setHorizontalTextPosition(JToggleButton.CENTER);
					thumbs.add(thumb);
					// Adding the id right after the thumbnail keeps the two lists aligned.
					ids.add(Integer.valueOf(rs.getInt(1)));
					picturesPanel.add(thumb);
				}
			}
		}
		catch (Exception e)
		{
			// On a failure, the thumbnails read before it stay, and the panel is still laid out
			// below.
			e.printStackTrace();
		}
		picturesPanel.revalidate();
		picturesPanel.repaint();
	}

	/**
	 * Frees the loaded pictures.
	 */
	public void release()
	{
		thumbs.clear();
		ids.clear();
		picturesPanel.removeAll();
		picturesPanel.revalidate();
		picturesPanel.repaint();
	}

	final void addPictures()
	{
		// New rows need the record id for ID_IDENT, so an unsaved record with id 0 or less is
		// refused.
		if (ownerId <= 0)
		{
			Dialogs.showMessage("Bitte speichern Sie zuerst den Datensatz.");
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		try
		{
			Connection connection = Main.getSecondaryConnection().getConnection();
			for (File file : chooser.getSelectedFiles())
			{
				// Each file gets its own statement and stream. The ID comes from the GEN_BILDER
				// generator in the database, and ORDERNR is left unset.
				try (PreparedStatement ps = connection.prepareStatement("INSERT INTO " + table
						+ " (ID, ID_IDENT, FILENAME, FILE_DATA) VALUES (GEN_ID(GEN_BILDER, 1), ?, ?, ?)");
						FileInputStream in = new FileInputStream(file))
				{
					ps.setInt(1, ownerId);
					ps.setString(2, file.getName());
					// The file length, as an int, tells the driver how many bytes to read from the
					// stream.
					ps.setBinaryStream(3, in, (int) file.length());
					ps.executeUpdate();
				}
			}
		}
		catch (Exception e)
		{
			// The catch lies outside the loop, so one failure stops the remaining files; files
			// stored before it stay, and the refresh below shows them.
			Dialogs.showError("Das Bild konnte nicht gespeichert werden:\n" + e.getMessage());
		}
		refresh();
	}

	final void removeSelected()
	{
		// The question is asked before the selection is checked, so it appears even when nothing
		// is selected.
		if (!Dialogs.confirm("Die markierten Bilder löschen?"))
		{
			return;
		}
		try
		{
			Connection connection = Main.getSecondaryConnection().getConnection();
			// One prepared statement is reused for every selected thumbnail.
			try (PreparedStatement ps = connection.prepareStatement("DELETE FROM " + table + " WHERE ID=?"))
			{
				for (int i = 0; i < thumbs.size(); i++)
				{
					if (thumbs.get(i).isSelected())
					{
						// ids.get(i) is the database ID of thumbs.get(i), because refresh filled
						// both lists in the same order.
						ps.setInt(1, ids.get(i).intValue());
						ps.executeUpdate();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Dialogs.showError("Die Bilder konnten nicht gelöscht werden:\n" + e.getMessage());
		}
		// The reload runs even after an error, so the panel shows only the rows that are still
		// stored.
		refresh();
	}
}
