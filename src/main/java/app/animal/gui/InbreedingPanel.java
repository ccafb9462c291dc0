/*
 * Shows the inbreeding coefficient (IK) and ancestor-loss coefficient (AVK) for the animal or
 * mating bound to the panel. The results appear as header labels, an HTML evaluation, a chart tab
 * and a common-ancestor table. The constructor only builds the empty tab layout. initPanel adds
 * the custom breeding-value fields, but only for animals. loadData runs a fresh
 * InbreedingCalculator and pushes its results into every view. The generation button changes a
 * static limit on InbreedingCalculator and reruns loadData, and saveData only flushes the custom
 * fields.
 */
package app.animal.gui;

import Layouts.VerticalLayout;

import javax.swing.JTable;

import app.animals.AnimalManager;
import app.animals.InbreedingCalculator;
import app.animal.Animal;
import app.animal.Mating;
import Control.LookAndFeelSettings;
import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;
import Tools.gui.panels.BasePanel;
import Tools.swing.AppHelper;
import Tools.swing.FormattedCellRenderer;
import Tools.variablefields.VariableFieldListPanel;

/**
 * Panel zur Anzeige von IK (Inzuchtkoeffizient) und AVK
 * 
 */
public class InbreedingPanel extends BasePanel
{
	private javax.swing.JButton generationsButton;
	private javax.swing.JTextPane evaluationPane;
	private javax.swing.JLabel methodLabel;
	private javax.swing.JLabel formulaLink;
	private javax.swing.JScrollPane evaluationScroll;
	private javax.swing.JTabbedPane tabs;
	private javax.swing.JLabel avkLabel;
	private javax.swing.JLabel ikLabel;
	private javax.swing.JPanel chartTab;
	private javax.swing.JPanel footerPanel;
	private javax.swing.JPanel valuesTab;
	private javax.swing.JPanel tableTab;
	private javax.swing.JPanel topPanel;
	private javax.swing.JPanel evaluationHeader;
	private javax.swing.JPanel chartContainer;
	private org.jdesktop.swingx.JXTitledPanel evaluationPanel;
	private javax.swing.JPanel valuesContent;
	private org.jdesktop.swingx.JXTitledPanel valuesPanel;
	private org.jdesktop.swingx.JXTable table;
	private javax.swing.JScrollPane tableScroll;
	/**
	 * Created in initPanel only when the entity is an Animal and null for matings, so every later
	 * use checks for null first.
	 */
	private Tools.variablefields.VariableFieldListPanel customFieldsPanel;
	
	public InbreedingPanel()
	{
		tabs = new javax.swing.JTabbedPane();
		valuesTab = new javax.swing.JPanel();
		valuesPanel = new org.jdesktop.swingx.JXTitledPanel();
		valuesContent = new javax.swing.JPanel();
		evaluationPanel = new org.jdesktop.swingx.JXTitledPanel();
		evaluationHeader = new javax.swing.JPanel();
		evaluationScroll = new javax.swing.JScrollPane();
		evaluationPane = new javax.swing.JTextPane();
		chartTab = new javax.swing.JPanel();
		chartContainer = new javax.swing.JPanel();
		tableTab = new javax.swing.JPanel();
		tableScroll = new javax.swing.JScrollPane();
		table = new org.jdesktop.swingx.JXTable();
		topPanel = new javax.swing.JPanel();
		generationsButton = new javax.swing.JButton();
		ikLabel = new javax.swing.JLabel();
		avkLabel = new javax.swing.JLabel();
		footerPanel = new javax.swing.JPanel();
		methodLabel = new javax.swing.JLabel();
		formulaLink = new javax.swing.JLabel();

		setLayout(new java.awt.BorderLayout());

		tabs.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);
		tabs.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N

		valuesTab.setLayout(new java.awt.GridLayout(1, 0));

		valuesPanel.setTitle("Zuchtwerte");
		valuesPanel.getContentContainer().setLayout(new java.awt.BorderLayout());

		valuesContent.setLayout(new java.awt.BorderLayout());
		valuesPanel.getContentContainer().add(valuesContent, java.awt.BorderLayout.CENTER);

		valuesTab.add(valuesPanel);

		evaluationPanel.setTitle("Auswertung");
		evaluationPanel.getContentContainer().setLayout(new java.awt.BorderLayout());

		VerticalLayout verticalLayout = new VerticalLayout();
		verticalLayout.setGap(10);
		evaluationHeader.setLayout(verticalLayout);
		evaluationPanel.getContentContainer().add(evaluationHeader, java.awt.BorderLayout.NORTH);

		evaluationPane.setContentType("text/html"); // NOI18N
		evaluationPane.setEditable(false);
		evaluationScroll.setViewportView(evaluationPane);

		evaluationPanel.getContentContainer().add(evaluationScroll, java.awt.BorderLayout.CENTER);

		valuesTab.add(evaluationPanel);

		// The first tab holds two side-by-side panels through the one-row GridLayout of valuesTab:
		// custom breeding-value fields and the HTML evaluation; initPanel may remove the first of
		// them.
		tabs.addTab("Zuchtwerte / Berechnung IK & AVK",new javax.swing.ImageIcon(InbreedingPanel.this.getClass().getResource("/ico/stift28.png")), valuesTab); // NOI18N

		chartTab.setLayout(new java.awt.BorderLayout());

		// loadData clears and refills this container on each run, so it holds exactly one chart at
		// a time.
		chartContainer.setLayout(new java.awt.BorderLayout());
		chartTab.add(chartContainer, java.awt.BorderLayout.CENTER);

		tabs.addTab("Grafik: IK-Zusammensetzung", new javax.swing.ImageIcon(InbreedingPanel.this.getClass().getResource("/ico/kreisdiagramm24.png")), chartTab); // NOI18N

		tableTab.setLayout(new java.awt.BorderLayout());

		// Starts empty. loadData replaces the model with the calculator's.
		table.setModel(new javax.swing.table.DefaultTableModel(
			new Object [][] {
				
			},
			new String [] {

			}
		));
		table.setEditable(false);
		tableScroll.setViewportView(table);
		
		tableTab.add(tableScroll, java.awt.BorderLayout.CENTER);

		tabs.addTab("Tabelle: IK Gemeinsame Vorfahren", tableTab); // NOI18N

		add(tabs, java.awt.BorderLayout.CENTER);

		topPanel.setPreferredSize(new java.awt.Dimension(399, 40));
		topPanel.setLayout(new java.awt.GridLayout(1, 3));

		generationsButton.setText("Anzahl Generationen");
		generationsButton.setToolTipText("<html>Anzahl der Generationen einstellen, die für die IK/AVK-Berechnung berücksichtigt werden sollen<br>\nElterngeneration=1</html>");
		// A cancelled input dialog returns null and leaves the limit unchanged. Otherwise the
		// parsed number becomes the calculator's static maximum, which is shared by every later
		// calculation and not just this panel. The button text and all result views are then
		// refreshed.
		generationsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				String value = AppHelper.showInputMessage("IK- und AVK-Berechnung",
						"Wieviele Generatioen sollen bei der Berechnung von IK/AVK maximal berücksichtigt werden?\n\n"+
						"(0 = unbegrenzt / max. 8 empfohlen, da sonst die Berechnungszeit sehr lang werden kann)", String.valueOf(InbreedingCalculator.getMaxGenerations()));
				// The refresh order matters: the label reads the new static value back, and
				// loadData recalculates with it; entering 8 gives "Max. Anzahl Generationen: 8"
				// and a new calculation limited to eight generations.
				if (value != null) {
					int generations = NumberParser.parseInt(value);
					InbreedingCalculator.setMaxGenerations(generations);
					updateGenerationsLabel();
					loadData();
				}
			}
		});
		topPanel.add(generationsButton);

		ikLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		ikLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		ikLabel.setText("IK");
		topPanel.add(ikLabel);

		avkLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
		avkLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		avkLabel.setText("AVK");
		topPanel.add(avkLabel);

		add(topPanel, java.awt.BorderLayout.PAGE_START);

		// The listener sits on the footer panel that contains both labels, so a click on the
		// footer opens the Wikipedia formula page through FileUtils.
		footerPanel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				FileUtils.openUrl("http://de.wikipedia.org/wiki/Inzuchtkoeffizient");
			}
		});
		footerPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 30, 5));

		methodLabel.setFont(new java.awt.Font("Tahoma", 2, 11)); // NOI18N
		methodLabel.setText("Die IK-Berechnung erfolgt nach der exakten Methode nach Wright.");
		methodLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		footerPanel.add(methodLabel);

		formulaLink.setFont(new java.awt.Font("Tahoma", 2, 11)); // NOI18N
		formulaLink.setForeground(new java.awt.Color(102, 102, 255));
		formulaLink.setText("(Formel in Wikipedia anzeigen)");
		formulaLink.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		footerPanel.add(formulaLink);

		add(footerPanel, java.awt.BorderLayout.PAGE_END);
	}

	@Override
	protected final String getTitle() {
		return "IK / AVK\nZuchtwerte";
	}
	
	@Override
	protected final void initPanel()
	{
		// CSV-Export für Tabelle einrichten
		AppHelper.addCsvExportMenuItems((JTable) table);
		// einfärben
		LookAndFeelSettings.applyTableHighlighting(table);
		
		// Shown by the custom-fields list as its placeholder/help text.
		final String message = "<html>Raum für Eigene Felder<br>Benutzung wie Weitere Daten<br>(Rechtsklick für Menü)</html>";
		// Bei Tieren: Liste mit Eigenen Feldern einbinden
		Object object = getEntity();
		// customFieldsPanel is created only for animals. For matings it stays null, so save and
		// loadData skip it, and the values panel is removed so that only the evaluation remains
		// in the tab.
		if (object instanceof Animal) {
			// The list is backed by the breeding-values table of AnimalManager; loadData later
			// binds it to the animal's id via setItemId.
			customFieldsPanel = new VariableFieldListPanel(AnimalManager.getBreedingValuesTable(), message);
			valuesContent.add(customFieldsPanel);
		}
		else {
			// bei Verpaarungen Panel entfernen
			valuesTab.remove(valuesPanel);
		}

		// Called here so the button shows the current static generation limit as soon as the panel
		// is set up, before any change through the dialog.
		updateGenerationsLabel();
	}

	/**
	 * Builds the button text from the static limit on InbreedingCalculator: 0 reads "unbegrenzt",
	 * and any other value is appended as is, such as 5 giving "Max. Anzahl Generationen: 5".
	 */
	final void updateGenerationsLabel() 
	{
		int generations = InbreedingCalculator.getMaxGenerations();
		String label = "Max. Anzahl Generationen: ";
		if (generations == 0)
			generationsButton.setText(label+"unbegrenzt");
		else
			generationsButton.setText(label + generations);
	}

	@Override
	protected final void saveData()
	{
		// Änderungen an Eigenen Feldern übernehmen
		if (customFieldsPanel != null) {
			// Only reached for animals, because the panel exists only then. The breeding values are
			// stored directly, since litter carries the "Weitere Daten" tab.
			customFieldsPanel.saveValues();
		}
	}

	@Override
	protected final void loadData()
	{
		// Tier ermitteln
		Animal animal = new Animal();
		animal.name = "Nachkomme";
		Object object = getEntity();
		if (object instanceof Animal) {
			animal = (Animal)object;
		}
		else if (object instanceof Mating) {
			Mating mating = (Mating)object;
			// Vater und Mutter als "Eltern" zuweisen
			animal.fatherId = mating.fatherId;
			animal.motherId = mating.motherId;
		}

		// Maske mit Eigenen Feldern mit Tier verknüpfen
		if (customFieldsPanel != null)
			customFieldsPanel.setItemId(animal.animalId);

		// A new calculator per load means no results carry over from the previous entity or
		// generation limit.
		InbreedingCalculator calculator = new InbreedingCalculator();
		calculator.calculate(animal);
		// IK/AVK-Werte anzeigen
		ikLabel.setText("<html>Inzucht-Koeffizient: <b>"+calculator.getIkValue()+" </b></html>");
		avkLabel.setText("<html>Ahnenverlust-Koeffizient: <b>"+calculator.getAvkValue()+"</b></html>");
		// Diagramm einfügen
		chartContainer.removeAll();
		chartContainer.add(calculator.createChart());
		// HTML-Auswertung anzeigen
		calculator.getEvaluation().applyTo(evaluationPane);
		// Tabelle
		table.setModel(calculator.getTableModel());
		table.setDefaultRenderer(Double.class, new FormattedCellRenderer(2));
		table.setDefaultRenderer(Integer.class, new FormattedCellRenderer(3));
		table.packAll();
	}
}
