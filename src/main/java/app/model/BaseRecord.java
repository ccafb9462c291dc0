/*
 * Base for records with an integer id, read by ComboItem's combo box helpers.
 */
package app.model;

public abstract class BaseRecord {

    public int id;
}
