package app.cylinder.ui;

/** Modul "Schluesselverwaltung": Ausgabe und Rueckgabe der Schluessel mit ihren Quittungen */
public class KeyManagementFrame extends KeyModuleFrame
{
  public KeyManagementFrame()
  {
  }

  @Override
  protected String getModuleTitle()
  {
    return "Schlüsselverwaltung";
  }

  @Override
  protected void addPanels()
  {
    addPanel("Ausgabe und Rückgabe", new KeyProtocolPanel());
  }
}
