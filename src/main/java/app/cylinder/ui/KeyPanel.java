/*
 * Edits keys of SV_SCHLUESSEL in the RecordPanel list and form, and opens their door and
 * cylinder-group assignments. Type choices come from KeyType and lock systems from LockSystem, the
 * latter reloaded in loadData. fillForm maps a Key onto the combos by index and id, saveForm maps
 * them back, and assign picks the link table for the pressed button.
 */
package app.cylinder.ui;

import app.cylinder.entity.Key;
import app.cylinder.entity.KeyType;
import app.cylinder.entity.LockSystem;
import app.model.ComboItem;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Reiter "Schluessel": Schluessel mit Art und Schliessanlage; weist ihnen die Tueren und
 * Zylindergruppen zu, die sie schliessen.
 */
public class KeyPanel extends RecordPanel
{
  private final JComboBox typeCombo=addField("Typ", new JComboBox());
  private final JTextField nameField=addField("Schlüsselbezeichnung", new JTextField());
  private final JTextField additionalNameField=addField("Zusatzbezeichnung", new JTextField());
  private final JComboBox systemCombo=addField("Schließanlage", new JComboBox());

  public KeyPanel()
  {
    super("SV_SCHLUESSEL");
  // One ComboItem list serves both the type combo and the coded column, so combo index i holds
  // type id i+1.
  ArrayList<ComboItem> keyTypes=new ArrayList<ComboItem>();

    for (KeyType keyType : KeyType.getAll())
    {
      keyTypes.add(new ComboItem(keyType.id, keyType.getName()));
      typeCombo.addItem(keyTypes.get(keyTypes.size()-1));
    }
    list.addCodedColumn("SCHLUESSELTYP", "Typ", true, keyTypes);
    list.addColumnWithHeader("BEZEICHNUNG", "Schlüsselbezeichnung", true);
    list.addColumnWithHeader("ZUSATZBEZEICHNUNG", "Zusatzbezeichnung", true);
    addButton("Türen", "/smp1/auswahlliste.png", "tueren");
    addButton("Zylindergruppen", "/smp1/auswahlliste.png", "gruppen");
  }

  @Override
  protected String getTitle()
  {
    return "Schlüssel";
  }

  /** markiert den Schluessel mit der ID und zeigt ihn im Formular */
  public final void selectKey(int keyId)
  {
    list.selectRowId(keyId);
  }

  @Override
  protected void loadData()
  {
  DefaultComboBoxModel model=new DefaultComboBoxModel();
  // The first entry stands for no lock system; its id stays 0, which saveForm writes as
  // lockSystemId.
  LockSystem none=new LockSystem();

    none.name="keine";
    model.addElement(none);
    for (LockSystem system : LockSystem.getAll())
      model.addElement(system);
    systemCombo.setModel(model);
    super.loadData();
  }

  void fillForm(int id)
  {
  Key key=id>0 ? Key.load(id) : null;

    if (key==null) key=new Key();
    // A new key has type 0, so max keeps the index at 0; type 3 selects index 2.
    typeCombo.setSelectedIndex(Math.max(key.type-1, 0));
    nameField.setText(key.name);
    additionalNameField.setText(key.additionalName);
    // Index 0 ("keine") stays selected when no listed system has the key's id, for example id 0 or
    // a system no longer in the list.
    systemCombo.setSelectedIndex(0);
    for (int i=1;i<systemCombo.getItemCount();i++)
    {
      if (((LockSystem) systemCombo.getItemAt(i)).id==key.lockSystemId) systemCombo.setSelectedIndex(i);
    }
  }

  int saveForm(int id)
  {
  // All stored fields are on the form, so a fresh Key carrying the given id is enough; an empty
  // name returns 0 and nothing is written.
  Key key=new Key();

    if (nameField.getText().trim().isEmpty())
    {
      Tools.messages.Dialogs.showMessage("Bitte geben Sie eine Bezeichnung für den Schlüssel an.");
      return 0;
    }
    key.id=id;
    key.type=((ComboItem) typeCombo.getSelectedItem()).id;
    key.name=nameField.getText();
    key.additionalName=additionalNameField.getText();
    key.lockSystemId=((LockSystem) systemCombo.getSelectedItem()).id;
    key.save();
    return key.id;
  }

  @Override
  void assign(String command, int keyId)
  {
    // Only "tueren" selects doors; any other command, here "gruppen", opens the cylinder groups.
    if (command.equals("tueren"))
      assignLinks("Dieser Schlüssel schließt folgende Türen", keyId, "SV_SCHLUESSEL_TUER", "ID_SCHLUESSEL", "SV_TUEREN", "ID_TUER");
    else
      assignLinks("Dieser Schlüssel schließt folgende Zylindergruppen", keyId, "SV_SCHLUESSEL_SCHLIESSGRUPPE", "ID_SCHLUESSEL", "SV_SCHLIESSGRUPPEN", "ID_SCHLIESSGRUPPE");
  }
}
