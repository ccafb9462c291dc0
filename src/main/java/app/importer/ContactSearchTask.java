/*
 * Runs on the event thread for chooseContact. It shows the candidates in a selection dialog and
 * sets result to the chosen contact's id, including the pseudo ids -1 and -2; when no contact is
 * returned, result stays as it was.
 */
package app.importer;

import Tools.SwingTask;
import Tools.dialog.SelectionDialog;

import app.contacts3.Contact;

import java.util.ArrayList;

final class ContactSearchTask extends SwingTask
{
  private String searchName;
  private ArrayList candidates;

  ContactSearchTask(String name, ArrayList contacts)
  {
    this.searchName = name;
    this.candidates = contacts;
  }

  @Override
  public final void run()
  {
    SelectionDialog dialog = new SelectionDialog(this.searchName, this.candidates);
    Contact contact = (Contact)dialog.showDialog();
    if (contact != null)
      this.result = contact.id;
  }
}
