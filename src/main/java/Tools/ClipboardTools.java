/*
 * Puts text on the system clipboard through one static call; the class holds no state and cannot
 * be instantiated.
 */
package Tools;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the system clipboard.
 */
public final class ClipboardTools
{
	private ClipboardTools()
	{
	}

	public static void copy(String text)
	{
		// A null text is copied as empty, and the selection is also its own clipboard owner.
		StringSelection selection = new StringSelection(text == null ? "" : text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
