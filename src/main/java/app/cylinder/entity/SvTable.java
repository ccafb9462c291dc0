/*
 * Runs parameterised SQL for the SV_ tables over Main's secondary connection. prepare binds the
 * varargs in order, and query feeds each row to a Reader and collects the results. The entity
 * classes wrap query with first for single records and with queryIds for one-column ID lists. SQL
 * errors are printed and swallowed, so callers get an empty or partial list, or nothing written,
 * instead of an exception.
 */
package app.cylinder.entity;

import Control.Main;
import Control.database.RecordWriter;

import app.model.ComboItem;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Zugriff auf die Tabellen der Schluesselverwaltung (SV_*) ueber die zweite Verbindung. Die Werte
 * gehen als Parameter an die Anweisungen, neue Datensaetze schreibt der RecordWriter.
 */
public final class SvTable
{
  /** liest eine Zeile des Ergebnisses in ein Objekt */
  abstract static class Reader<T>
  {
    abstract T read(ResultSet rs) throws SQLException;
  }

  private SvTable()
  {
  }

  static PreparedStatement prepare(String sql, Object... params) throws SQLException
  {
  PreparedStatement ps=Main.getSecondaryConnection().getConnection().prepareStatement(sql);

    // JDBC parameters are 1-based, so params[0] fills the first placeholder.
    for (int i=0;i<params.length;i++)
      ps.setObject(i+1, params[i]);

    return ps;
  }

  static <T> ArrayList<T> query(Reader<T> reader, String sql, Object... params)
  {
  ArrayList<T> list=new ArrayList<T>();

    try
    {
    PreparedStatement ps=prepare(sql, params);
    ResultSet rs=ps.executeQuery();

      // An exception while reading ends the loop, leaving the rows read so far in the returned
      // list.
      while (rs.next())
        list.add(reader.read(rs));

      ps.close();
    }
    catch (SQLException e)
    {
      System.err.println("SQLException: "+e);
    }
    return list;
  }

  static <T> T first(ArrayList<T> list)
  {
    // A query that fails before any row gives an empty list, so the caller sees null just as for a
    // missing record.
    return list.isEmpty() ? null : list.get(0);
  }

  static void execute(String sql, Object... params)
  {
    try
    {
    PreparedStatement ps=prepare(sql, params);

      ps.executeUpdate();
      ps.close();
    }
    catch (SQLException e)
    {
      System.err.println("SQLException: "+e);
    }
  }

  static String text(ResultSet rs, String column) throws SQLException
  {
  String s=rs.getString(column);

    // Null text becomes an empty string, so entities never hold null for columns read this way.
    return s==null ? "" : s;
  }

  static Calendar calendar(ResultSet rs, String column) throws SQLException
  {
  Timestamp t=rs.getTimestamp(column);
  Calendar c=null;

    if (t!=null)
    {
      c=Calendar.getInstance();
      // The timestamp's millisecond value is kept in a Calendar of the default time zone and
      // locale; a null column gives null.
      c.setTimeInMillis(t.getTime());
    }
    return c;
  }

  private static final Reader<Integer> FIRST_INT=new Reader<Integer>()
  {
    Integer read(ResultSet rs) throws SQLException
    {
      // getInt returns 0 for SQL NULL, so a null ID shows up as 0 in the list.
      return Integer.valueOf(rs.getInt(1));
    }
  };

  static ArrayList<Integer> queryIds(String sql, Object... params)
  {
    return query(FIRST_INT, sql, params);
  }

  /** ID und Bezeichnung aller Eintraege einer Tabelle, nach Bezeichnung sortiert */
  public static ArrayList<ComboItem> getItems(String table)
  {
    return query(new Reader<ComboItem>()
    {
      ComboItem read(ResultSet rs) throws SQLException
      {
        return new ComboItem(rs.getInt("ID"), rs.getString("BEZEICHNUNG"));
      }
    }, "SELECT ID, BEZEICHNUNG FROM "+table+" ORDER BY BEZEICHNUNG");
  }

  /** die IDs, die in der Verbindungstabelle mit ownId verbunden sind */
  public static ArrayList<Integer> getLinkedIds(String linkTable, String ownColumn, String otherColumn, int ownId)
  {
    // Table and column names go into the SQL text; only ownId is bound as a parameter.
    return queryIds("SELECT "+otherColumn+" FROM "+linkTable+" WHERE "+ownColumn+"=?", ownId);
  }

  /** legt die Verbindung ownId - otherId an oder loescht sie */
  public static void setLink(String linkTable, String ownColumn, String otherColumn, int ownId, int otherId, boolean linked)
  {
    // true inserts one row through a RecordWriter built with id 0, whose result is discarded;
    // false deletes every row holding both IDs.
    if (linked)
    {
    RecordWriter writer=new RecordWriter(0, linkTable);

      writer.setValue(ownColumn, Integer.valueOf(ownId));
      writer.setValue(otherColumn, Integer.valueOf(otherId));
      writer.execute();
    }
    else
    {
      execute("DELETE FROM "+linkTable+" WHERE "+ownColumn+"=? AND "+otherColumn+"=?", ownId, otherId);
    }
  }
}
