package Control.database;

import Control.Main;

import java.util.Calendar;

/**
 * Hilfsklasse, um SQL Anfragen zu stellen
 */
public final class QueryBuilder
{
    /**
     * Verbindung zur Datenbank
     */
    private static DbQuery database = Main.getConnection().copy();
    /**
     * Das SQL Statement wird hier gespeichert
     */
    private String sql;
    /**
     * Zuweisungen (SET-Teil) für Updates
     */
    private String whereClause;
    /**
     * Needed for inserts: stores the column names for the inserts
     */
    private String columns;
    /**
     * Gibt an, ob eine komplette SQL Anweisung gesetzt wurde
     */
    private boolean raw = false;
    /**
     * Needed for inserts: stores the values for the inserts
     */
    private String values;

    /**
     * Bedingungen für DELETE
     */
    private String deleteWhere;
    /**
     * Zur Abfrage, ob es sich gerade um ein Update oder um ein Insert handelt
     */
    private boolean isNew = false;
    /**
     * Die ID des Datensatzes
     */
    protected int id;
    /**
     * 0 nach einem SQL-Fehler in DbQuery.executeRecord
     */
    public int status = 1;

    /**
     * Gibt an, ob eine komplette SQL Anweisung übergeben wurde
     * @return boolean
     */
    public final boolean isRaw ()
    {
        return this.raw;
    }

    /**
     * Gibt das generierte SQL Statement zurück
     * @return String
     */
    public final String getSql ()
    {
        return this.sql;
    }

    /**
     * Gibt die neue ID zurück, nachdem beginInsert ausgeführt wurde
     * @return Die ID
     */
    public final int getId ()
    {
        return id;
    }

    /**
     * Diese Funktion ist eine Hilfsfunktion und verknüpft einfach zwei
     * Strings, wie z.B. die SELECT-Felder, mit einem Komma.
     * @param temp ist der Feldbereich, der bis zu diesem Zeitpunkt erstellt
     * wurde
     * @param addme ist dann der Parameter, der am Schluss dran soll
     * @return String mit fertigem Ausschnitt
     */
    public static String appendClause (String temp, String addme)
    {
        if ( temp == "" )
        {
            return addme;
        }

        return temp + ", " + addme;
    }

    /**
     * Wird ein INSERT statement erzeugt, wird direkt die ID ermittelt.
     * @param tableName Name der Tabelle
     * @return int Neue ID
     */
    public final int beginInsert (String tableName)
    {
        raw = false;
        // Initialize strings for later usage
        values = "";
        columns = "";

        // First clause always appended automatically
        sql = "INSERT INTO " + tableName + " (";

        DbQuery db;
        db = Main.getConnection();
        db.setSql("SELECT id FROM " + tableName);
        db.execSql();
        if (db.getResultSet() != null)
        {
            db = database;
            db.executeSql("SELECT FIRST 1 id FROM " + tableName + " ORDER BY id DESC");
            if (db.next())
            {
                id = db.getIntByName("id") + 1;
            }
            else
            {
                id = 1;
            }
            addInsertInt("id", id);
        }

        return id;
    }

    /**
     * INSERT statement ggf. ohne ID erstellen
     * @param tableName Name der Tabelle
     */
    public final void startInsert (String tableName)
    {
        raw = false;
        // Initialize strings for later usage
        values = "";
        columns = "";

        // First clause always appended automatically
        sql = "INSERT INTO " + tableName + " (";
    }

    /**
     * Diese Funktionen erzeugen fertige Statements, die in die Datenbank
     * abgefeuert werden können.
     */
    public final void finishInsert ()
    {
        if (columns == "" || values == "")
        {
            sql = "";
            System.out.println( "Die Insert Into Anweisung konnte nicht "
                    + "erstellt werden, da mind. ein Wert eingetragen "
                    + "werden muss!" );

            return;
        }

        sql += columns + ") ";
        sql += "VALUES (" + values + ");";
    }

    /**
     * Generiert ein UPDATE Statement mit anschliessender Where-Klausel
     * @param tableName Name der Tabelle
     */
    public final void startUpdate(String tableName)
    {
        raw = false;
        // Initialize strings for later usage
        values = "";
        columns = "";
        whereClause = "";
        sql = "UPDATE " + tableName + " SET ";
    }

    /**
     * WHERE Klausel zur SQL Anfrage hinzufügen
     * @param where WHERE Klausel
     */
    public final void finishUpdate(String where)
    {
        if (whereClause == "")
        {
            sql = "";
            System.err.println( "Die Update Anweisung konnte nicht "
                    + "erstellt werden, da keine Änderung angegeben "
                    + "wurde!" );
            return;
        }

        if (where == "")
        {
            sql = "";
            System.out.println( "Die Where Bedingung darf nicht leer "
                    + "sein!" );
            return;
        }

        sql += whereClause + " WHERE " + where + ";";
    }

    public final void startDelete(String tableName)
    {
        raw = false;
        // Initialize strings for later usage
        values = "";
        columns = "";
        deleteWhere = "";

        // First clause always appended automatically
        sql = "DELETE FROM " + tableName + " WHERE ";
    }

    public final void finishDelete()
    {
        sql += deleteWhere;
    }

    /**
     * Beginnt ein INSERT (ID kleiner gleich 0) oder ein UPDATE.
     * @param tableName Name der Tabelle
     * @param ID ID des Datensatzes, 0 für einen neuen Datensatz
     * @return Neue ID, wenn ID 0 übergeben wurde, sonst die übergebene ID
     */
    public final int beginSave (String tableName, int ID)
    {
        if (ID <= 0)
        {
            isNew = true;
            return beginInsert (tableName);
        }
        else
        {
            id = ID;
            isNew = false;
            startUpdate(tableName);
            return ID;
        }
    }

    public final void beginUpsert (String tableName, int ID)
    {
        DbQuery query = Main.getConnection();
        query.setSql("SELECT * FROM "+tableName+" WHERE id = "+ID);
        query.execSql();
        if (query.next() == false)
        {
            isNew = true;
            startInsert(tableName);
            addInsertInt("id", ID);
        }
        else
        {
            id = ID;
            isNew = false;
            startUpdate(tableName);
        }
    }

    public final void save()
    {
        if (isNew == true)
        {
            finishInsert();
        }
        else
        {
            finishUpdate("id = "+id);
        }
    }


    /* ---------------------------------------------------------------------- */
    /* -------------------- statische Hilfsfunktionen ----------------------- */
    /* ---------------------------------------------------------------------- */

    private static String formatDate(Calendar dat)
    {
        if (dat == null)
        {
            return null;
        }
        String erg = "";
        erg += dat.get(Calendar.YEAR);
        erg += "-";
        erg += dat.get(Calendar.MONTH)+1;
        erg += "-";
        erg += dat.get(Calendar.DAY_OF_MONTH);
        return erg;
    }

    /**
     * Erzeugt einen String den die Datenbank als Zeitstempel akzeptiert
     * @param dat Datum das umgewandelt werden soll
     * @return String mit Datum und Uhrzeit (Stunden und Minuten)
     */
    public static String formatTimestamp(Calendar dat)
    {
        if (dat == null)
        {
            return null;
        }
        String erg = "";
        erg += dat.get(Calendar.YEAR);
        erg += "-";
        erg += dat.get(Calendar.MONTH)+1;
        erg += "-";
        erg += dat.get(Calendar.DAY_OF_MONTH);
        erg += " ";
        erg += dat.get(Calendar.HOUR_OF_DAY);
        erg += ":";
        erg += dat.get(Calendar.MINUTE);
        erg += ":";
        erg += "00";
        return erg;
    }

    /**
     * Diese Funktion setzt ein Paar Hochkommas um die Werte, die man
     * übergibt und verdoppelt enthaltene Hochkommas.
     * @param tmp_string Der String, der in '' gesetzt werden soll
     * @return String mit Hochkommas versehen
     */
    public static String quote (String tmp_string)
    {
        if (tmp_string == null)
        {
            return null;
        }
        if (tmp_string.matches("GEN_ID\\(\\w+, *-?\\d+\\)"))
        {
            return tmp_string;
        }

        String escaped = tmp_string.replaceAll("'", "''");
        return "'" + escaped + "'";
    }

    /**
     * Setzt eine komplette SQL Anweisung
     * @param value die SQL Anweisung
     * @param checknull wird nicht ausgewertet
     */
    public final void setRawSql(String value, boolean checknull)
    {
        raw = true;
        sql = value;
    }

    /**
     * Diese Funktion fügt einen Parameter und dessen Wert unter INSERT INTO
     * hinzu.
     * @param name der Spaltenname, wie er in der DB heißt
     * @param value der Wert, der hier angegeben werden soll
     */
    public final void addInsertInt (String name, int value)
    {
        columns = appendClause(columns, name);
        values = appendClause(values, String.valueOf(value));
    }

    /**
     * Diese Funktion fügt einen Parameter und dessen Wert unter INSERT INTO
     * hinzu.
     * @param name der Spaltenname wie er in der DB heißt
     * @param value der Wert, der hier angegeben werden soll
     */
    public final void addInsertString (String name, String value)
    {
        // Leere Strings werden als NULL gespeichert
        if ( value != null )
        {
            if ( value.equals( "" ) )
            {
                value = null;
            }
        }

        columns = appendClause(columns, name);
        values = appendClause(values, quote(value));
    }

    /**
     * Diese Funktion fügt dem SET-Teil des Updates eine Zuweisung hinzu.
     * @param name Spaltenname
     * @param value Wert
     */
     public final void addUpdateInt (String name, int value)
    {
        whereClause = appendClause(whereClause, name+"="+String.valueOf(value));
    }

     /**
      * Fügt der DELETE-Bedingung eine Bedingung hinzu
      * @param name Spaltenname
      * @param value Wert
      */
     public final void addWhereInt (String name, int value)
    {
        deleteWhere += ((deleteWhere.isEmpty())?"":" AND ") + name+" = "+String.valueOf(value);
    }

    /**
     * Diese Funktion fügt einen Wert unter INSERT INTO oder dem SET-Teil
     * des Updates hinzu.
     * @param name der Spaltenname, wie er in der DB heißt
     * @param value der Wert, der hier angegeben werden soll
     */
    public final void addUpdateString(String name, String value)
    {
        if (isNew == true)
        {
            addInsertString(name, value);
        }
        else
        {
            // Leere Strings werden als NULL gespeichert
            if ( value != null )
            {
                if ( value.equals( "" ) )
                {
                    value = null;
                }
            }
            whereClause = appendClause(whereClause, name+"="+quote(value));
        }
    }

    /**
     * Diese Funktion fügt einen Parameter und dessen Wert unter INSERT INTO
     * hinzu oder in den SET-Teil des Updates.
     * @param name der Spaltenname wie er in der DB heißt
     * @param value der Wert, der hier angegeben werden soll
     */
    public final void addBoolean(String name, boolean value)
    {
        if (isNew == true)
        {
            columns = appendClause(columns, name);
            if (value == false)
            {
                values = appendClause(values, "0");
            }
            else
            {
                values = appendClause(values, "1");
            }
        }
        else
        {
            if (value == true)
            {
                whereClause = appendClause(whereClause,name+"=1");
            }
            else
            {
                whereClause = appendClause(whereClause,name+"=0");
            }
        }
    }

    /**
     * Fügt einen Ganzzahlwert dem INSERT oder dem UPDATE hinzu.
     * @param name der Spaltenname wie er in der DB heißt
     * @param value der Wert, der hier angegeben werden soll
     */
    public final void setInt (String name, int value)
    {
        if (isNew == true)
        {
            addInsertInt(name,value);
        }
        else
        {
            addUpdateInt(name,value);
        }
    }

    /**
     * Fügt einen float-Wert dem INSERT oder dem UPDATE hinzu.
     * @param name  Spaltenname
     * @param value Wert
     */
    public final void setFloat (String name, float value)
    {
        if (isNew == true)
        {
            columns = appendClause(columns, name);
            values = appendClause(values, String.valueOf(value));
        }
        else
        {
            whereClause = appendClause(whereClause, name+"="+String.valueOf(value));
        }
    }

    /**
     * Fügt einen double-Wert dem INSERT oder dem UPDATE hinzu.
     * @param name  Spaltenname
     * @param value Wert
     */
    public final void setDouble (String name, double value)
    {
        if (isNew == true)
        {
            columns = appendClause(columns, name);
            values = appendClause(values, String.valueOf(value));
        }
        else
        {
            whereClause = appendClause(whereClause, name+"="+String.valueOf(value));
        }
    }

    /**
     * Fügt ein Datum dem INSERT oder dem UPDATE hinzu.
     * @param name  Spaltenname
     * @param value Datum
     */
    public final void setDate (String name, Calendar value)
    {
        if (isNew == true)
        {
            columns = appendClause(columns, name);
            values = appendClause(values, quote(formatDate(value)));
        }
        else
        {
            whereClause = appendClause(whereClause, name+" = "+quote(formatDate(value)));
        }
    }

    /**
     * Fügt einen Zeitstempel dem INSERT oder dem UPDATE hinzu.
     * @param name  Spaltenname
     * @param value Zeitpunkt
     */
    public final void setTimestamp (String name, Calendar value)
    {
        if (isNew == true)
        {
            columns = appendClause(columns,name);
            values = appendClause(values, quote(formatTimestamp(value)));
        }
        else
        {
            whereClause = appendClause(whereClause, name+" = "+quote(formatTimestamp(value)));
        }
    }

}
