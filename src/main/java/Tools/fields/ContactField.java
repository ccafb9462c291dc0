package Tools.fields;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Tools.dialog.SelectionDialog;
import app.contacts.ContactHelper;
import app.model.ComboItem;

/**
 * Field for one contact: shows its name, "wählen" picks it from the contact list, "entfernen"
 * clears it. The id 0 means no contact.
 */
public class ContactField extends JPanel
{
	private final JTextField nameField;
	private int contactId;
	private String caption;

	public ContactField()
	{
		super(new BorderLayout(5, 0));
		nameField = new JTextField();
		nameField.setEditable(false);
		add(nameField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		JButton chooseButton = new JButton("wählen");
		chooseButton.addActionListener(new ContactFieldListener(this, true));
		buttons.add(chooseButton);
		JButton clearButton = new JButton("entfernen");
		clearButton.addActionListener(new ContactFieldListener(this, false));
		buttons.add(clearButton);
		add(buttons, BorderLayout.EAST);
		caption = "Kontakt";
	}

	/**
	 * Sets the caption shown above the field; the other values do not change the field.
	 */
	public void configure(String caption, boolean b1, boolean b2, boolean b3, int i, boolean b4)
	{
		this.caption = caption;
		setBorder(BorderFactory.createTitledBorder(caption));
	}

	public int getContactId()
	{
		return contactId;
	}

	public void setContactId(int id)
	{
		contactId = id;
		nameField.setText("");
		if (id <= 0)
		{
			return;
		}
		for (Object item : ContactHelper.contactNameList(true))
		{
			if (((ComboItem) item).id == id)
			{
				nameField.setText(item.toString());
			}
		}
	}

	final void choose()
	{
		Object chosen = new SelectionDialog(caption, ContactHelper.contactNameList(true), false, true).showDialog();
		if (chosen instanceof ComboItem)
		{
			setContactId(((ComboItem) chosen).id);
		}
	}
}
