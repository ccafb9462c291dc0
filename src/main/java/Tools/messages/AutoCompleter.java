package Tools.messages;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFormattedTextField;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * Remembers the entries typed into text fields and offers them again as completion (not in
 * password, formatted or read-only fields). A field is
 * known by the class of the window it sits in and its position there, so each field keeps its
 * own entries for the running session.
 */
public class AutoCompleter
{
	private static final HashMap<String, ArrayList<String>> ENTRIES = new HashMap<String, ArrayList<String>>();

	protected AutoCompleter()
	{
	}

	/**
	 * Installs the completion on the field, or on every text field inside the container.
	 */
	public static void install(Container container)
	{
		install(container, container.getClass().getName(), new int[1]);
	}

	private static void install(Container container, String key, int[] index)
	{
		if (container instanceof JTextField)
		{
			JTextField field = (JTextField) container;
			String fieldKey = key + "#" + index[0]++;
			if (field instanceof JPasswordField || field instanceof JFormattedTextField || !field.isEditable()
					|| field.getClientProperty(AutoCompleter.class) != null)
			{
				return;
			}
			ArrayList<String> entries = ENTRIES.get(fieldKey);
			if (entries == null)
			{
				entries = new ArrayList<String>();
				ENTRIES.put(fieldKey, entries);
			}
			field.putClientProperty(AutoCompleter.class, fieldKey);
			AutoCompleteDecorator.decorate(field, entries, false);
			field.addFocusListener(new EntryFocusListener(field, entries));
			return;
		}
		for (Component child : container.getComponents())
		{
			if (child instanceof Container)
			{
				install((Container) child, key, index);
			}
		}
	}
}
