/*
 * Settings module with a start-up checkbox stored in start.ini and two category flags held on the
 * shared app info object. loadContent builds the widgets and wires the save button, refreshContent
 * fills them from the file and the app info, and save writes both back. refreshContent and save
 * need loadContent to have run first. The save button follows the module's activation state.
 */
package app.calendar.gui;

import Control.AppPaths;
import Control.Main;
import Tools.fileutil.FileUtils;
import Tools.messages.Dialogs;

import app.main.ModuleFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Modul "Kalender-Einstellungen": ob der Kalender beim Programmstart geöffnet wird (start.ini
 * "start=Kalender", gilt ab dem nächsten Start) und welche Zusatz-Kategorien die Terminauswahl
 * (EntryFilter) in dieser Sitzung aufnimmt.
 */
public class CalendarSettingsFrame extends ModuleFrame
{
	private JCheckBox startBox;
	private JCheckBox firstOffsetBox;
	private JCheckBox secondOffsetBox;
	private JButton saveButton;

	public CalendarSettingsFrame()
	{
	}

	@Override
	protected String getModuleTitle()
	{
		return "Kalender-Einstellungen";
	}

	@Override
	protected void loadContent()
	{
		startBox = new JCheckBox("Beim Programmstart den Kalender öffnen");
		firstOffsetBox = new JCheckBox("Erste Zusatz-Kategorie (Offset 10) aufnehmen");
		secondOffsetBox = new JCheckBox("Zweite Zusatz-Kategorie (Offset 20) aufnehmen");
		saveButton = new JButton("Speichern");
		saveButton.addActionListener(new SaveCalendarSettingsListener(this));
		JPanel panel = new JPanel(new GridLayout(0, 1, 5, 5));
		panel.add(startBox);
		panel.add(firstOffsetBox);
		panel.add(secondOffsetBox);
		JPanel buttons = new JPanel();
		buttons.add(saveButton);
		panel.add(buttons);
		getContentPane().add(panel, BorderLayout.NORTH);
	}

	@Override
	protected void refreshContent()
	{
		HashMap ini = FileUtils.loadProperties(getIniFile(), null);
		// A missing or unreadable file, or any other start value, leaves the box unchecked. The
		// comparison ignores case, so start=kalender also counts.
		startBox.setSelected(ini != null && "Kalender".equalsIgnoreCase((String) ini.get("start")));
		firstOffsetBox.setSelected(Main.getAppInfo().firstOffsetEnabled);
		secondOffsetBox.setSelected(Main.getAppInfo().secondOffsetEnabled);
	}

	@Override
	protected void onActivate(boolean enabled)
	{
		saveButton.setEnabled(enabled);
	}

	private static File getIniFile()
	{
		return new File(AppPaths.getBaseDirPath() + "start.ini");
	}

	/**
	 * Schreibt die Zeile "start=Kalender" in die start.ini bzw. entfernt sie; die übrigen Zeilen
	 * bleiben.
	 */
	void save()
	{
		// The flags change in memory at once, before the file is touched, and they keep the new
		// values even if writing fails.
		Main.getAppInfo().firstOffsetEnabled = firstOffsetBox.isSelected();
		Main.getAppInfo().secondOffsetEnabled = secondOffsetBox.isSelected();
		String text = FileUtils.readTextFile(getIniFile(), null);
		StringBuilder sb = new StringBuilder();
		String[] lines = text == null ? new String[0] : text.split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			// The key is the text before the first '=', trimmed, so a line such as ' start = X' is
			// dropped as well. With no file, the new content holds only the optional start line.
			if (!lines[i].split("=")[0].trim().equals("start")) sb.append(lines[i]).append("\n");
		}
		if (startBox.isSelected()) sb.append("start=Kalender\n");
		if (FileUtils.writeTextFile(getIniFile(), sb.toString(), null))
		{
			Dialogs.showMessage("Die Kalender-Einstellungen wurden gespeichert.");
		}
	}
}
