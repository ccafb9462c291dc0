/*
 * Builds the key-data module on top of KeyModuleFrame. getModuleTitle supplies the module title,
 * and addPanels registers five panels, each with its own heading: cylinders, doors, keys, cylinder
 * groups and lock systems. The panels are registered in the order of the calls, and each one is a
 * fresh instance created at that moment.
 */
package app.keys.gui;

import app.cylinder.ui.CylinderGroupPanel;
import app.cylinder.ui.CylinderPanel;
import app.cylinder.ui.DoorPanel;
import app.cylinder.ui.KeyModuleFrame;
import app.cylinder.ui.KeyPanel;
import app.cylinder.ui.LockSystemPanel;

/** Modul "Schluesseldaten": Zylinder, Tueren, Schluessel, Zylindergruppen und Schliessanlagen */
public class KeyDataFrame extends KeyModuleFrame
{
  public KeyDataFrame()
  {
  }

  @Override
  protected String getModuleTitle()
  {
    return "Schlüsseldaten";
  }

  @Override
  protected void addPanels()
  {
    addPanel("Zylinder", new CylinderPanel());
    addPanel("Türen", new DoorPanel());
    addPanel("Schlüssel", new KeyPanel());
    addPanel("Zylindergruppen", new CylinderGroupPanel());
    addPanel("Schließanlagen", new LockSystemPanel());
  }
}
