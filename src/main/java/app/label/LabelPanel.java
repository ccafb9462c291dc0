/*
 * Edits the labels of the current compilation. A JTable shows the Template model, and an editor to
 * the right is attached to the same Template instance. The toolbar, the combo box and the table
 * listeners forward to the package methods here. Each method works on a label through Template and
 * then calls template.refresh, which reloads the labels from the database. Switching the combo
 * entry changes the compilation, which also reloads the table.
 */
package app.label;

import Tools.messages.Dialogs;
import Tools.swing.AppHelper;
import app.label.model.LabelData;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.jdesktop.swingx.JXTitledPanel;

/**
 * Die Etiketten-Zusammenstellung: Liste der Etiketten mit Anlegen, Bearbeiten und Löschen,
 * daneben die Vorlagen zum Drucken.
 */
public final class LabelPanel extends JPanel
{
	/**
	 * Shared by the table and the template editor, so a reload appears in both.
	 */
	private Template template;
	private JTable labelTable;
	JComboBox compilationCombo;

	public LabelPanel()
	{
		template = new Template();
		labelTable = new JTable(template);
		labelTable.addMouseListener(new LabelTableMouseListener(this));
		compilationCombo = new JComboBox();
		// The combo is editable, so a new compilation name can be typed. The empty first entry
		// selects the unnamed compilation, because setCompilation turns blank names into null.
		compilationCombo.setEditable(true);
		compilationCombo.addItem("");
		for (Object name : AppHelper.getLabelGroupNames())
		{
			compilationCombo.addItem(name);
		}
		// The listener is attached only after the items are added, so filling the combo fires no
		// compilationChanged.
		compilationCombo.addActionListener(new CompilationListener(this));

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(createButton("Neu", "/smp1/neu.png", new NewLabelListener(this)));
		toolBar.add(createButton("Bearbeiten", "/smp1/bearbeiten.png", new EditLabelListener(this)));
		toolBar.add(createButton("Löschen", "/smp1/loeschen.png", new DeleteLabelListener(this)));
		toolBar.addSeparator();
		toolBar.add(new JLabel("Zusammenstellung: "));
		toolBar.add(compilationCombo);

		JXTitledPanel listPanel = new JXTitledPanel("Etiketten-Zusammenstellung");
		listPanel.getContentContainer().setLayout(new BorderLayout());
		listPanel.getContentContainer().add(toolBar, BorderLayout.NORTH);
		listPanel.getContentContainer().add(new JScrollPane(labelTable), BorderLayout.CENTER);

		LabelTemplateEditor editor = new LabelTemplateEditor();
		editor.attach(template);
		setLayout(new BorderLayout());
		add(listPanel, BorderLayout.CENTER);
		add(editor, BorderLayout.EAST);
	}

	private JButton createButton(String text, String icon, ActionListener listener)
	{
		JButton button = new JButton(text, new ImageIcon(getClass().getResource(icon)));
		button.setFocusable(false);
		button.addActionListener(listener);
		return button;
	}

	public final Template getTemplate()
	{
		return template;
	}

	void newLabel(ActionEvent e)
	{
		// The new label is not stored yet; the table is reloaded only when editLabel returns true.
		if (LabelTextDialog.editLabel(template.newLabel()))
		{
			template.refresh();
		}
	}

	void editLabel(ActionEvent e)
	{
		int row = labelTable.getSelectedRow();
		if (row < 0)
		{
			Dialogs.showMessage("Kein Etikett ausgewählt.");
			return;
		}
		// The view row is converted to a model row so it matches Template's list even if the table
		// gets sorted.
		LabelTextDialog.editLabel(template.getLabel(labelTable.convertRowIndexToModel(row)));
		// The table is reloaded whatever editLabel returned, unlike newLabel.
		template.refresh();
	}

	void deleteLabels(ActionEvent e)
	{
		int[] rows = labelTable.getSelectedRows();
		// Without a selection no question is asked. For example, three selected rows produce "3
		// Etiketten wirklich löschen?".
		if (rows.length == 0 || !Dialogs.confirm(rows.length + " Etiketten wirklich löschen?"))
		{
			return;
		}
		for (int row : rows)
		{
			// Template's list stays unchanged until refresh, so each model index still points to
			// the intended label during the loop.
			template.getLabel(labelTable.convertRowIndexToModel(row)).delete();
		}
		template.refresh();
	}

	void compilationChanged(ActionEvent e)
	{
		// In an editable combo the selected item can be typed text; setCompilation trims it and
		// maps blanks to null.
		template.setCompilation((String) compilationCombo.getSelectedItem());
	}

	void labelTableClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2)
		{
			// Only a double click opens the editor, and the event itself is not needed by
			// editLabel.
			editLabel(null);
		}
	}
}
