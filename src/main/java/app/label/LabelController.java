/*
 * Shows a read-only table of article label counts taken from the frame's counts map, with a
 * toolbar and a print section of templates. The toolbar listeners call back into the handlers of
 * this class. Each handler changes the shared map held by the frame and then calls refreshCounts.
 * refreshCounts rebuilds the table rows and articleIds together, so row i always belongs to
 * articleIds entry i. selectedId depends on that alignment.
 */
package app.label;

import Control.AppPaths;
import Control.Main;
import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;
import Tools.messages.Dialogs;
import Tools.template.TemplatePanel;
import shop.article.Article;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTitledPanel;

/**
 * Artikel-Etiketten (nur mit Faktura): die Mengenliste, die das Artikel-Modul mit addCounts füllt,
 * und der Druck in eine Etiketten-Vorlage des Faktura-Ordners.
 */
public final class LabelController extends JPanel
{
	/**
	 * Owner of the counts map; every handler here reads and mutates the map the frame returns.
	 */
	LabelManagerFrame frame;
	JSpinner emptyCountSpinner;
	/**
	 * The table shows the model directly without a row sorter, so a selected view row equals its
	 * model row and its articleIds index.
	 */
	private JTable countTable;
	private DefaultTableModel countModel;
	/** Artikel-Ids in der Reihenfolge der Tabellenzeilen */
	private ArrayList articleIds = new ArrayList();

	@SuppressWarnings({"rawtypes", "unchecked"})
	public LabelController(LabelManagerFrame f)
	{
		frame = f;
		countModel = new DefaultTableModel(new Object[] {"Artikel-Nr.", "Bezeichnung", "Anzahl"}, 0);
		countTable = new JTable(countModel);
		// DefaultTableModel reports Object as the class of every column, so removing the Object
		// editor makes all cells non-editable; counts change only through the input dialog.
		countTable.setDefaultEditor(Object.class, null);
		// Number of blank labels to skip at the start of the sheet: starts at 0 and steps by 1
		// within 0 to 100.
		emptyCountSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(createButton("Anzahl ändern", "/smp1/bearbeiten.png", new CountChangeListener(this)));
		toolBar.add(createButton("Entfernen", "/smp1/loeschen.png", new RemoveEntryListener(this)));
		toolBar.add(createButton("Liste leeren", "/smp1/leeren.png", new ClearListListener(this)));
		toolBar.add(createButton("Aktualisieren", "/smp1/aktualisieren.png", new RefreshCountsListener(this)));
		toolBar.add(createButton("Hilfe", "/smp1/hilfe.png", new LabelHelpListener(this)));

		// Print templates come from the Faktura subdirectory, and load() fills the template panel
		// before it is placed below the table.
		File folder = new File(AppPaths.getSubDirPath("Faktura"));
		TemplatePanel templates = new TemplatePanel(folder, "Etiketten", null);
		templates.load();
		JPanel printPanel = new JPanel(new BorderLayout());
		JPanel optionPanel = new JPanel();
		optionPanel.add(new JLabel("leere Etiketten am Anfang:"));
		optionPanel.add(emptyCountSpinner);
		optionPanel.add(createButton("Drucken", "/smp1/drucken.png", new LabelPrintListener(this, templates)));
		printPanel.add(templates, BorderLayout.CENTER);
		printPanel.add(optionPanel, BorderLayout.SOUTH);

		JXTitledPanel titledPanel = new JXTitledPanel("Artikel-Etiketten");
		titledPanel.getContentContainer().setLayout(new BorderLayout());
		titledPanel.getContentContainer().add(toolBar, BorderLayout.NORTH);
		titledPanel.getContentContainer().add(new JScrollPane(countTable), BorderLayout.CENTER);
		titledPanel.getContentContainer().add(printPanel, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(titledPanel, BorderLayout.CENTER);
		// The first fill of the table runs last, after frame, countModel and articleIds are all
		// set, because refreshCounts uses all three.
		refreshCounts();
	}

	private JButton createButton(String text, String icon, ActionListener listener)
	{
		JButton button = new JButton(text, new ImageIcon(getClass().getResource(icon)));
		// The buttons take no focus, so clicking one leaves focus and selection in the table.
		button.setFocusable(false);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Zeigt die Mengenliste des Moduls an.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	void refreshCounts()
	{
		// Both the rows and the id list are cleared together, so the following loop rebuilds them
		// in step.
		countModel.setRowCount(0);
		articleIds.clear();
		HashMap counts = frame.getCounts();
		// With no map, the table stays empty and articleIds stays empty.
		if (counts == null) return;
		Iterator it = counts.keySet().iterator();
		while (it.hasNext())
		{
			// Rows follow the HashMap key order, not the order in which articles were added.
			Integer id = (Integer) it.next();
			Article article = Article.findById(id);
			articleIds.add(id);
			// An article that Article.findById no longer finds still gets a row, with blank number
			// and name, so the id list stays aligned with the rows.
			countModel.addRow(new Object[] {article == null ? "" : article.articleNumber, article == null ? "" : article.name, counts.get(id)});
		}
	}

	/**
	 * Id des gewählten Artikels, null ohne Auswahl
	 */
	private Integer selectedId()
	{
		int row = countTable.getSelectedRow();
		if (row < 0)
		{
			// With nothing selected, the user is told and null is returned, and every caller then
			// stops without changing the map.
			Dialogs.showMessage("Kein Artikel ausgewählt.");
			return null;
		}
		return (Integer) articleIds.get(row);
	}

	/**
	 * Anzahl der Etiketten des gewählten Artikels ändern
	 */
	@SuppressWarnings("unchecked")
	void changeCountActionPerformed(ActionEvent ae)
	{
		Integer id = selectedId();
		if (id == null) return;
		// The prompt is prefilled with the current count of the selected article.
		String input = Dialogs.askInput(this, "Anzahl der Etiketten", String.valueOf(frame.getCounts().get(id)));
		// A null input means the dialog was cancelled, and the map is left unchanged.
		if (input == null) return;
		int count = NumberParser.parseInt(input);
		// A positive value replaces the count, and zero or below removes the article. For example,
		// entering 0 drops its row after the refresh.
		if (count > 0) frame.getCounts().put(id, count);
		else frame.getCounts().remove(id);
		refreshCounts();
	}

	/**
	 * Gewählten Artikel aus der Liste entfernen
	 */
	void removeActionPerformed(ActionEvent ae)
	{
		Integer id = selectedId();
		if (id == null) return;
		frame.getCounts().remove(id);
		refreshCounts();
	}

	/**
	 * Liste leeren
	 */
	void clearListActionPerformed(ActionEvent ae)
	{
		// A null map skips the confirmation; the table is rebuilt afterwards even when the user
		// declines.
		if (frame.getCounts() != null && Dialogs.confirm("Alle Artikel aus der Etiketten-Liste entfernen?"))
		{
			frame.getCounts().clear();
		}
		refreshCounts();
	}

	void refreshActionPerformed(ActionEvent ae)
	{
		refreshCounts();
	}

	void helpActionPerformed(ActionEvent ae)
	{
		// Opens the label help PDF whose path Main.getHelpPath resolves.
		FileUtils.execCommand(Main.getHelpPath("Hilfe Etiketten.pdf"), null, true, true, false);
	}
}
