/*
 * Loads and stores keys of SV_SCHLUESSEL; type holds a KeyType id and lockSystemId the lock
 * system, which is 0 when KeyPanel's "keine" entry is chosen. READER serves all three queries, and
 * getByCylinder goes through the direct assignments in SV_SCHLUESSEL_ZYLINDER. save writes the
 * fields through RecordWriter and keeps the returned id.
 */
package app.cylinder.entity;

import Control.database.RecordWriter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** ein Schluessel (Tabelle SV_SCHLUESSEL); type ist die ID seiner KeyType */
public final class Key
{
  /**
   * A new Key has type 0, which matches no KeyType, and KeyPanel maps it to the first type when
   * filling its form.
   */
  public int id, type, lockSystemId;
  public String name, additionalName;

  private static final SvTable.Reader<Key> READER=new SvTable.Reader<Key>()
  {
    Key read(ResultSet rs) throws SQLException
    {
    Key key=new Key();

      key.id=rs.getInt("ID");
      key.type=rs.getInt("SCHLUESSELTYP");
      key.lockSystemId=rs.getInt("ID_SCHLIESSANLAGE");
      key.name=SvTable.text(rs, "BEZEICHNUNG");
      key.additionalName=SvTable.text(rs, "ZUSATZBEZEICHNUNG");
      return key;
    }
  };

  /** der Schluessel mit der ID oder null */
  public static Key load(int id)
  {
    return SvTable.first(SvTable.query(READER, "SELECT * FROM SV_SCHLUESSEL WHERE ID=?", id));
  }

  public static ArrayList<Key> getAll()
  {
    return SvTable.query(READER, "SELECT * FROM SV_SCHLUESSEL ORDER BY BEZEICHNUNG");
  }

  /** die Schluessel, die dem Zylinder direkt zugewiesen sind (SV_SCHLUESSEL_ZYLINDER) */
  public static ArrayList<Key> getByCylinder(int cylinderId)
  {
    return SvTable.query(READER, "SELECT * FROM SV_SCHLUESSEL WHERE ID IN (SELECT ID_SCHLUESSEL FROM SV_SCHLUESSEL_ZYLINDER WHERE ID_ZYLINDER=?) ORDER BY BEZEICHNUNG", cylinderId);
  }

  public void save()
  {
  RecordWriter writer=new RecordWriter(id, "SV_SCHLUESSEL");

    writer.setValue("SCHLUESSELTYP", Integer.valueOf(type));
    writer.setIntOrNull("ID_SCHLIESSANLAGE", lockSystemId, true);
    writer.setValue("BEZEICHNUNG", name);
    writer.setValue("ZUSATZBEZEICHNUNG", additionalName);
    id=writer.execute();
  }

  @Override
  public String toString()
  {
    // With name "Main" and additionalName "B" this gives "Main - B"; an empty or null additional
    // name gives just the name.
    return additionalName==null || additionalName.isEmpty() ? name : name+" - "+additionalName;
  }
}
