/*
 * Reads direct key-to-cylinder assignments from SV_SCHLUESSEL_ZYLINDER and creates or removes
 * them. save and delete pass the key as the own column and the cylinder as the other to
 * SvTable.setLink, so both act on the pair. The id field is only filled by reading.
 */
package app.cylinder.entity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** direkte Zuweisung eines Schluessels zu einem Zylinder (Tabelle SV_SCHLUESSEL_ZYLINDER) */
public final class KeyCylinderLink
{
  public int id, keyId, cylinderId;

  private static final SvTable.Reader<KeyCylinderLink> READER=new SvTable.Reader<KeyCylinderLink>()
  {
    KeyCylinderLink read(ResultSet rs) throws SQLException
    {
    KeyCylinderLink link=new KeyCylinderLink();

      link.id=rs.getInt("ID");
      link.keyId=rs.getInt("ID_SCHLUESSEL");
      link.cylinderId=rs.getInt("ID_ZYLINDER");
      return link;
    }
  };

  public static ArrayList<KeyCylinderLink> getByCylinder(int cylinderId)
  {
    return SvTable.query(READER, "SELECT * FROM SV_SCHLUESSEL_ZYLINDER WHERE ID_ZYLINDER=?", cylinderId);
  }

  /** legt die Zuweisung keyId - cylinderId an */
  public void save()
  {
    // An existing identical pair is not checked, so saving twice adds a second row.
    SvTable.setLink("SV_SCHLUESSEL_ZYLINDER", "ID_SCHLUESSEL", "ID_ZYLINDER", keyId, cylinderId, true);
  }

  /** loescht die Zuweisung keyId - cylinderId */
  public void delete()
  {
    SvTable.setLink("SV_SCHLUESSEL_ZYLINDER", "ID_SCHLUESSEL", "ID_ZYLINDER", keyId, cylinderId, false);
  }
}
