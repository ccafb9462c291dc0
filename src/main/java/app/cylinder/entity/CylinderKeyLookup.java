package app.cylinder.entity;

import java.util.ArrayList;

/** Suche der Schliessgruppen, ueber die Schluessel einen Zylinder erreichen */
public final class CylinderKeyLookup
{
  private CylinderKeyLookup()
  {
  }

  /** die IDs der Schliessgruppen, zu denen der Zylinder gehoert */
  public static ArrayList<Integer> getKeyIds(int cylinderId)
  {
    return SvTable.queryIds("SELECT ID_SCHLIESSGRUPPE FROM SV_ZYLINDER_SCHLIESSGRUPPE WHERE ID_ZYLINDER=?", cylinderId);
  }
}
