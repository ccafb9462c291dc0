/*
 * Edits doors of SV_TUEREN in a record list and form built on RecordPanel. fillForm shows the
 * selected door or empty fields. saveForm checks the name, writes the form into a Door and returns
 * its id, where 0 means nothing was saved.
 */
package app.cylinder.ui;

import app.cylinder.entity.Door;

import javax.swing.JTextField;

/** Reiter "Tueren": Tueren mit Raum; den Zylinder einer Tuer weist der Reiter "Zylinder" zu */
public class DoorPanel extends RecordPanel
{
  private final JTextField nameField=addField("Türbezeichnung", new JTextField());
  private final JTextField roomNameField=addField("Raum", new JTextField());
  private final JTextField roomNumberField=addField("Raum Nr.", new JTextField());

  public DoorPanel()
  {
    super("SV_TUEREN");
    list.addColumnWithHeader("BEZEICHNUNG", "Türbezeichnung", true);
    list.addColumnWithHeader("RAUM_BEZEICHNUNG", "Raum", true);
    list.addColumnWithHeader("RAUM_NR", "Raum Nr.", true);
  }

  @Override
  protected String getTitle()
  {
    return "Türen";
  }

  /** markiert die Tuer mit der ID und zeigt sie im Formular */
  public final void selectDoor(int doorId)
  {
    list.selectRowId(doorId);
  }

  void fillForm(int id)
  {
  Door door=id>0 ? Door.findById(id) : null;

    if (door==null) door=new Door();
    nameField.setText(door.name);
    roomNameField.setText(door.roomName);
    roomNumberField.setText(door.roomNumber);
  }

  int saveForm(int id)
  {
  // The stored door is loaded rather than built fresh, so its cylinderId, which this form does not
  // show, survives the save; an id whose row is gone becomes a new door.
  Door door=id>0 ? Door.findById(id) : null;

    if (nameField.getText().trim().isEmpty())
    {
      Tools.messages.Dialogs.showMessage("Bitte geben Sie eine Bezeichnung für die Tür an.");
      return 0;
    }
    if (door==null) door=new Door();
    door.name=nameField.getText();
    door.roomName=roomNameField.getText();
    door.roomNumber=roomNumberField.getText();
    door.save();
    return door.id;
  }
}
