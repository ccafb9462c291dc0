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
         // Arguments are swapped to get descending order.
         return appointment2.begin.compareTo(appointment1.begin);
      }
      catch (Exception ex)
      {
         // A null begin or an object of another type compares as equal.
         return 0;
      }
   }
}
