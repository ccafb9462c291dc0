/*
 * Prints the contacts selected in the frame's list, or all shown contacts when none are selected.
 * It passes their ids and the file chosen in the template panel to
 * AppHelper.exportContactsToDocument.
 */
package app.contacts2;

import Tools.swing.AppHelper;
import Tools.template.TemplatePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Druckt die ausgewählten Kontakte (ohne Auswahl alle angezeigten) mit der gewählten
 * Listen-Vorlage.
 */
final class PrintListener implements ActionListener
{
	private final ContactsFrame frame;
	private final TemplatePanel template;

	PrintListener(ContactsFrame frame, ContactsFrame owner, TemplatePanel template)
	{
		this.frame = frame;
		this.template = template;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		AppHelper.exportContactsToDocument(frame.contactList.getSelectedOrAllIds(), template.selectedFile());
	}
}
