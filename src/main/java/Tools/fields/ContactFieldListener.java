/*
 * One listener class serves both ContactField buttons. With choose set it opens the contact
 * selection; otherwise it clears the field by setting id 0, which means no contact.
 */
package Tools.fields;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContactFieldListener implements ActionListener
{
	private final ContactField owner;
	private final boolean choose;

	ContactFieldListener(ContactField owner, boolean choose)
	{
		this.owner = owner;
		this.choose = choose;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (choose)
		{
			owner.choose();
		}
		else
		{
			owner.setContactId(0);
		}
	}
}
