package Tools.swing;

import app.model.ComboItem;

import java.util.ArrayList;

/**
 * Eine Spalte einer DbTableView: Name in der Abfrage, Überschrift und Sichtbarkeit.
 */
final class ColumnInfo
{
    String name;
    String caption;
    boolean visible;
    boolean defaultVisible;
    /** Klartexte für Kurzwerte (Zahlen) der Spalte, sonst null. */
    ArrayList<ComboItem> comboItems;
    final DbTableView owner;


    ColumnInfo(DbTableView owner)
    {
        this.owner = owner;
    }


    /**
     * Die Überschrift ist zugleich der Spaltenbezeichner im Tabellenmodell.
     */
    @Override
    public String toString()
    {
        return caption;
    }
}
