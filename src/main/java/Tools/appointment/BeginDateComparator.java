package Tools.appointment;

import java.util.Comparator;

final class BeginDateComparator implements Comparator
{
   public final int compare(Object o1, Object o2)
   {
      try
      {
         Appointment appointment1 = (Appointment) o1;
         Appointment appointment2 = (Appointment) o2;
         // Appointments without a begin date sort last.
         if (appointment1.begin == null || appointment2.begin == null)
         {
            return (appointment1.begin == null ? 1 : 0) - (appointment2.begin == null ? 1 : 0);
         }
         // Arguments are swapped to get descending order.
         return appointment2.begin.compareTo(appointment1.begin);
      }
      catch (Exception ex)
      {
         // An object of another type compares as equal.
         return 0;
      }
   }
}
