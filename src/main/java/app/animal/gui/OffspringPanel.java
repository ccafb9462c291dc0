/*
 * Lists the children of the current animal in birth order, with text separators between them, and
 * shows the selected child's details. The two toolbar buttons add a child in one of two ways: pick
 * an existing animal, or create a new one. Both first check the current animal's birthOrder
 * through validateSex. Both then go through assignParent, which sets motherId or fatherId on the
 * child, saves it at once and reloads the list. Because saving happens right away, saveData has
 * nothing left to do.
 */
package app.animal.gui;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JList;
import javax.swing.LayoutStyle;

import app.animals.AnimalManager;
import app.animal.Animal;
import Tools.calendar.CalendarView;
import Tools.widgets.ToolBar;
import Tools.dialog.SelectionDialog;
import Tools.fileutil.NumberParser;
import Tools.gui.panels.BasePanel;
import Tools.gui.view.ViewOpener;
import Tools.messages.Dialogs;
import Tools.swing.AppHelper;

/**
 * Panel zum Anzeigen der Nachkommen eines Tieres
 * 
 */
public class OffspringPanel extends BasePanel
{
	private javax.swing.JButton existingButton;
	private javax.swing.JButton newButton;
	AnimalInfoPanel detailPanel;
	/**
	 * The model mixes Animal entries with String separators, which is why the selection listener
	 * checks for Animal.
	 */
	JList offspringList;
	private javax.swing.JScrollPane listScrollPane;
	private ToolBar toolBar;

	public OffspringPanel()
	{
		listScrollPane = new javax.swing.JScrollPane();
		offspringList = new javax.swing.JList();
		detailPanel = new app.animal.gui.AnimalInfoPanel();
		toolBar = new ToolBar();
		existingButton = new javax.swing.JButton();
		newButton = new javax.swing.JButton();
		offspringList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				Object selected = offspringList.getSelectedValue();
				// Selecting a separator string clears the detail panel instead of casting it.
				detailPanel.setAnimal(selected instanceof Animal ? (Animal)selected : null);
			}
		});
		listScrollPane.setViewportView(offspringList);

		toolBar.setRollover(true);
		existingButton.setIcon(new javax.swing.ImageIcon(OffspringPanel.this.getClass().getResource("/smp1/neu.png"))); // NOI18N
		existingButton.setText("Aus Bestand");
		existingButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		existingButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		existingButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (!validateSex())
					return;
				// Aus Bestand wählen
				Animal animal = (Animal)getEntity(); // aktuelles Tier
				// An empty candidate list ends the action with an error message before any dialog
				// opens. A cancelled selection dialog passes null on to assignParent, which
				// returns false without saving.
				ArrayList list = AnimalManager.findParentCandidates(animal);
				if (list.isEmpty()) {
					AppHelper.showErrorMessage(null, "Es existiert kein Tier im Bestand, dem noch kein Elternteil zugewiesen wurde.");
					return;
				}
				SelectionDialog dlg = new SelectionDialog("Nachkomme wählen", list);
				assignParent((Animal)dlg.showDialog());
			}
		});
		toolBar.add(existingButton);

		newButton.setIcon(new javax.swing.ImageIcon(OffspringPanel.this.getClass().getResource("/smp1/neu.png"))); // NOI18N
		newButton.setText("Neu Anlegen");
		newButton.setFocusable(false);
		newButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		newButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		newButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (!validateSex())
					return;
				// assignParent saves the child once with only the parent id set. The breed, owner
				// and name fields are copied from the parent afterwards, and the child is saved a
				// second time. The child form is then opened, and the current animal's form is
				// reopened on this panel to refresh it.
				Animal child = new Animal();
				Animal animal = (Animal)getEntity(); // aktuelles Tier
				boolean assigned = assignParent(child);
				// Neues Tier anlegen und speichern
				if (assigned) {
					// Daten des Elterntieres übernehmen
					child.breedId = animal.breedId;
					child.fixedOwner = animal.fixedOwner;
					child.fixedName = animal.fixedName;
					Animal entry = child;
					AnimalManager.saveAnimal(entry);
					// Dialog öffnen
					ViewOpener.open(null, "Nachkomme von "+animal.displayName(), AnimalFormPanel.class, child, true, null, true, true);
					// Ansicht aktualisieren
					ViewOpener.open(OffspringPanel.this, AnimalFormPanel.class, animal, false, OffspringPanel.class);
				}
			}
		});
		toolBar.add(newButton);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addComponent(listScrollPane, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
					.addComponent(toolBar, GroupLayout.PREFERRED_SIZE, 218, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(detailPanel, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
						.addComponent(toolBar, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(listScrollPane, GroupLayout.DEFAULT_SIZE, 403, Short.MAX_VALUE))
					.addComponent(detailPanel, GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE))
				.addContainerGap())
		);
	}

	/**
	 * Piüft das Geschlecht des aktuellen Tieres. Das Geschlecht muss bekannt sein, um Nachkommen zuweisen zu können.
	 * @return true, wenn das Geschlecht angegeben ist. Falls nicht wird ein Warnhinweis angezeigt und false zurückgegeben.
	 */
	final boolean validateSex()
	{
		// Änderung der allgemeinen Daten übernehmen
		savePanel(app.animal.gui.AnimalMainDataPanel.class);
		Animal animal = (Animal)getEntity();
		// birthOrder 0 or negative counts as unset and blocks both add actions.
		if (animal.birthOrder <= 0) {
			Dialogs.showWarning("Das Geschlecht dieses Tieres muss angegeben sein, um Nachkommen zuweisen zu können.");
			return false;
		}
		return true;
	}

	/**
	 * Fügt das angegebene Tier als Nachkommen des aktuellen Tieres ein.
	 * @param child Nachkomme (ohne Eltern)
	 * @return true, wenn die Zuweisung erfolgt ist, andernfalls false.
	 */
	private boolean assignParent(Animal child)
	{
		if (child == null)
			return false;
		Animal animal = (Animal)getEntity(); // aktuelles Tier
		// Mutter oder Vater zuweisen
		if (animal.birthOrder == 2) {
			child.motherId = animal.animalId;
		}
		else if (animal.birthOrder == 1 ||
				animal.birthOrder == 3) {
			child.fatherId = animal.animalId;
		}
		else
			return false;
		Animal entry = child;
		AnimalManager.saveAnimal(entry);
		// Reloading right after the save makes the new child appear in the list immediately.
		loadData();
		return true;
	}

	@Override
	protected final String getTitle()
	{
		return "Nachkommen";
	}

	/**
	 * Left empty because assignParent already saves every change as it happens.
	 */
	@Override
	protected final void saveData()
	{
	}

	@Override
	protected final void initPanel()
	{
		// Both add actions are disabled in read-only views, so assignParent can only be reached
		// when the panel is editable.
		existingButton.setEnabled(isEditable());
		newButton.setEnabled(isEditable());
	}

	@Override
	protected final void loadData()
	{
		Animal animal = (Animal)getEntity();
		// Detail-Panel initialisieren
		detailPanel.setAnimal(null);
		// Nachkommen in Liste anzeigen
		ArrayList offspring = AnimalManager.findChildren(animal);
		// ArrayList als Liste darstellen
		DefaultListModel model = new DefaultListModel();
		// addedFirst guards the age line. It prevents a second age line when a child's null
		// birthDate resets prevDate to null.
		boolean addedFirst = false;
		Calendar prevDate = null;
		if (offspring != null) {
			for (Animal child : (ArrayList<Animal>) offspring) {
				if (prevDate != null) {
					// Trennbalken bei mehr als einem Tag Versatz
					int prevDuration = CalendarView.countDays(prevDate,child.birthDate);
					if (prevDuration > 1) {
						String text = prevDuration+" Tage"; // Zwischenkalbezeit
						if ("Rind".equals(AnimalManager.species)) // Rinder?
							text = "ZKZ: "+text;
						model.addElement(text);
					}
				}
				else if (!addedFirst) {
					// Trennbalken nach Geburt
					int duration = CalendarView.countDays(animal.birthDate, child.birthDate);
					if (duration > 1) {
						String text = NumberParser.formatDecimal(duration/30.4375, 1) + " Monate"; // Lebensalter bei Geburt der Kinder
						if ("Rind".equals(AnimalManager.species)) // Rinder?
							text = "EKA: "+text;
						model.addElement(text);
						addedFirst = true;
					}
				}
				// The child is added after any separator, so each separator always sits above the
				// child it describes.
				prevDate = child.birthDate;
				model.addElement(child);
			}
		}
		offspringList.setModel(model);
	}
}
