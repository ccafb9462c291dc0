/*
 * Edits a Mating entity in a form. initPanel builds the widgets once, loadData copies the entity
 * into them, and saveData copies them back. The sire and dam buttons reach chooseParent through
 * PairingParentListener. chooseParent picks an animal from the stock, stores it on the mating,
 * runs saveData and then loadData, and reopens the inbreeding panel for the new pair. The
 * gestation period is read from and written to AnimalManager as one setting for the whole species,
 * not per mating.
 */
package app.animal.gui;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Layouts.FormularLayout;
import Tools.calendar.CalendarView;
import Tools.dialog.ConfirmDialog;
import Tools.fileutil.NumberParser;
import Tools.gui.panels.BasePanel;
import Tools.swing.AppHelper;
import Tools.widgets.DatePicker;
import app.animal.Animal;
import app.animal.Mating;
import app.animals.AnimalManager;

/**
 * Reiter "Paarung": Vater, Mutter, Paarungs- und Wurfdatum, Zuchtort und Tragzeit.
 */
public class PairingDataPanel extends BasePanel
{
	private JButton sireButton;
	private JButton damButton;
	private DatePicker matingDate;
	private DatePicker litterDate;
	private JTextField locationField;
	private JTextField gestationField;
	private JLabel expectedLabel;

	@Override
	protected String getTitle()
	{
		return "Paarung";
	}

	@Override
	protected void initPanel()
	{
		sireButton = new JButton();
		// Sex code 1 makes this button choose the sire; the dam button below passes 2.
		sireButton.addActionListener(new PairingParentListener(this, 1));
		damButton = new JButton();
		damButton.addActionListener(new PairingParentListener(this, 2));
		matingDate = new DatePicker();
		// The litter date and gestation widgets are created for every species, so loadData and
		// saveData can use them without checks, even though only mammals see them on the form.
		litterDate = new DatePicker();
		locationField = new JTextField();
		gestationField = new JTextField();
		expectedLabel = new JLabel();
		JPanel form = new JPanel();
		FormularLayout layout = new FormularLayout();
		layout.setLabelWidth(130);
		form.setLayout(layout);
		form.add(new JLabel(AnimalManager.maleLabel));
		form.add(sireButton);
		form.add(new JLabel(AnimalManager.femaleLabel));
		form.add(damButton);
		form.add(new JLabel("Paarungsdatum"));
		form.add(matingDate);
		form.add(new JLabel("Zuchtort"));
		form.add(locationField);
		// Litter date and gestation period belong to mammals only; birds use clutches.
		if (AnimalManager.isMammal())
		{
			form.add(new JLabel(AnimalManager.getBirthDateLabel()));
			form.add(litterDate);
			form.add(new JLabel("Tragzeit (Tage)"));
			form.add(gestationField);
			form.add(new JLabel("Erwarteter Termin"));
			form.add(expectedLabel);
		}
		setLayout(new java.awt.BorderLayout());
		add(form, java.awt.BorderLayout.NORTH);
	}

	@Override
	protected void loadData()
	{
		Mating mating = (Mating) getEntity();
		sireButton.setText(mating.sire != null ? mating.sire.toString() : "Wählen");
		damButton.setText(mating.dam != null ? mating.dam.toString() : "Wählen");
		matingDate.setDate(mating.matingDate);
		litterDate.setDate(mating.litterDate);
		locationField.setText(mating.location);
		// A blank gestation field means no positive period is stored.
		int days = AnimalManager.getGestationPeriod();
		gestationField.setText(days > 0 ? String.valueOf(days) : "");
		// An expected date is shown only when there is both a positive period and a mating date;
		// for example, a mating on 1 March with 63 days gives 3 May.
		expectedLabel.setText(days > 0 && mating.matingDate != null
				? AppHelper.formatDate(CalendarView.addToField(mating.matingDate, days, java.util.Calendar.DAY_OF_MONTH)) : "");
	}

	@Override
	protected void saveData()
	{
		Mating mating = (Mating) getEntity();
		mating.matingDate = matingDate.getDate();
		mating.litterDate = litterDate.getDate();
		mating.location = locationField.getText();
		// Only a positive parsed value replaces the stored period; any other result leaves it as
		// it was.
		int days = NumberParser.parseInt(gestationField.getText());
		if (days > 0)
			AnimalManager.setGestationPeriod(days);
	}

	/**
	 * Wählt das Vater- (1) oder Muttertier (2) aus dem Bestand.
	 */
	final void chooseParent(int sex)
	{
		// With all three flags false, dead and inactive animals are listed and no new animal can
		// be created; only setSex narrows the list.
		ParentPicker picker = new ParentPicker(false, false, false);
		picker.setSex(sex);
		if (!ConfirmDialog.showDialog(picker))
			return;
		Mating mating = (Mating) getEntity();
		// Without a selection the id is 0; a null animal clears the parent and stores id 0.
		Animal animal = AnimalManager.findById(picker.getSelectedId());
		if (sex == 1)
		{
			mating.sire = animal;
			mating.fatherId = animal != null ? animal.animalId : 0;
		}
		else
		{
			mating.dam = animal;
			mating.motherId = animal != null ? animal.animalId : 0;
		}
		// Saving first keeps the user's unsaved date and place edits, which loadData would
		// otherwise overwrite from the entity while it refreshes the button captions.
		saveData();
		loadData();
		// IK und AVK der gewählten Eltern neu berechnen
		((BasePanel) findPanel(InbreedingPanel.class)).open(mating, isEditable());
	}
}
