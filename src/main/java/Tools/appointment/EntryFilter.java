package Tools.appointment;

import Control.Main;
import Tools.calendar.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * <p>Stellt die Termine zusammen, die in einem Zeitbereich liegen.</p>
 */
public final class EntryFilter {

    /**
     * <p>Offset der Kategorie, die immer (an erster Stelle)
     * in die Liste aufgenommen wird.</p>
     */
    private static int OFFSET_TODAY = 0;
    /**
     * <p>Offset der ersten Kategorie, die bei Aktivierung
     * der entsprechenden Konfigurationsoption aufgenommen wird.</p>
     */
    private static int OFFSET_FIRST = 10;
    /**
     * <p>Offset der zweiten Kategorie, die bei Aktivierung
     * der entsprechenden Konfigurationsoption aufgenommen wird.</p>
     */
    private static int OFFSET_SECOND = 20;

    /**
     * <p>Liste mit den zu erfassenden "Offsets".
     * Dazu gehört zunächst immer OFFSET_TODAY.
     * Über die Konfiguration kann ggf. OFFSET_FIRST
     * und/oder OFFSET_SECOND hinzugefügt werden.</p>
     */
    private ArrayList offsets;

    /**
     * <p>Flag, ob die Offset-Liste OFFSET_FIRST enthält.
     * Solange es nicht gesetzt ist, wird die Liste bei jedem
     * Zugriff erneut geprüft.</p>
     */
    private boolean offsetsReady = false;

    /**
     * <p>Alle Termine, aus denen collectEntries auswählt.</p>
     */
    private ArrayList allEntries;


    /**
     * <p>Erzeugt den Filter. Die übergebenen Daten werden nicht ausgewertet.</p>
     * @param begin Startdatum des Filters.
     * @param end Enddatum des Filters.
     */
    public EntryFilter(Calendar begin, Calendar end) {
        allEntries = Appointment.loadAll();
    }

    /**
     * <p>Initialisiert die Offset-Liste. Dazu gehört zunächst immer
     * OFFSET_TODAY. Über die Konfigurationsoptionen der Anwendung
     * werden ggf. OFFSET_FIRST und OFFSET_SECOND ergänzt.</p>
     */
    private void initOffsets() {
        // The list is built only once. The configuration flags are read on the first call, and
        // later changes to them are not picked up by this instance.
        if (offsets == null) {
            offsets = new ArrayList();
            // OFFSET_TODAY is always the first element. OFFSET_FIRST and OFFSET_SECOND follow in
            // that order when enabled.
            offsets.add(OFFSET_TODAY);
            if (Main.getAppInfo().firstOffsetEnabled) {
                offsets.add(OFFSET_FIRST);
            }
            if (Main.getAppInfo().secondOffsetEnabled) {
                offsets.add(OFFSET_SECOND);
            }
        }
        // offsetsReady only becomes true when OFFSET_FIRST is present. Without that option every
        // call repeats this check, but the list itself is not rebuilt.
        if (offsets.contains(OFFSET_FIRST)) {
            offsetsReady = true;
        }
    }

    /**
     * <p>Liefert die Liste der Appointment-Objekte, die
     * den Zeitbereich ab dem angegebenen Beginn berühren.</p>
     * @param begin Beginn des Zeitbereichs.
     * @return Liste der relevanten Daten, oder null ohne Beginn.
     */
    public final ArrayList collectEntries(Calendar begin) {
        // Abbruch ohne Startdatum
        if (begin == null) {
            // Callers must handle null here; a missing begin never yields an empty list.
            return null;
        }
        // fehlende Offsets laden
        if (!offsetsReady) {
            initOffsets();
        }
        // Ende des Zeitbereichs berechnen
        Calendar end = CalendarView.addToField(begin, 1, Calendar.DATE);
        // Subtracting 1 ms keeps the end inside one day. For example, begin 00:00:00.000 gives
        // 23:59:59.999 of the same day, so an entry starting exactly at the next day's begin is
        // not included.
        end.setTimeInMillis(end.getTimeInMillis() - 1L);
        return collectEntries(begin, end);
    }

    /**
     * <p>Liefert die Liste der Appointment-Objekte, die
     * den angegebenen Zeitbereich berühren.</p>
     * @param begin Beginn des darzustellenden Zeitbereichs
     * @param end Ende des darzustellenden Zeitbereichs
     * @return Liste der relevanten Daten.
     */
    private ArrayList collectEntries(Calendar begin, Calendar end) {
        if (!offsetsReady) {
            initOffsets();
        }
        ArrayList entries = new ArrayList();
        ArrayList tmpEntries = allEntries;
        Iterator iter = tmpEntries.iterator();
        Appointment appointment;
        while (iter.hasNext()) {
            appointment = (Appointment) iter.next();
            // Appointment.delete() setzt die id auf 0: gelöschte Termine verlassen die Liste.
            if (appointment.id == 0) {
                iter.remove();
            } else if (appointment.overlaps(begin, end)) {
                entries.add(appointment);

            }
        }
        return entries;
    }

    /**
     * <p>Nimmt einen Eintrag entgegen; null wird ignoriert.</p>
     * @param entry
     */
    public final void addEntry(Appointment entry) {
        if (entry == null) {
            return;
        }
        allEntries.add(entry);
    }
}
