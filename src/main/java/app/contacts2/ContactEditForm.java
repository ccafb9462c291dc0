package app.contacts2;

import Layouts.FormularLayout;

import Tools.gui.view.ViewOpener;
import Tools.swing.AppHelper;

import app.contacts3.Contact;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Bearbeitung eines Kontaktes: Stammdaten, Anschrift / Kommunikation / Bank und Gruppen /
 * weitere Daten. Der Kontakt ist beim Öffnen bereits gespeichert (id > 0).
 */
public class ContactEditForm extends ViewOpener
{
	@Override
	protected String getTitle()
	{
		return "Kontakt bearbeiten";
	}

	@Override
	protected void createTabs()
	{
		addTab(new ContactDataTab());
		addTab(new ContactDetailsTab());
		addTab(new ContactGroupsTab());
	}

	@Override
	protected boolean saveChanges()
	{
		((Contact) getObject()).save(true);
		ContactsFrame.searchPending = true;
		return true;
	}

	/**
	 * Ein neu angelegter Kontakt wird beim Abbrechen wieder entfernt.
	 */
	@Override
	protected void deleteObject()
	{
		AppHelper.deleteById("KONTAKT_HAUPT", ((Contact) getObject()).id);
		ContactsFrame.searchPending = true;
	}

	/**
	 * Formular aus Beschriftungen und Feldern, je ein Paar pro Zeile
	 */
	static JPanel form(String[] labels, JComponent[] fields)
	{
		FormularLayout layout = new FormularLayout();
		layout.setLabelWidth(120);
		JPanel panel = new JPanel(layout);
		for (int i = 0; i < labels.length; i++)
		{
			panel.add(new JLabel(labels[i]));
			panel.add(fields[i]);
		}
		return panel;
	}
}
