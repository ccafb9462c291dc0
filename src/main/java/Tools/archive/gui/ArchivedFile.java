/*
 * Maps rows of the FILE_ARCHIVE table to objects with public fields, and moves file contents
 * between that table and local files. Metadata (owner id, owner type, file name, description,
 * added date) is written by save, which stores the row id it gets back. File contents are then
 * written by a separate UPDATE keyed on that id, so a row must be saved before its data can be
 * stored. Reads go through query, which builds one object per result row, while download streams
 * the file_data column straight to disk. Every database call goes through Main's secondary
 * connection.
 */
package Tools.archive.gui;

import Control.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;

public final class
ArchivedFile
{
// ##################################################################################################
// class methods

	public static void
	writeStream(
						final InputStream is
		,	final int length
		,	final String fileName
		,	final String ownerType
		,	final int ownerId
		,	final String description
	)
	{
		// The metadata row is saved first because the UPDATE below needs the id that save stores
		// in af.id.
		final ArchivedFile af = new ArchivedFile();
		af.fileType = ownerType;
		af.ownerId = ownerId;
		af.fileName = fileName;
		af.description = description;
		af.save();
		final int newId = af.id;

		final Control.database.DbQuery query = Main.getSecondaryConnection();
		try
		{
			PreparedStatement ps = null;
			try
			{
				// The binary content is written as its own UPDATE on the new id. The stream is
				// read for exactly length bytes, and any failure only prints the stack trace.
				ps = query.getConnection().prepareStatement("UPDATE FILE_ARCHIVE SET file_data = ? WHERE ID =" + newId);
				ps.setBinaryStream(1, is, length);
				ps.executeUpdate();
				return;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return;
			}
			finally
			{
				try { ps.close(); } catch (Exception nn) { ; }
			}
		}
		catch (Exception nn)
		{
			return;
		}
	}// writeStream




//*************************************************************************************************
	public final void
	save()
	{
		// The current id is passed to the writer, and the id that execute returns replaces it, so
		// writeStream and upload can address the row afterwards.
		final Control.database.RecordWriter rec = new Control.database.RecordWriter(this.id, "FILE_ARCHIVE");
		rec.setValue("ID_IDENT", this.ownerId);
		rec.setValue("TYP", this.fileType);
		rec.setValue("FILENAME", this.fileName);
		rec.setValue("DESCRIPTION", this.description);
		// The added date is set and written only when none is held yet. An object loaded by query
		// keeps the date it read, so saving it again (as editDescription does) does not write a
		// new date.
		if ( this.addedDate == null )
		{
			this.addedDate = Calendar.getInstance();
			rec.setDateOrNull("HINZUGEFUEGT", this.addedDate, true);
		}
		this.id = rec.execute();
	}// save




//*************************************************************************************************
	public final boolean
	upload(final File file)
	{
		if ( file == null )
			return false;
		if ( !file.isFile() )
			return false;

		// New records from addFiles arrive without a name. They take the local file's name here
		// and are saved again so the row carries it. Records loaded by findById already have a
		// name, so only their data is replaced.
		if ( this.fileName == null )
		{
			this.fileName = file.getName();
			this.save();
		}

		final Control.database.DbQuery q = Main.getSecondaryConnection();
		try
		{
			FileInputStream fis = null;
			PreparedStatement ps = null;
			try
			{
				fis = new FileInputStream(file);
				ps = q.getConnection().prepareStatement("UPDATE FILE_ARCHIVE SET file_data = ? WHERE ID =" + this.id);
				// The whole file is streamed into file_data. Any exception while opening, binding
				// or updating makes upload return false.
				ps.setBinaryStream(1, fis, (int)file.length());
				ps.executeUpdate();
			}
			catch (Exception ex)
			{
				return false;
			}
			finally
			{
				try { ps.close(); } catch (Exception nn) { ; }
				try { fis.close(); } catch (Exception nn) { ; }
			}
		}
		finally
		{
			;
		}
		return true;
	}// upload




//*************************************************************************************************
	public static void
	deleteForOwner(
								final int ownerId
		,		final String ownerType
	)
	{
		final Control.database.DbQuery q = Main.getSecondaryConnection();
		// Removes every archive row of this owner id and owner type at once.
		final String sql =	  "DELETE FROM FILE_ARCHIVE"
											+	" WHERE id_ident=" + ownerId
											+	" AND typ='" + ownerType + "'"
		;
		q.executeQuery(sql);
	}// deleteForOwner




//*************************************************************************************************
	public static ArrayList
	findByOwner(
							final String ownerType
		,	final int ownerId
		,	final boolean selectFileData
	)
	{
		// Returns a raw list of ArchivedFile objects for one owner; selectFileData decides whether
		// file_data is read into fileData.
		final String q =	  "SELECT * FROM FILE_ARCHIVE"
											+	" WHERE id_ident=" + ownerId
											+	" AND typ='" + ownerType + "'"
		;
		final ArrayList result = ArchivedFile.query(q, selectFileData);
		return result;
	}// findByOwner




//*************************************************************************************************
	public static ArchivedFile
	findById(
					final int id
		,	final boolean selectFileData
	)
	{
		final String q =	  "SELECT * FROM FILE_ARCHIVE"
											+	" WHERE ID=" + id
		;
		try
		{
			final ArrayList search = ArchivedFile.query(q, selectFileData);
			// An id with no row leaves the list empty, so get(0) throws and null is returned, as
			// it is for any other failure.
			final ArchivedFile result = (ArchivedFile)search.get(0);
			return result;
		}
		catch (Exception nn)
		{
			return null;
		}
	}// findById




//*************************************************************************************************
	private static ArrayList
	query(
					final String sql
		,	final boolean selectFileData
	)
	{
		final Control.database.DbQuery q = Main.getSecondaryConnection();
		q.executeQuery(sql);
		final ArrayList result = new ArrayList();
		while ( q.next() )
		{
			final ArchivedFile af = new ArchivedFile();
			af.id = q.getIntByName("ID");
			af.ownerId = q.getIntByName("ID_IDENT");
			af.fileType = q.getString("TYP");
			af.fileName = q.getString("filename");
			af.description = q.getString("DESCRIPTION");
			af.addedDate = q.getDate("HINZUGEFUEGT");
			// File contents are read as a string only on request; callers that need the bytes use
			// download instead.
			if ( selectFileData )
				af.fileData = q.getString("FILE_DATA");
			result.add(af);
		}
		return result;
	}// query




//*************************************************************************************************
	public static boolean
	download(
					final File       targetFile
		,	final int fileId
	)
	{
		final Control.database.DbQuery q = Main.getSecondaryConnection();
		try
		{
			Statement stmt = null;
			ResultSet rs = null;
			try
			{
				stmt = q.getConnection().createStatement();
				// Only the data column is selected. With no matching row, the method returns false
				// and the target file is left untouched.
				rs = stmt.executeQuery("SELECT file_data FROM FILE_ARCHIVE WHERE id=" + fileId);
				if ( rs.next() )
				{
					// For an SQL NULL column, getBinaryStream gives null, the read below throws,
					// and the exception is caught as a failure.
					final InputStream src = rs.getBinaryStream("file_data");
					FileOutputStream dest = null;
					try
					{
						dest = new FileOutputStream(targetFile);
						// The contents are copied in 16 * 1024 = 16384-byte chunks.
						// FileOutputStream overwrites any existing target file.
						final byte[] buf = new byte[16 * 1024];
						int len;
						// The loop stops when read returns 0 or -1 at the end of the stream.
						while ( (len = src.read(buf)) > 0 )
							dest.write(buf, 0, len);
					}
					finally
					{
						try { src.close(); } catch (Exception nn) { ; }
						try { dest.close(); } catch (Exception nn) { ; }
					}
				}
				else
					return false;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
			finally
			{
				try { rs.close(); } catch (Exception nn) { ; }
				try { stmt.close(); } catch (Exception nn) { ; }
			}
		}
		finally
		{
			;
		}
		return true;
	}// download




//*************************************************************************************************
	public static String
	getFileName(final int fileId)
	{
		final Control.database.DbQuery q = Main.getSecondaryConnection();
		// Returns the stored file name of the row, or null when no row has this id.
		q.executeSql("SELECT filename FROM FILE_ARCHIVE WHERE id=" + fileId);
		q.execSql();
		if ( q.next() )
			return q.getString("filename");
		else
			return null;
	}// getFileName




// ##################################################################################################
// instance variables

	public int id;
	/**
	 * Stored as ID_IDENT and used with fileType to find all files of one owner.
	 */
	public int ownerId;
	/**
	 * Stored in the TYP column and holds the owner type that the panel passes in.
	 */
	public String fileType;
	public String fileName;
	public String description;
	/**
	 * Set by FileArchivePanel.getSelectedFile to the temporary copy it downloaded, so editFile can
	 * upload it back.
	 */
	public File localFile;
	/**
	 * Filled from HINZUGEFUEGT by query, or set to the current time on the first save of a new
	 * object.
	 */
	private Calendar addedDate;
	/**
	 * Filled only when query is called with selectFileData set to true; otherwise it stays null.
	 */
	public String fileData;
}// class ArchivedFile
