/*
 * Shows a single free-text notebook in a wrapping text area with a save button. The components are
 * built in loadContent, and refreshContent fills the text from Notizbuch.txt in the user
 * directory. save writes the text back as UTF-8 and confirms success with a message.
 */
package app.notes.gui;

import Control.AppPaths;
import Tools.fileutil.FileUtils;
import Tools.messages.Dialogs;

import app.main.ModuleFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modul "Notizbuch": ein freier Notiztext, gespeichert in der Datei Notizbuch.txt im
 * Benutzerverzeichnis.
 */
public class NotebookFrame extends ModuleFrame
{
	private JTextArea textArea;

	public NotebookFrame()
	{
	}

	@Override
	protected String getModuleTitle()
	{
		return "Notizbuch";
	}

	@Override
	protected void loadContent()
	{
		// The text area only exists after this runs, so refreshContent and save depend on
		// loadContent having been called first.
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JButton saveButton = new JButton("Speichern");
		saveButton.addActionListener(new SaveNotebookListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(saveButton);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	@Override
	protected void refreshContent()
	{
		String text = FileUtils.readTextFile(getFile(), "UTF-8");
		// A file that cannot be read gives null, which is shown as an empty notebook.
		textArea.setText(text == null ? "" : text);
	}

	@Override
	protected void onActivate(boolean enabled)
	{
	}

	private static File getFile()
	{
		return new File(AppPaths.getUserDirPath() + "Notizbuch.txt");
	}

	void save()
	{
		// The confirmation appears only when writeTextFile returns true.
		if (FileUtils.writeTextFile(getFile(), textArea.getText(), "UTF-8"))
		{
			Dialogs.showMessage("Das Notizbuch wurde gespeichert.");
		}
	}
}
