/*
 * Module window that shows one chosen animal's ancestors as a tree and prints its pedigree from a
 * chosen template. Both toolbar buttons call runAction through PedigreeActionListener, and the
 * spinner calls generationsChanged through PedigreeGenerationsListener. The generation count is
 * kept in BreedingDocuments, so the tree depth and the printed pedigree share one value. Every
 * redraw goes through showPedigree.
 */
package app.animal.gui;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import Tools.dialog.ConfirmDialog;
import Tools.fileutil.FileUtils;
import Tools.widgets.ToolBar;
import app.animal.Animal;
import app.animals.AnimalManager;
import app.animals.BreedingDocuments;
import app.main.ModuleFrame;

/**
 * Modul "Abstammung": die Vorfahren eines Tieres als Baum und der Druck der Ahnentafel.
 */
public class PedigreeFrame extends ModuleFrame
{
	private JTree pedigreeTree;
	private JSpinner generationsSpinner;
	private JButton chooseButton;
	private JButton printButton;
	/**
	 * The selected animal; it is null until the first pick, and until then the tree keeps its
	 * placeholder and printing is refused.
	 */
	private Animal animal;

	public PedigreeFrame()
	{
		pedigreeTree = new JTree(new DefaultMutableTreeNode("Kein Tier gewählt"));
		// Starts at 6 with a range of 1 to 12; loadContent replaces the start value with the
		// stored setting.
		generationsSpinner = new JSpinner(new SpinnerNumberModel(6, 1, 12, 1));
		chooseButton = new JButton("Tier wählen");
		chooseButton.addActionListener(new PedigreeActionListener(this, false));
		printButton = new JButton("Ahnentafel drucken");
		printButton.addActionListener(new PedigreeActionListener(this, true));
		ToolBar toolBar = new ToolBar();
		toolBar.add(chooseButton);
		toolBar.add(new JLabel(" Generationen: "));
		toolBar.add(generationsSpinner);
		toolBar.add(printButton);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(pedigreeTree), BorderLayout.CENTER);
		pack();
	}

	@Override
	protected String getModuleTitle()
	{
		return "Abstammung";
	}

	@Override
	protected void loadContent()
	{
		// The value is set before the listener is added, so loading does not trigger
		// generationsChanged and write the setting straight back.
		generationsSpinner.setValue(Integer.valueOf(BreedingDocuments.getGenerations()));
		generationsSpinner.addChangeListener(new PedigreeGenerationsListener(this));
	}

	@Override
	protected void refreshContent()
	{
		showPedigree();
	}

	@Override
	protected void onActivate(boolean enabled)
	{
	}

	/**
	 * Wählt ein Tier (true: druckt dessen Ahnentafel).
	 */
	final void runAction(boolean print)
	{
		if (!print)
		{
			ParentPicker picker = new ParentPicker(false, false, false);
			if (ConfirmDialog.showDialog(picker))
			{
				// Picking replaces the current animal even when the lookup yields null; in that
				// case showPedigree returns early and the old tree stays visible.
				animal = AnimalManager.findById(picker.getSelectedId());
				showPedigree();
			}
			return;
		}
		if (animal == null)
		{
			Tools.messages.Dialogs.showMessage("Bitte zuerst ein Tier wählen.");
			return;
		}
		File file = FileUtils.openFileDialogForKey("Vorlage für die Ahnentafel wählen", false, "TierVorlagen");
		// Without a chosen file nothing is exported.
		if (file != null)
			BreedingDocuments.exportDocument(3, file, animal, null);
	}

	/**
	 * Übernimmt die Anzahl der Generationen für Baum und Ahnentafel.
	 */
	final void generationsChanged()
	{
		BreedingDocuments.setGenerations(((Integer) generationsSpinner.getValue()).intValue());
		showPedigree();
	}

	private void showPedigree()
	{
		if (animal == null)
			return;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(animal.toString());
		// The root is generation 0, so a count of G passes G-1, and addParents adds a level while
		// its count is at least 0; with G=2 the tree shows parents and grandparents.
		addParents(root, animal, BreedingDocuments.getGenerations() - 1);
		pedigreeTree.setModel(new DefaultTreeModel(root));
		// getRowCount grows as rows open, so this loop reaches and expands every level.
		for (int i = 0; i < pedigreeTree.getRowCount(); i++)
			pedigreeTree.expandRow(i);
	}

	private void addParents(DefaultMutableTreeNode node, Animal child, int generations)
	{
		// Depth is bounded by the generation count, so an animal that appears among its own
		// ancestors cannot recurse without end.
		if (generations < 0)
			return;
		Animal[] parents = {child.father(), child.mother()};
		String[] labels = {"Vater: ", "Mutter: "};
		for (int i = 0; i < 2; i++)
		{
			// Unknown parents are skipped, so a node may have one child or none.
			if (parents[i] == null)
				continue;
			DefaultMutableTreeNode parentNode = new DefaultMutableTreeNode(labels[i] + parents[i]);
			node.add(parentNode);
			addParents(parentNode, parents[i], generations - 1);
		}
	}
}
