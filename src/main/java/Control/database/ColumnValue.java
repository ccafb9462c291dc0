package Control.database;

import Tools.calendar.CalendarView;

import java.util.Calendar;

/**
 * A Member class (actually, a simple struct) used by RecordWriter to store a
 * ColumnValue as part of a WHERE/INSERT/UPDATE SQL query
 */
final class ColumnValue
{

    private String name;
    private Object value;

    /**
     * Creates a ColumnValue element for a RecordWriter
     *
     * @param writer
     * @param name
     * @param value
     */
    public ColumnValue (RecordWriter writer, String name, Object value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * @return name
     */
    public final String getName ()
    {
        return name;
    }
    
    /**
     * Gibt den Wert als SQL-Ausdruck zurück
     * @return 
     */
    public final String getSqlValue()
    {
        if (value == null)
        {
            return null;
        }
        else if (value instanceof String)
        {
            String stringValue = (String) value;
            return "'" + DbQuery.escapeQuotes(stringValue) + "'";
        }
        else if (value instanceof Calendar)
        {
            Calendar cal = (Calendar)value;
            return "'" + CalendarView.formatSqlDate(cal) + "'";
        }
        else
        {
            return value.toString();
        }
    }
}
