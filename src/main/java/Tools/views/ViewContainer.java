package Tools.views;

import Tools.gui.panels.BasePanel;

import java.util.ArrayList;

import javax.swing.JTabbedPane;

/**
 * Reiter für die Ansichten eines Moduls: initialize baut jede Ansicht (in der Reihenfolge von
 * addView), lädt ihre Daten und zeigt sie unter ihrem Titel.
 */
public final class ViewContainer extends JTabbedPane
{
   private ArrayList views = new ArrayList();

   public void addView(BasePanel view)
   {
      views.add(view);
   }

   public void initialize()
   {
      for (int i = 0; i < views.size(); i++)
      {
         BasePanel view = (BasePanel) views.get(i);
         view.open(null, true);
         addTab(view.getName(), view);
      }
   }
}
