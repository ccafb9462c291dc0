/*
 * Maps SV_SCHLIESSGRUPPEN rows to CylinderGroup objects through READER and SvTable.query, reading
 * only ID and BEZEICHNUNG. save writes just the name and keeps the returned id. toString returns
 * the name, so a group can be shown directly in lists and combo boxes.
 */
package app.cylinder.entity;

import Control.database.RecordWriter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** eine Zylinder- bzw. Schliessgruppe (Tabelle SV_SCHLIESSGRUPPEN) */
public final class CylinderGroup
{
  public int id;
  public String name;

  private static final SvTable.Reader<CylinderGroup> READER=new SvTable.Reader<CylinderGroup>()
  {
    CylinderGroup read(ResultSet rs) throws SQLException
    {
    CylinderGroup group=new CylinderGroup();

      group.id=rs.getInt("ID");
      group.name=SvTable.text(rs, "BEZEICHNUNG");
      return group;
    }
  };

  /** die Gruppe mit der ID oder null */
  public static CylinderGroup findById(int id)
  {
    return SvTable.first(SvTable.query(READER, "SELECT * FROM SV_SCHLIESSGRUPPEN WHERE ID=?", id));
  }

  public static ArrayList<CylinderGroup> getAll()
  {
    return SvTable.query(READER, "SELECT * FROM SV_SCHLIESSGRUPPEN ORDER BY BEZEICHNUNG");
  }

  /** die Gruppen, zu denen der Zylinder gehoert */
  public static ArrayList<CylinderGroup> getByCylinder(int cylinderId)
  {
    // Cylinder membership lives in SV_ZYLINDER_SCHLIESSGRUPPE. The subquery collects the group ids
    // linked to the cylinder, and the outer query returns those groups sorted by name.
    return SvTable.query(READER, "SELECT * FROM SV_SCHLIESSGRUPPEN WHERE ID IN (SELECT ID_SCHLIESSGRUPPE FROM SV_ZYLINDER_SCHLIESSGRUPPE WHERE ID_ZYLINDER=?) ORDER BY BEZEICHNUNG", cylinderId);
  }

  public void save()
  {
  RecordWriter writer=new RecordWriter(id, "SV_SCHLIESSGRUPPEN");

    writer.setValue("BEZEICHNUNG", name);
    id=writer.execute();
  }

  @Override
  public String toString()
  {
    return name;
  }
}
