package app.cylinder.ui;

import app.cylinder.entity.CylinderGroup;

import javax.swing.JTextField;

/** Reiter "Zylindergruppen"; Zylinder und Schluessel ordnen ihre Reiter den Gruppen zu */
public class CylinderGroupPanel extends RecordPanel
{
  private final JTextField nameField=addField("Zylindergruppe", new JTextField());

  public CylinderGroupPanel()
  {
    super("SV_SCHLIESSGRUPPEN");
    list.addColumnWithHeader("BEZEICHNUNG", "Zylindergruppe", true);
  }

  @Override
  protected String getTitle()
  {
    return "Zylindergruppen";
  }

  /** markiert die Gruppe mit der ID und zeigt sie im Formular */
  public final void selectGroup(int groupId)
  {
    list.selectRowId(groupId);
  }

  void fillForm(int id)
  {
  CylinderGroup group=id>0 ? CylinderGroup.findById(id) : null;

    nameField.setText(group==null ? "" : group.name);
  }

  int saveForm(int id)
  {
  CylinderGroup group=new CylinderGroup();

    if (nameField.getText().trim().isEmpty())
    {
      Tools.messages.Dialogs.showMessage("Bitte geben Sie eine Bezeichnung für die Zylindergruppe an.");
      return 0;
    }
    group.id=id;
    group.name=nameField.getText();
    group.save();
    return group.id;
  }
}
