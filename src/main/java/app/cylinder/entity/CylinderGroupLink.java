/*
 * Maps rows of SV_ZYLINDER_SCHLIESSGRUPPE to cylinder-group assignments and writes them back.
 * READER turns each result row into an object for the SvTable queries. save and delete hand the
 * cylinder and group IDs to SvTable.setLink, which inserts or deletes by that pair rather than by
 * id.
 */
package app.cylinder.entity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** Zugehoerigkeit eines Zylinders zu einer Zylindergruppe (Tabelle SV_ZYLINDER_SCHLIESSGRUPPE) */
public final class CylinderGroupLink
{
  public int id, groupId, cylinderId;

  private static final SvTable.Reader<CylinderGroupLink> READER=new SvTable.Reader<CylinderGroupLink>()
  {
    CylinderGroupLink read(ResultSet rs) throws SQLException
    {
    CylinderGroupLink link=new CylinderGroupLink();

      link.id=rs.getInt("ID");
      link.groupId=rs.getInt("ID_SCHLIESSGRUPPE");
      link.cylinderId=rs.getInt("ID_ZYLINDER");
      return link;
    }
  };

  /** die Zuweisung mit der ID oder null */
  public static CylinderGroupLink findById(int id)
  {
    return SvTable.first(SvTable.query(READER, "SELECT * FROM SV_ZYLINDER_SCHLIESSGRUPPE WHERE ID=?", id));
  }

  public static ArrayList<CylinderGroupLink> getByCylinder(int cylinderId)
  {
    return SvTable.query(READER, "SELECT * FROM SV_ZYLINDER_SCHLIESSGRUPPE WHERE ID_ZYLINDER=?", cylinderId);
  }

  /** legt die Zuweisung groupId - cylinderId an */
  public void save()
  {
    // Inserts without looking for an existing pair, so saving twice yields two rows, and delete
    // then removes both.
    SvTable.setLink("SV_ZYLINDER_SCHLIESSGRUPPE", "ID_ZYLINDER", "ID_SCHLIESSGRUPPE", cylinderId, groupId, true);
  }

  /** loescht die Zuweisung groupId - cylinderId */
  public void delete()
  {
    SvTable.setLink("SV_ZYLINDER_SCHLIESSGRUPPE", "ID_ZYLINDER", "ID_SCHLIESSGRUPPE", cylinderId, groupId, false);
  }
}
