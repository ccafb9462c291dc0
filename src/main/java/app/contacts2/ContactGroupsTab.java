/*
 * Shows one checkbox per contact group, ticked when the contact is a member, and one editor panel
 * per additional field of the "Kontakte" set. saveData relies on the component order built by
 * loadData: checkbox i in groupsPanel belongs to groups.get(i). loadData must therefore run first,
 * and groupsPanel must hold nothing but these checkboxes.
 */
package app.contacts2;

import Layouts.VerticalLayout;

import Tools.gui.panels.BasePanel;
import Tools.variablefields.VariableEditorPanel;
import Tools.variablefields.VariableFieldStore;

import app.contacts3.Contact;
import app.contacts3.ContactGroup;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Gruppen-Zugehörigkeit und Zusatzfelder ("Kontakte") des Kontaktes
 */
final class ContactGroupsTab extends BasePanel
{
	private JPanel groupsPanel, fieldsPanel;
	private ArrayList<ContactGroup> groups;

	@Override
	protected String getTitle()
	{
		return "Gruppen / weitere Daten";
	}

	@Override
	protected void initPanel()
	{
		groupsPanel = new JPanel(new VerticalLayout());
		fieldsPanel = new JPanel(new VerticalLayout());
		setLayout(new GridLayout(1, 2, 10, 0));
		JScrollPane groupsScroll = new JScrollPane(groupsPanel);
		groupsScroll.setBorder(BorderFactory.createTitledBorder("Gruppen"));
		JScrollPane fieldsScroll = new JScrollPane(fieldsPanel);
		fieldsScroll.setBorder(BorderFactory.createTitledBorder("Weitere Daten"));
		add(groupsScroll);
		add(fieldsScroll);
	}

	@Override
	protected void loadData()
	{
		int id = getParentId();
		// Both panels are emptied before refilling, so reloading adds no duplicate rows.
		groupsPanel.removeAll();
		groups = ContactGroup.loadAll();
		ArrayList<ContactGroup> memberships = ContactGroup.findByContact(id);
		for (ContactGroup group : groups)
		{
			JCheckBox check = new JCheckBox(group.name);
			for (ContactGroup member : memberships)
			{
				// The OR keeps a tick once it is set; a group is ticked if any membership has its
				// id.
				check.setSelected(check.isSelected() || member.id == group.id);
			}
			groupsPanel.add(check);
		}
		fieldsPanel.removeAll();
		ArrayList fields = VariableFieldStore.loadFields("Kontakte", id);
		for (Object field : fields)
		{
			fieldsPanel.add(new VariableEditorPanel((Tools.variablefields.VariableEntry) field));
		}
		afterRefresh();
	}

	/**
	 * Übernimmt die Zusatzfelder in den Kontakt und speichert die Gruppen-Zugehörigkeit.
	 */
	@Override
	protected void saveData()
	{
		Contact contact = (Contact) getEntity();
		// All memberships are removed first and then re-added for each ticked box, so unticked
		// groups end up without a membership.
		ContactGroup.clearMemberships(contact.id);
		for (int i = 0; i < groups.size(); i++)
		{
			if (((JCheckBox) groupsPanel.getComponent(i)).isSelected())
			{
				ContactGroup.addMembership(contact.id, groups.get(i).id);
			}
		}
		// The additional fields are only collected into contact.variableFields here; this method
		// stores nothing for them itself.
		contact.variableFields = new ArrayList();
		for (int i = 0; i < fieldsPanel.getComponentCount(); i++)
		{
			contact.variableFields.add(((VariableEditorPanel) fieldsPanel.getComponent(i)).getVariable());
		}
	}
}
