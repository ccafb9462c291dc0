/*
 * Loads and stores lock systems of SV_SCHLIESSANLAGEN. load never returns null: a missing id
 * yields a fresh object with id 0 and an empty name, which LockSystemPanel shows as an empty form.
 * KeyPanel builds such a fresh object named "keine" as its entry for no system.
 */
package app.cylinder.entity;

import Control.database.RecordWriter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** eine Schliessanlage (Tabelle SV_SCHLIESSANLAGEN); id 0 steht fuer "keine" */
public final class LockSystem
{
  public int id;
  public String name="";

  private static final SvTable.Reader<LockSystem> READER=new SvTable.Reader<LockSystem>()
  {
    LockSystem read(ResultSet rs) throws SQLException
    {
    LockSystem system=new LockSystem();

      system.id=rs.getInt("ID");
      system.name=SvTable.text(rs, "BEZEICHNUNG");
      return system;
    }
  };

  public static ArrayList<LockSystem> getAll()
  {
    return SvTable.query(READER, "SELECT * FROM SV_SCHLIESSANLAGEN ORDER BY BEZEICHNUNG");
  }

  /** die Schliessanlage mit der ID, sonst eine leere ("keine") */
  public static LockSystem load(int id)
  {
  LockSystem system=SvTable.first(SvTable.query(READER, "SELECT * FROM SV_SCHLIESSANLAGEN WHERE ID=?", id));

    return system==null ? new LockSystem() : system;
  }

  public void save()
  {
  RecordWriter writer=new RecordWriter(id, "SV_SCHLIESSANLAGEN");

    writer.setValue("BEZEICHNUNG", name);
    id=writer.execute();
  }

  @Override
  public String toString()
  {
    // The name is what a combo box shows for this object, as in KeyPanel's system list.
    return name;
  }
}
