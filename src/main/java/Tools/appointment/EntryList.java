package Tools.appointment;

import Layouts.VerticalLayout;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * Liste "Termine & Notizen" eines Objekts (TERMINE_LINKS): eine EntryPanel-Zeile je Eintrag.
 */
public final class EntryList extends JPanel
{
   /**
    * Benutzer, dem neue Einträge gehören (TERMINE.ID_USER); 0 = angemeldeter Benutzer.
    */
   int owner;
   private int objectType;
   private int objectId;
   private ArrayList entries;

   /**
    * @param objectType TERMINE_LINKS.OBJEKT_TYP
    * @param objectId TERMINE_LINKS.ID_OBJEKT
    */
   public EntryList(int objectType, int objectId)
   {
      this.objectType = objectType;
      this.objectId = objectId;
      setLayout(new VerticalLayout(5));
      reload(true);
   }

   /**
    * Baut die Zeilen neu auf; mit fromDatabase werden die Einträge neu geladen.
    */
   public void reload(boolean fromDatabase)
   {
      if (fromDatabase || entries == null)
      {
         entries = Appointment.loadForObject(objectType, objectId);
      }
      removeAll();
      Iterator iterator = entries.iterator();
      while (iterator.hasNext())
      {
         add(new EntryPanel((Appointment) iterator.next(), this));
      }
      revalidate();
      repaint();
   }
}
