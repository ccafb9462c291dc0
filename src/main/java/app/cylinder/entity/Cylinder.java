/*
 * Maps SV_ZYLINDER rows to Cylinder objects. READER copies each result row into a new object, and
 * the finders run it through SvTable.query with the id bound as a parameter. findById uses
 * SvTable.first to return one cylinder or null. save writes every field back through RecordWriter
 * and stores the returned id, so a new cylinder gets its id on its first save.
 */
package app.cylinder.entity;

import Control.database.RecordWriter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** ein Schliesszylinder (Tabelle SV_ZYLINDER) */
public final class Cylinder
{
  public int id, lockSystemId;
  public String name, additionalName, remarks, length, type, color, position, lockNumber, supplier, articleNumber;

  private static final SvTable.Reader<Cylinder> READER=new SvTable.Reader<Cylinder>()
  {
    Cylinder read(ResultSet rs) throws SQLException
    {
    Cylinder c=new Cylinder();

      c.id=rs.getInt("ID");
      c.lockSystemId=rs.getInt("ID_SCHLIESSANLAGE");
      c.name=SvTable.text(rs, "BEZEICHNUNG");
      c.additionalName=SvTable.text(rs, "ZUSATZBEZEICHNUNG");
      c.remarks=SvTable.text(rs, "BEMERKUNGEN");
      c.length=SvTable.text(rs, "LAENGE");
      c.type=SvTable.text(rs, "TYP");
      c.color=SvTable.text(rs, "FAERBUNG");
      c.position=SvTable.text(rs, "POSITION_PLAN");
      c.lockNumber=SvTable.text(rs, "SCHLIESSUNGSNR");
      c.supplier=SvTable.text(rs, "LIEFERANT");
      c.articleNumber=SvTable.text(rs, "ARTIKELNUMMER");
      return c;
    }
  };

  /** der Zylinder mit der ID oder null */
  public static Cylinder findById(int id)
  {
    return SvTable.first(SvTable.query(READER, "SELECT * FROM SV_ZYLINDER WHERE ID=?", id));
  }

  public static ArrayList<Cylinder> getAll()
  {
    // Lists all cylinders of every lock system, sorted by name.
    return SvTable.query(READER, "SELECT * FROM SV_ZYLINDER ORDER BY BEZEICHNUNG");
  }

  /** legt den Zylinder an (id 0 oder kleiner) oder aendert ihn */
  public void save()
  {
  RecordWriter writer=new RecordWriter(id, "SV_ZYLINDER");

    // The lock-system link uses setIntOrNull rather than setValue. ContactEntry uses the same call
    // to store an unset id as NULL.
    writer.setIntOrNull("ID_SCHLIESSANLAGE", lockSystemId, true);
    writer.setValue("BEZEICHNUNG", name);
    writer.setValue("ZUSATZBEZEICHNUNG", additionalName);
    writer.setValue("BEMERKUNGEN", remarks);
    writer.setValue("LAENGE", length);
    writer.setValue("TYP", type);
    writer.setValue("FAERBUNG", color);
    writer.setValue("POSITION_PLAN", position);
    writer.setValue("SCHLIESSUNGSNR", lockNumber);
    writer.setValue("LIEFERANT", supplier);
    writer.setValue("ARTIKELNUMMER", articleNumber);
    // Keeping the returned id makes a second save change this row instead of creating another.
    id=writer.execute();
  }
}
