/*
 * Provides the fixed key kinds; each one's 1-based position in NAMES is the id stored in
 * SV_SCHLUESSEL.SCHLUESSELTYP.
 */
package app.cylinder.entity;

import java.util.ArrayList;

/** Schluesselart; die ID steht in SV_SCHLUESSEL.SCHLUESSELTYP */
public final class KeyType
{
  private static final String[] NAMES={"Einzelschlüssel", "Gruppenschlüssel", "Hauptschlüssel", "Generalhauptschlüssel"};

  public int id;

  private KeyType(int id)
  {
    this.id=id;
  }

  public static ArrayList<KeyType> getAll()
  {
  ArrayList<KeyType> list=new ArrayList<KeyType>();

    for (int i=1;i<=NAMES.length;i++)
      list.add(new KeyType(i));

    return list;
  }

  public String getName()
  {
    // id 1 gives the first name; an id of 0 or one above the name count throws an index exception.
    return NAMES[id-1];
  }
}
