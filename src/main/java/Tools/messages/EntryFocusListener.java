package Tools.messages;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.JTextField;

/**
 * Keeps the text of a field among its entries when the field loses the focus.
 */
final class EntryFocusListener extends FocusAdapter
{
	private final JTextField field;
	private final ArrayList<String> entries;

	EntryFocusListener(JTextField field, ArrayList<String> entries)
	{
		this.field = field;
		this.entries = entries;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		String text = field.getText().trim();
		if (!text.isEmpty() && !entries.contains(text))
		{
			entries.add(text);
		}
	}
}
