/*
 * Shows a note before printing, with a checkbox that hides the note in future. On confirm, the
 * setting NO_PRINT_INFO_DIALOG is stored when the box is ticked, and onConfirm always returns
 * true.
 */
package app.printing.gui;

import Control.database.Settings;
import Tools.dialog.SettingsPanelBase;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Hinweis vor dem Drucken: das Dokument wird aus der Vorlage erstellt und im Textprogramm
 * geöffnet, wo es geprüft und gedruckt wird.
 */
public final class PrintInfoDialog extends SettingsPanelBase
{
	private JCheckBox hideCheckBox;

	public PrintInfoDialog()
	{
		hideCheckBox = new JCheckBox("Diesen Hinweis nicht mehr anzeigen");
		JLabel textLabel = new JLabel("<html>Das Dokument wird jetzt aus der Druckvorlage erstellt und anschließend "
				+ "im Textprogramm (OpenOffice / LibreOffice) geöffnet.<br><br>Bitte prüfen Sie dort die Daten, "
				+ "bevor Sie das Dokument drucken oder versenden. Änderungen an der Vorlage selbst nehmen Sie "
				+ "im Vorlagen-Ordner vor.</html>");
		setLayout(new BorderLayout(0, 10));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(textLabel, BorderLayout.CENTER);
		add(hideCheckBox, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(450, 220));
	}

	@Override
	protected String getDialogTitle()
	{
		return "Hinweis zum Drucken";
	}

	@Override
	protected String getOkText()
	{
		return "Weiter";
	}

	@Override
	protected boolean onConfirm()
	{
		if (hideCheckBox.isSelected())
		{
			// Only a ticked box writes the setting; leaving the box unticked never sets the value
			// back to false.
			Settings.setValue("NO_PRINT_INFO_DIALOG", Boolean.TRUE);
		}
		// Returning true accepts the confirmation in every case, so the checkbox never blocks it.
		return true;
	}
}
