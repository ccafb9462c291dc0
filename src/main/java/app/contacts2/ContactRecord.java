package app.contacts2;

import app.contacts.ContactHelper;
import app.model.ComboItem;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Eine Textzeile mit dem Kontaktfeld, dem sie zugeordnet wird
 */
public final class ContactRecord extends JPanel
{
	private final String text;
	private final JComboBox fieldCombo;

	public ContactRecord(String text, int fieldId)
	{
		super(new BorderLayout(10, 0));
		this.text = text;
		fieldCombo = new JComboBox(ContactHelper.contactFieldModel());
		ComboItem.selectById(fieldId, fieldCombo);
		add(new JLabel(text), BorderLayout.CENTER);
		add(fieldCombo, BorderLayout.EAST);
	}

	/**
	 * @return Feld-Code (id) und Text (name) der Zeile, null wenn nicht zugeordnet
	 */
	public ComboItem getSelectedItem()
	{
		int id = ComboItem.getSelectedId(fieldCombo);
		return id > 0 ? new ComboItem(id, text) : null;
	}
}
