/*
 * Records the issue of a key to a person in SV_SCHLUESSEL_AUSGABE and loads it back together with
 * the key's name. KeyProtocolPanel creates an issue with a deadline in returnDate and saves it.
 * For a return it loads the issue by id, sets returned, overwrites returnDate with the return time
 * and saves it again through the same RecordWriter path.
 */
package app.cylinder.entity;

import Control.database.RecordWriter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * Ausgabe eines Schluessels an eine Person (Tabelle SV_SCHLUESSEL_AUSGABE). returnDate ist bis zur
 * Rueckgabe die Frist, danach der Zeitpunkt der Rueckgabe.
 */
public final class KeyIssue
{
  /**
   * count starts at 1, so a new issue covers one key unless it is set otherwise.
   */
  public int id, keyId, count=1;
  public String keyLabel, remarks, processor, personName;
  public Calendar issueDate, returnDate;
  public boolean returned;

  private static final SvTable.Reader<KeyIssue> READER=new SvTable.Reader<KeyIssue>()
  {
    KeyIssue read(ResultSet rs) throws SQLException
    {
    KeyIssue issue=new KeyIssue();

      issue.id=rs.getInt("ID");
      issue.keyId=rs.getInt("ID_SCHLUESSEL");
      issue.count=rs.getInt("ANZAHL");
      // SCHLUESSEL exists only in findById's join, the one query using this reader; an unmatched
      // key gives null, which text turns into an empty label.
      issue.keyLabel=SvTable.text(rs, "SCHLUESSEL");
      issue.remarks=SvTable.text(rs, "BEMERKUNGEN");
      issue.processor=SvTable.text(rs, "BEARBEITER");
      issue.personName=SvTable.text(rs, "PERSON");
      issue.issueDate=SvTable.calendar(rs, "AUSGABE");
      issue.returnDate=SvTable.calendar(rs, "RUECKGABE");
      // Any stored value other than 1 reads as not returned.
      issue.returned=rs.getInt("ZURUECKGEGEBEN")==1;
      return issue;
    }
  };

  /** die Ausgabe mit der ID (keyLabel = Bezeichnung des Schluessels) oder null */
  public static KeyIssue findById(int id)
  {
    return SvTable.first(SvTable.query(READER, "SELECT a.*, s.BEZEICHNUNG AS SCHLUESSEL FROM SV_SCHLUESSEL_AUSGABE a"
        +" LEFT JOIN SV_SCHLUESSEL s ON s.ID=a.ID_SCHLUESSEL WHERE a.ID=?", id));
  }

  public void save()
  {
  RecordWriter writer=new RecordWriter(id, "SV_SCHLUESSEL_AUSGABE");

    writer.setValue("ID_SCHLUESSEL", Integer.valueOf(keyId));
    writer.setValue("ANZAHL", Integer.valueOf(count));
    writer.setValue("PERSON", personName);
    writer.setValue("BEARBEITER", processor);
    writer.setValue("BEMERKUNGEN", remarks);
    writer.setDateOrNull("AUSGABE", issueDate, true);
    writer.setDateOrNull("RUECKGABE", returnDate, true);
    writer.setBoolean("ZURUECKGEGEBEN", returned);
    id=writer.execute();
  }
}
