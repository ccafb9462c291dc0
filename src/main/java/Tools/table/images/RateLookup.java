package Tools.table.images;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import javax.imageio.ImageIO;

import Control.Main;

/**
 * Bilder-Ablage: die Bilder eines Datensatzes liegen in der Bildertabelle seines Besitzer-Typs
 * (ID, ID_IDENT = Datensatz, FILENAME, FILE_DATA, ORDERNR). Die IDs aller Bildertabellen kommen
 * aus dem Generator GEN_BILDER, so dass ein Bild allein über seine ID gefunden wird (BILDER_VIEW).
 */
public final class RateLookup {

	private RateLookup() {
	}

	/**
	 * Die Bildertabelle eines Besitzer-Typs; ein Tabellenname wird unverändert zurückgegeben.
	 */
	public static String tableFor(String owner) {
		if ("Tiere".equals(owner)) return "TIER_BILDER";
		if ("Collector".equals(owner)) return "C_BILDER";
		if ("Objektverwaltung".equals(owner)) return "R_HM_BILDER";
		return owner;
	}

	/**
	 * Die Bilder eines Datensatzes in ihrer Reihenfolge.
	 */
	public static Vector<Rate> findByOwner(String owner, int ownerId) {
		Vector<Rate> rates = new Vector<Rate>();
		try (PreparedStatement ps = connection().prepareStatement("SELECT ID, ID_IDENT, FILENAME FROM "
					+ tableFor(owner) + " WHERE ID_IDENT=? ORDER BY ORDERNR, ID")) {
			ps.setInt(1, ownerId);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				rates.add(read(rs));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rates;
	}

	/**
	 * Das Bild mit der ID, null wenn es keines gibt.
	 */
	public static Rate findById(int id) {
		Rate rate = null;
		try (PreparedStatement ps = connection().prepareStatement(
					"SELECT ID, ID_IDENT, FILENAME FROM BILDER_VIEW WHERE ID=?")) {
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				rate = read(rs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rate;
	}

	public static BufferedImage loadImage(int id) {
		try {
			byte[] data = loadData(id);
			return data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Schreibt das Bild in die Datei; null wenn es nicht geschrieben werden konnte.
	 */
	public static File createImageFile(int id, File target) {
		try {
			byte[] data = loadData(id);
			if (data == null) {
				return null;
			}
			try (FileOutputStream out = new FileOutputStream(target)) {
				out.write(data);
			}
			return target;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Schreibt das erste Bild des Datensatzes als name.endung in den Ordner und gibt den
	 * Dateinamen zurück, "" wenn der Datensatz kein Bild hat.
	 */
	public static String exportPicture(String owner, int ownerId, String dir, String name) {
		Vector<Rate> rates = findByOwner(owner, ownerId);
		if (rates.isEmpty()) {
			return "";
		}
		Rate rate = rates.get(0);
		File file = createImageFile(rate.id, new File(dir, name + "." + rate.fileExtension));
		return file == null ? "" : file.getName();
	}

	public static void deleteForOwner(int ownerId, String owner) {
		try (PreparedStatement ps = connection().prepareStatement("DELETE FROM " + tableFor(owner) + " WHERE ID_IDENT=?")) {
			ps.setInt(1, ownerId);
			ps.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteForOwners(ArrayList<Integer> ownerIds, String owner) {
		if (ownerIds == null) {
			return;
		}
		for (Integer ownerId : ownerIds) {
			deleteForOwner(ownerId.intValue(), owner);
		}
	}

	private static byte[] loadData(int id) throws Exception {
		try (PreparedStatement ps = connection().prepareStatement("SELECT FILE_DATA FROM BILDER_VIEW WHERE ID=?")) {
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getBytes(1) : null;
		}
	}

	private static Rate read(ResultSet rs) throws Exception {
		Rate rate = new Rate();
		rate.id = rs.getInt(1);
		rate.ownerId = rs.getInt(2);
		rate.fileName = rs.getString(3);
		int dot = rate.fileName == null ? -1 : rate.fileName.lastIndexOf('.');
		rate.fileExtension = dot < 0 ? "png" : rate.fileName.substring(dot + 1).toLowerCase();
		return rate;
	}

	private static Connection connection() {
		return Main.getSecondaryConnection().getConnection();
	}
}
