package app.cylinder.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Auswahl in der Zylinderliste: laedt den Zylinder, zeigt ihn im Formular mit seiner Schliessanlage
 * und fuellt die Listen der zugewiesenen Tueren, Schluessel und Gruppen.
 */
final class SelectionListener implements ListSelectionListener
{
  private final CylinderPanel panel;

  SelectionListener(CylinderPanel panel)
  {
    this.panel=panel;
  }

  public void valueChanged(ListSelectionEvent e)
  {
    if (e.getValueIsAdjusting()) return;

    panel.loadCurrentCylinder();
    panel.fillFields(panel.cylinder);
    if (panel.cylinder!=null) panel.selectCylinderSystem();
    panel.loadAssignments();
  }
}
