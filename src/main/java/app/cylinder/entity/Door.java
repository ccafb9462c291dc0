/*
 * Loads and stores doors of SV_TUEREN, each with the ID of the cylinder fitted in it. The query
 * methods share READER, which turns null text columns into empty strings through SvTable.text.
 * save writes every field through RecordWriter and takes back the id it returns.
 */
package app.cylinder.entity;

import Control.database.RecordWriter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** eine Tuer (Tabelle SV_TUEREN) mit dem eingebauten Zylinder */
public final class Door
{
  public int id, cylinderId;
  public String name, roomName, roomNumber;

  private static final SvTable.Reader<Door> READER=new SvTable.Reader<Door>()
  {
    Door read(ResultSet rs) throws SQLException
    {
    Door door=new Door();

      door.id=rs.getInt("ID");
      door.cylinderId=rs.getInt("ID_ZYLINDER");
      door.name=SvTable.text(rs, "BEZEICHNUNG");
      door.roomName=SvTable.text(rs, "RAUM_BEZEICHNUNG");
      door.roomNumber=SvTable.text(rs, "RAUM_NR");
      return door;
    }
  };

  /** die Tuer mit der ID oder null */
  public static Door findById(int id)
  {
    return SvTable.first(SvTable.query(READER, "SELECT * FROM SV_TUEREN WHERE ID=?", id));
  }

  public static ArrayList<Door> getAll()
  {
    return SvTable.query(READER, "SELECT * FROM SV_TUEREN ORDER BY BEZEICHNUNG");
  }

  /** die Tueren, in die der Zylinder eingebaut ist */
  public static ArrayList<Door> getByCylinder(int cylinderId)
  {
    return SvTable.query(READER, "SELECT * FROM SV_TUEREN WHERE ID_ZYLINDER=? ORDER BY BEZEICHNUNG", cylinderId);
  }

  public void save()
  {
  RecordWriter writer=new RecordWriter(id, "SV_TUEREN");

    writer.setIntOrNull("ID_ZYLINDER", cylinderId, true);
    writer.setValue("BEZEICHNUNG", name);
    writer.setValue("RAUM_BEZEICHNUNG", roomName);
    writer.setValue("RAUM_NR", roomNumber);
    // The id returned by execute replaces the field, so callers such as DoorPanel read the stored
    // record's id after save.
    id=writer.execute();
  }

  @Override
  public String toString()
  {
    // Adds the room only when it is set: name "A12" with room "Lab" gives "A12 (Lab)", and with an
    // empty room just "A12".
    return roomName==null || roomName.isEmpty() ? name : name+" ("+roomName+")";
  }
}
