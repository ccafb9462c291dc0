package Control.database;

import Control.Main;

import Tools.calendar.CalendarView;
import Tools.fileutil.StringUtils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Diese Klasse schreibt Datensätze in die DB.
 */
public class RecordWriter
{

    /**
     * Table name, needed for SELECT/UPDATE
     */
    private String tableName;
    /**
     * The name of the FireBird generator to auto-generate the records id
     */
    private String generatorName;
    /**
     * Columns and their values for SELECT/INSERT/UPDATE
     */
    private ArrayList values = new ArrayList();
    /**
     * The (new) id of the record
     */
    public int id;
    
    /**
     * Storage fuer Variablen, die laenger als 255 Zeichen sind
     */
    private HashMap longValues;

    /**
     * Constructor for update (ID already known)
     * @param id        ID of the record we want to update
     * @param tableName Table name
     */
    public RecordWriter (int id, String tableName)
    {
        this.id = id;
        this.tableName = tableName;
    }

    /**
     * Constructor for creating a new record (ID unknown)
     * @param id            id of the record we want to update
     * @param tableName     table name
     * @param generatorName name of the FireBird generator (needed for auto
     *                      increment)
     */
    public RecordWriter (int id, String tableName, String generatorName)
    {
        this.id = id;
        this.tableName = tableName;
        this.generatorName = generatorName;
    }
    
    /**
     * Speichern eines Datums
     * @param name
     * @param date
     */
    public final void setDate (String name, Calendar date)
    {
        String dateString = CalendarView.formatHourMinute(date);
        setValue(name, dateString);
    }
    
    /**
     * Setzt ein Boolean
     * @param name  Spaltenname
     * @param value Boolean
     */
    public final void setBoolean (String name, boolean value)
    {
        if (value)
        {
            setValue(name, 1);
        }
        else
        {
            setValue(name, 0);
        }
    }
    
    /**
     * Setzt den Wert für die Spalte.
     * Dabei werden Strings automatisch mit Anführungszeichen versehen.
     * @param name  Feldname
     * @param value Wert (Zeichenfolgen werden automatisch in
     *              Anführungszeichen gesetzt)
     */
    public final void setValue (String name, Object value)
    {
        if (value instanceof String)
        {
            String stringValue = (String)value;
            // lange Strings werden nach dem Speichern zusätzlich per
            // PreparedStatement geschrieben
            if (stringValue.length() > 255)
            {
                if (longValues == null)
                {
                    longValues = new HashMap();
                }
                longValues.put(name, stringValue);
            }
            
        }
        
        ColumnValue cv = new ColumnValue(this, name, value);
        values.add(cv);
    }
    
    /**
     * Setzt eine Dezimalzahl (null wird als 0 gespeichert)
     * @param name
     * @param value
     * @param alwaysSet 
     */
    public final void setDecimal (String name, BigDecimal value, boolean alwaysSet)
    {
        if(value == null)
        {
            setValue (name, new BigDecimal(0));
        }
        else
        {
            setValue (name, value);
        }
    }

    /**
     * Speichert ein Datum (oder null)
     * @param fieldName Spaltenname
     * @param value     Datum oder null
     * @param checkNull wird nicht ausgewertet
     */
    public final void setDateOrNull (String fieldName, Calendar value, boolean checkNull)
    {
        if (value == null)
        {
            setValue(fieldName, value);
        }
        else
        {
            setValue(fieldName, new Timestamp(value.getTimeInMillis()).toString());
        }
    }

    /**
     * Speichert eine Zahl oder Null anstatt 0
     * @param name
     * @param value
     * @param alwaysSet
     */
    public final void setIntOrNull (String name, int value, boolean alwaysSet)
    {
        if(value<=0)
        {
            values.add(new ColumnValue(this, name, null));
        }
        else
        {
            setValue(name, value);
        }
    }

    /**
     * Executes a SQL statement and returns the new (or used) id
     */
    public final int execute()
    {
        return executeOrUpdate(false);
    }
    
    /**
     * Executes a SQL statement and returns the new (or used) id
     */
    public final int executeOrUpdate(boolean forceoverwrite)
    {
        int ret = 0;

        if (tableName == null || tableName.isEmpty() || values.isEmpty())
        {
            System.err.println("Fehler bei DB-Abfrage: keine Table oder keine Values angegeben.");
        }
        else
        {
            String query;
            if(forceoverwrite)
            {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("EXECUTE BLOCK AS\n"
                            + "BEGIN\n");
                stringBuilder.append(buildInsert() + "\n");
                stringBuilder.append("WHEN SQLCODE -803 DO\n");
                stringBuilder.append(buildUpdate() + "\n");
                stringBuilder.append("END");
                query = stringBuilder.toString();
            }
            else if (id > 0)
            {
                query = buildUpdate();
            }
            else
            {
                query = buildInsert();
            }
            
            DbQuery q = Main.getSecondaryConnection();
            q.executeQuery(query);
            
            ret = this.id;

          writeLongValues();
            
        }
        
        return ret;

    }

    /**
     * Führt ein Update (ID bekannt) oder ein Insert auf der
     * MySQL-Verbindung aus.
     */
    public final int executeInsert ()
    {
        int ret = 0;
        if (tableName == null || tableName.isEmpty() || values.isEmpty())
        {
            System.err.println("Fehler bei DB-Abfrage: keine Table oder keine Values angegeben.");
        }
        else
        {
            String query = null;

            if (id > 0)
            {
                query = buildUpdate();
            }
            else
            {
                String columns = "";
                String vals = "";

                for (Iterator i = values.iterator(); i.hasNext();)
                {
                    ColumnValue cv = (ColumnValue) i.next();
                    columns = StringUtils.joinOrFallback(columns, ", ", cv.getName(), null);
                    String val = cv.getSqlValue();
                    if (val == null)
                    {
                        val = "null";
                    }
                    vals = StringUtils.joinOrFallback(vals, ", ", val, null);
                }
                StringBuilder sb = new StringBuilder();
                sb.append("INSERT INTO ").append(tableName).append(" (").append(columns).append(") ");
                sb.append("VALUES (").append(vals).append(");");
                query = sb.toString();
            }

            // Abfrage auf interne, d.h. MySQL-Verbindung, ausfuehren
            DbQuery q = MysqlConnectionProvider.provide();

            q.executeQuery(query);

            ret = this.id;
        }

        return ret;

    }

    // Generate INSERT sql string
    private String buildInsert()
    {
        if (id <= 0)
        {
            String sql;
            DbQuery q = Main.getSecondaryConnection();

            if (generatorName != null)
            {
                sql = "SELECT GEN_ID(" + generatorName + ", 1) FROM RDB$DATABASE";
                q.executeQuery(sql);
                id = (q.next()) ? q.getIntByName("GEN_ID") : 0;            
            }
            else
            {
                // Tabelle verwenden
                q = Main.getSecondaryConnection();
                q.executeQuery("SELECT FIRST 1 ID FROM " + tableName + " ORDER BY ID DESC");

                int maxID = 0;
                if (q.next())
                {
                    maxID = q.getIntByName("ID");
                }
                id = maxID + 1;
            }
        }

        if (id <= 0)
        {
            System.err.println("Insert: neue ID konnte nicht ermittelt werden");
            if (generatorName == null)
            {
                System.err.println("Kein Generator angegeben");
            }
            return null;
        }

        // Strings for the column names and values
        String columns = "ID";
        String vals = String.valueOf(id);

        // For each column add ", <name>" and ", <value>"
        for (Iterator i = values.iterator(); i.hasNext();)
        {
            ColumnValue cv = (ColumnValue) i.next();
            columns += ", " + cv.getName();
            vals += ", " + cv.getSqlValue();
        }

        return "INSERT INTO " + tableName + " (" + columns + ") VALUES (" + vals + ");";
    }

    // Generate UPDATE string
    private String buildUpdate()
    {
        if (id <= 0)
        {
            System.err.println("Update: keine ID ");
            return null;
        }

        String query = "UPDATE " + tableName + " SET ";

        String set = null;
        for (Iterator i = values.iterator(); i.hasNext();)
        {
            ColumnValue cv = (ColumnValue) i.next();
            set = StringUtils.joinOrFallback(set, ",", cv.getName() + "=" + cv.getSqlValue(), null);
        }

        query += set;
        query += " WHERE id=" + id;

        return query + ";";

    }
    
    
    private void writeLongValues()
    {
        if(longValues == null)
        {
            return;
        }
        
        DbQuery con = Main.getConnection();
        
        // Lange Werte einzeln per PreparedStatement schreiben
        for(Iterator i = longValues.keySet().iterator(); i.hasNext();)
        {
            String key = (String) i.next();
            String value = (String) longValues.get(key);

            PreparedStatement pstmt = null;

            try
            {
                String query = "UPDATE " + tableName + " SET " + key + " = "
                        + "? WHERE ID =" + id;

                // Statements allow to issue SQL queries to the database
                pstmt = con.getConnection().prepareStatement(query);

                pstmt.setString(1, value);
                pstmt.execute();


            }
            catch ( Exception e )
            {
                System.err.println( "Exception bei PreparedStatement in DBWrite: "
                        + e );
            }
            finally
            {
                try
                {
                    if ( pstmt != null )
                    {
                        pstmt.close();
                    }
                }
                catch ( Exception ignored )
                {
                }
            }
        }
    
    }
    
}
