/*
 * First-start dialog in which the user picks or types the species and may name the sexes. The OK
 * button calls accept through StartWindowOkListener. accept stores the choices in AnimalManager,
 * reloads its settings and disposes the dialog, which is the only way shown here to close it.
 */
package app.animal.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.animals.AnimalManager;

/**
 * Erster Start: Auswahl der Tierart und der Bezeichnungen der Geschlechter.
 */
public class StartWindow extends JDialog
{
	/**
	 * These are only the offered choices; the editable combo also accepts any typed species.
	 */
	private static final String[] SPECIES = {"Hund", "Katze", "Pferd", "Rind", "Schwein", "Kaninchen", "Taube",
			"Brieftaube", "Ziervogel", "Rassegeflügel", "Sonstige Geflügel", "Schlangen", "Sonstige Reptilien", "Fische"};

	private JComboBox speciesCombo;
	private JTextField maleField;
	private JTextField femaleField;
	private JTextField unknownField;

	/**
	 * Modal, damit die Tierart feststeht, bevor das Hauptfenster aufgebaut wird.
	 */
	public StartWindow()
	{
		super((java.awt.Frame) null, "Tierart wählen", true);
		// Closing the window does nothing, so the dialog ends only through accept with a non-blank
		// species.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		speciesCombo = new JComboBox(SPECIES);
		speciesCombo.setEditable(true);
		maleField = new JTextField();
		femaleField = new JTextField();
		unknownField = new JTextField();
		JPanel form = new JPanel(new GridLayout(0, 2, 8, 8));
		form.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		form.add(new JLabel("Tierart"));
		form.add(speciesCombo);
		form.add(new JLabel("Bezeichnung männlich (optional)"));
		form.add(maleField);
		form.add(new JLabel("Bezeichnung weiblich (optional)"));
		form.add(femaleField);
		form.add(new JLabel("Bezeichnung unbekannt (optional)"));
		form.add(unknownField);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new StartWindowOkListener(this));
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		getContentPane().add(new JLabel("  Welche Tierart möchten Sie verwalten?"), BorderLayout.NORTH);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Speichert Tierart und Bezeichnungen und lädt die Einstellungen neu.
	 */
	final void accept()
	{
		Object selected = speciesCombo.getSelectedItem();
		String species = selected == null ? "" : selected.toString().trim();
		// With a blank species the dialog stays open and nothing is stored.
		if (species.isEmpty())
			return;
		AnimalManager.setDefaultSpecies(species);
		// Blank labels are not stored, so whatever AnimalManager already holds for the species is
		// kept.
		if (!maleField.getText().trim().isEmpty())
			AnimalManager.setMaleLabel(species, maleField.getText().trim());
		if (!femaleField.getText().trim().isEmpty())
			AnimalManager.setFemaleLabel(species, femaleField.getText().trim());
		if (!unknownField.getText().trim().isEmpty())
			AnimalManager.setUnknownLabel(species, unknownField.getText().trim());
		// Reloads after all setters have run, so the settings read afterwards contain the new
		// species and labels.
		AnimalManager.loadSettings(null);
		// Disposing ends the modal wait of whoever showed this dialog.
		dispose();
	}
}
