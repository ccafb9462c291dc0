/*
 * Links an appointment to a contact (type 1) or an animal (type 2). loadForAppointment reads the
 * stored links of a saved appointment from TERMINE_LINKS, in ID order, through the secondary
 * connection. toString turns a link into the display name of its target.
 */
package Tools.appointment;

import Control.Main;
import app.animals.AnimalManager;
import app.contacts.ContactHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Verknüpfung eines Termins mit einem Objekt (TERMINE_LINKS), Objekttyp 1 = Kontakt, 2 = Tier.
 */
public final class AppointmentLink
{
   /**
    * The ID stays 0 until the row is stored; only loaded links carry their TERMINE_LINKS ID and
    * appointment ID.
    */
   public int id;
   public int appointmentId;
   public int objectId;
   public int objectType;

   /**
    * Neue Verknüpfung (id 0); sie wird beim Speichern des Termins geschrieben.
    */
   public AppointmentLink(int objectType, int objectId)
   {
      this.objectType = objectType;
      this.objectId = objectId;
   }

   /**
    * Alle Verknüpfungen eines Termins; ein ungespeicherter Termin hat keine.
    */
   public static ArrayList loadForAppointment(int appointmentId)
   {
      ArrayList list = new ArrayList();
      // An ID of 0 or less means an unsaved appointment, and the query is skipped.
      if (appointmentId <= 0) return list;
      // try-with-resources closes the statement, and under JDBC the result set closes with it.
      try (PreparedStatement ps = Main.getSecondaryConnection().getConnection().prepareStatement(
         "SELECT ID, ID_OBJEKT, OBJEKT_TYP FROM TERMINE_LINKS WHERE ID_TERMIN=? ORDER BY ID"))
      {
         ps.setInt(1, appointmentId);
         ResultSet rs = ps.executeQuery();
         while (rs.next())
         {
            // The constructor takes the type first, so column 3 (OBJEKT_TYP) comes before column 2
            // (ID_OBJEKT).
            AppointmentLink link = new AppointmentLink(rs.getInt(3), rs.getInt(2));
            link.id = rs.getInt(1);
            link.appointmentId = appointmentId;
            list.add(link);
         }
      }
      catch (SQLException ex)
      {
         // On a database error the links read so far are returned, possibly none at all.
         System.err.println("Fehler beim Laden der Verknüpfungen: " + ex);
      }
      return list;
   }

   /**
    * Name des verknüpften Kontakts oder Tiers.
    */
   public final String toString()
   {
      Object target = null;
      if (objectType == 1) target = ContactHelper.getContactById(objectId);
      else if (objectType == 2) target = AnimalManager.findById(objectId);
      if (target != null) return target.toString();
      // An unknown type or a target that is not found gives e.g. "Objekt 42".
      return "Objekt " + objectId;
   }
}
