/*
 * Runs on the event thread when findContactId's create-new choice is picked. It shows a contact
 * dialog for the searched name and opens the edit form when the dialog returns a positive continue
 * number. It sets result to the dialog's number only when the dialog was saved, then marks the
 * contacts frame for a new search.
 */
package app.importer;

import Tools.SwingTask;
import Tools.gui.view.ViewOpener;

import app.main.MainFrame;

import app.contacts.ContactHelper;
import app.contacts2.ContactDialog;
import app.contacts2.ContactEditForm;
import app.contacts2.ContactsFrame;

final class ContactEditTask extends SwingTask
{
  private String searchName;

  ContactEditTask(String name)
  {
    this.searchName = name;
  }

  @Override
  public final void run()
  {
    ContactDialog dialog = new ContactDialog(this.searchName);
    int id = dialog.getContinueNumber();
    if (id > 0) {
      ViewOpener.open(MainFrame.getInstance(), ContactEditForm.class, ContactHelper.getContactById(id), true, null);
    }

    if (dialog.isSaved()) {
      this.result = dialog.getNumber();
    }

    ContactsFrame.searchPending = true;
  }
}
