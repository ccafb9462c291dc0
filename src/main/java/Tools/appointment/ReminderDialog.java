/*
 * Shows the appointments pending a reminder, one line each with date, time, optional category and
 * text. init copies Appointment.pendingReminders into shown, so the JList rows stay tied to that
 * snapshot by index until the next init. A double click opens the row's entry and rereads the list
 * when the confirm dialog returns true; the OK button, labelled Erledigt only when editable,
 * removes rows by appointment id.
 */
package Tools.appointment;

import Tools.dialog.ConfirmDialog;
import Tools.dialog.SettingsPanelBase;
import Tools.swing.AppHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Liste der fälligen Erinnerungen. Doppelklick öffnet den Termin, "Erledigt" nimmt die gewählten
 * (ohne Auswahl alle) aus der Liste.
 */
final class ReminderDialog extends SettingsPanelBase
{
   private boolean editable;
   private JList list;
   private ArrayList shown;

   ReminderDialog(boolean editable)
   {
      this.editable = editable;
      list = new JList();
      list.addMouseListener(new ReminderClickListener(this));
      setLayout(new BorderLayout(5, 5));
      add(new JLabel("Fällige Erinnerungen (Doppelklick öffnet den Termin):"), BorderLayout.NORTH);
      add(new JScrollPane(list), BorderLayout.CENTER);
      setPreferredSize(new Dimension(500, 300));
   }

   /**
    * Liest die Liste der fälligen Erinnerungen neu ein.
    */
   void init()
   {
      // Taking a copy keeps rows and shown aligned even if pendingReminders changes while the
      // dialog is open.
      shown = new ArrayList(Appointment.pendingReminders);
      Vector lines = new Vector();
      for (int i = 0; i < shown.size(); i++)
      {
         Appointment a = (Appointment) shown.get(i);
         lines.add(AppHelper.formatDate(a.begin) + " " + a.describeTime() + "  " +
            (a.category == null ? "" : a.category + ": ") + a.text);
      }
      list.setListData(lines);
   }

   void openSelected()
   {
      int index = list.getSelectedIndex();
      // The index is -1 when nothing is selected; before the first init the list has no data, so
      // shown is never read while still null.
      if (index < 0) return;
      Appointment a = (Appointment) shown.get(index);
      if (ConfirmDialog.showDialog(new EntryRequest(a, 0))) init();
   }

   @Override
   protected String getDialogTitle()
   {
      return "Erinnerungen";
   }

   @Override
   protected boolean isEditable()
   {
      return editable;
   }

   @Override
   protected String getOkText()
   {
      return editable ? "Erledigt" : null;
   }

   @Override
   protected boolean onConfirm()
   {
      int[] selected = list.getSelectedIndices();
      for (int i = 0; i < shown.size(); i++)
      {
         // Example: with three rows and rows 0 and 2 selected, only those two ids are removed;
         // with nothing selected, all three are removed.
         boolean remove = selected.length == 0;
         for (int k = 0; k < selected.length; k++)
         {
            if (selected[k] == i) remove = true;
         }
         if (remove) Appointment.removeById(((Appointment) shown.get(i)).id);
      }
      return true;
   }
}
