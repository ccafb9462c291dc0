package app.animal.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import app.animal.Animal;

/**
 * Zeigt die Angaben eines Tieres (Abstammung, Alter, Daten) als HTML an.
 */
public class AnimalInfoPanel extends JPanel
{
	private JTextPane textPane;

	public AnimalInfoPanel()
	{
		textPane = new JTextPane();
		textPane.setContentType("text/html");
		textPane.setEditable(false);
		setLayout(new BorderLayout());
		add(new JScrollPane(textPane), BorderLayout.CENTER);
	}

	/**
	 * null leert die Anzeige.
	 */
	public void setAnimal(Animal animal)
	{
		if (animal == null)
			textPane.setText("");
		else
			animal.showDetails(textPane);
	}
}
