package Tools.messages;

import java.awt.Component;

import javax.swing.JOptionPane;

import app.main.MainFrame;

/**
 * Message, question and input boxes. A null parent centres the box on the main window.
 */
public class Dialogs
{
	protected Dialogs()
	{
	}

	private static Component owner(Component parent)
	{
		return parent != null ? parent : MainFrame.getInstance();
	}

	public static void showMessage(String message)
	{
		showMessage(null, message);
	}

	public static void showMessage(Component parent, String message)
	{
		JOptionPane.showMessageDialog(owner(parent), message, "Hinweis", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showWarning(String message)
	{
		showWarning(null, message);
	}

	public static void showWarning(Component parent, String message)
	{
		JOptionPane.showMessageDialog(owner(parent), message, "Warnung", JOptionPane.WARNING_MESSAGE);
	}

	public static void showError(String message)
	{
		showError(null, message);
	}

	public static void showError(Component parent, String message)
	{
		JOptionPane.showMessageDialog(owner(parent), message, "Fehler", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * A yes/no question; true when the user answers yes.
	 */
	public static boolean confirm(String question)
	{
		Object[] options = {"Ja", "Nein"};
		return JOptionPane.showOptionDialog(owner(null), question, "Frage", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == JOptionPane.YES_OPTION;
	}

	/**
	 * The text the user entered, or null when cancelled.
	 */
	public static String askInput(Component parent, String prompt, String initialValue)
	{
		return (String) JOptionPane.showInputDialog(owner(parent), prompt, "Eingabe", JOptionPane.QUESTION_MESSAGE,
				null, null, initialValue);
	}
}
