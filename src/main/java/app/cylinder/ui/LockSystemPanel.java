/*
 * Edits lock systems of SV_SCHLIESSANLAGEN in the RecordPanel list and form; saveForm returns the
 * saved id, or 0 when the name is empty.
 */
package app.cylinder.ui;

import app.cylinder.entity.LockSystem;

import javax.swing.JTextField;

/** Reiter "Schliessanlagen": die Anlagen, die Zylinder und Schluessel waehlen */
public class LockSystemPanel extends RecordPanel
{
  private final JTextField nameField=addField("Schließanlage", new JTextField());

  public LockSystemPanel()
  {
    super("SV_SCHLIESSANLAGEN");
    list.addColumnWithHeader("BEZEICHNUNG", "Schließanlage", true);
  }

  @Override
  protected String getTitle()
  {
    return "Schließanlagen";
  }

  void fillForm(int id)
  {
    // load never returns null, so an id of 0 or a missing row simply clears the field.
    nameField.setText(LockSystem.load(id).name);
  }

  int saveForm(int id)
  {
  LockSystem system=new LockSystem();

    if (nameField.getText().trim().isEmpty())
    {
      Tools.messages.Dialogs.showMessage("Bitte geben Sie eine Bezeichnung für die Schließanlage an.");
      return 0;
    }
    system.id=id;
    system.name=nameField.getText();
    system.save();
    return system.id;
  }
}
