/*
 * Plain holder of a category's id and name; toString gives the name, null until set.
 */
package Tools.components.attributes;

/**
 * Eine Eigenschafts- oder Bewertungskategorie (ATTRIBUT_KATEGORIEN).
 */
public class AttributeCategory {

    public int id;
    public String name;

    public AttributeCategory() {
    }

    @Override
    public String toString() {
        return name;
    }
}
