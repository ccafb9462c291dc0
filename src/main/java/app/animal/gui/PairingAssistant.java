/*
 * Window in which a user picks a reference animal, sets trait, color, breed and age criteria, runs
 * an evaluation of possible partners into a result table and turns a chosen row into a mating.
 * Each button has its own listener class holding a reference to this frame, and the listeners
 * share state by reading and writing its package-private fields: startAnimal, the five
 * ChoiceDialog fields, availableIds and rowIds. initComponents builds the whole interface in the
 * constructor, while loadContent prepares the table and loads availableIds, which the three trait
 * dialogs read when they are first built.
 */
package app.animal.gui;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import app.animals.AnimalManager;
import app.animal.Animal;
import app.animal.AnimalIds;
import app.main.ModuleFrame;
import Control.LookAndFeelSettings;
import Tools.dialog.ChoiceDialog;
import Tools.swing.AppHelper;
import Tools.swing.FormattedCellRenderer;

/**
 * Finds matching mates for a selected animal.
 * 
 */

public class PairingAssistant extends ModuleFrame
{
    /**
     * Package-private so that AnyOfListener can relabel it with the count of confirmed selections.
     */
    JButton anyOfButton;
    private JButton createPairButton;	// if a partner is selected in the result table, a Mating instance with mother und father is created
    private JButton runEvaluationButton;
    /**
     * These buttons are package-private so that their listeners can relabel each one with the
     * count of confirmed selections.
     */
    JButton colorButton;
    JButton forbiddenButton;
    JButton mustHaveButton;
    JButton breedButton;
    private JButton startAnimalButton;	// to select the reference animal
    /**
     * RunEvaluationListener reads these check boxes at the moment the evaluation starts;
     * activeOnlyCheck starts selected.
     */
    JCheckBox ownStockCheck;
    JCheckBox calcOffspringCheck;
    JCheckBox activeOnlyCheck;
    JCheckBox includeUnknownAgeCheck;
    /**
     * Both age fields are parsed as whole years by RunEvaluationListener with
     * NumberParser.parseInt.
     */
    JTextField maxAgeField;
    JTextField minAgeField;
    private JLabel maxAgeLabel;
    private JLabel minAgeLabel;
    private JPanel criteriaPanel;
    /**
     * Each label's text is passed as the first argument to its ChoiceDialog when that dialog is
     * first built.
     */
    JLabel colorLabel;
    JLabel forbiddenLabel;
    JLabel mustHaveLabel;
    JLabel anyOfLabel;
    JLabel breedLabel;
    private JPanel leftPanel;
    private JPanel topPanel;  // contains Buttons, animal info panel and the entire parameter selection panel on the right
    private JPanel agePanel;  // contains Age fields, checkboxes to fine-tune query and the action buttons
    /**
     * Filled by Flight.showResults; its selected view row is converted to a model row before it is
     * used as an index into rowIds.
     */
    JXTable resultTable;
    private JScrollPane tableScroll;

    /**
     * Shows startAnimal once StartAnimalListener has set it.
     */
    AnimalInfoPanel animalPanel;
    /**
     * Null until a start animal is picked; CreatePairingListener also requires its animalId to be
     * above zero.
     */
    Animal startAnimal;
    /**
     * Raw list from AnimalIds.getIds(0), loaded in loadContent; it is the choice list of the
     * must-have, forbidden and any-of dialogs.
     */
    ArrayList availableIds;

    /**
     * Each dialog stays null until its button is first clicked, and a null dialog makes
     * RunEvaluationListener pass null for that criterion.
     */
    ChoiceDialog mustHaveDialog;
    ChoiceDialog forbiddenDialog;
    ChoiceDialog anyOfDialog;
    ChoiceDialog colorDialog;
    ChoiceDialog breedDialog;
    
    /**
     * Indexed by model row of resultTable and set only through setCandidates.
     */
    ArrayList rowIds;  // contains result of last evaluation


    /** Constructor of class PairingAssistant */
    public PairingAssistant()
    {
    	super();
    	// initComponents creates every component the listeners later reach through this frame's
    	// fields.
    	initComponents();
    }


    /**
     * Provides the module title (for window title).
     * @return a String
     */
    @Override
    final protected String getModuleTitle()
    {
    	return "Zucht-Assistent";
    }


    /**
     * Builds a top panel in the NORTH of the content pane, holding the start animal button, the
     * info panel and the criteria panel, and puts the scrolled result table in the CENTER. Each
     * button gets a new listener bound to this frame.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()//GEN-BEGIN:initComponents
    {
        topPanel = new JPanel();
        animalPanel = new AnimalInfoPanel();
        startAnimalButton = new JButton();
        criteriaPanel = new JPanel();
        leftPanel = new JPanel();
        mustHaveLabel = new JLabel();
        mustHaveButton = new JButton();
        forbiddenLabel = new JLabel();
        forbiddenButton = new JButton();
        anyOfLabel = new JLabel();
        anyOfButton = new JButton();
        colorLabel = new JLabel();
        colorButton = new JButton();
        breedLabel = new JLabel();
        breedButton = new JButton();
        agePanel = new JPanel();
        maxAgeLabel = new JLabel();
        maxAgeField = new JTextField();
        minAgeLabel = new JLabel();
        minAgeField = new JTextField();
        includeUnknownAgeCheck = new JCheckBox();
        calcOffspringCheck = new JCheckBox();
        ownStockCheck = new JCheckBox();
        activeOnlyCheck = new JCheckBox();
        runEvaluationButton = new JButton();
        createPairButton = new JButton();
        tableScroll = new JScrollPane();
        resultTable = new JXTable();

        setTitle("Assistent zur Auswahl geeigneter Paarungen");

        // Fixes the top panel's preferred size at 965 by 280, so that BorderLayout gives the
        // remaining height to the table.
        topPanel.setPreferredSize(new Dimension(965, 280));

        startAnimalButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/suchen.png")));
        startAnimalButton.setText("Ausgangs-Tier wählen");
        startAnimalButton.addActionListener(new StartAnimalListener(this));

        criteriaPanel.setBorder(BorderFactory.createTitledBorder("Auswahlkriterien für mögliche Paarungs-Partner"));
        // Components are added in label, button order for each criterion, with rows 45 high and
        // labels 130 wide.
        FormularLayout leftPanelLayout = new FormularLayout();
        leftPanelLayout.setRowHeight(45);
        leftPanelLayout.setLabelWidth(130);
        leftPanelLayout.setAutoRightAlignLabels(false);
        leftPanelLayout.setRowGap(2);
        leftPanel.setLayout(leftPanelLayout);

        mustHaveLabel.setText("<html>Merkmale, die <b>alle</b><br>vorhanden sein müssen</html>");
        leftPanel.add(mustHaveLabel);

        mustHaveButton.setText("wählen");
        mustHaveButton.addActionListener(new MustHaveListener(this));
        leftPanel.add(mustHaveButton);

        forbiddenLabel.setText("<html>Merkmale, die <b>nicht</b><br>vorhanden sein dürfen</html>");
        leftPanel.add(forbiddenLabel);

        forbiddenButton.setText("wählen");
        forbiddenButton.addActionListener(new MustNotHaveListener(this));
        leftPanel.add(forbiddenButton);

        anyOfLabel.setText("<html><b>Mindestens eines</b> der Merkmale muss vorhanden sein</html>");
        leftPanel.add(anyOfLabel);

        anyOfButton.setText("wählen");
        anyOfButton.addActionListener(new AnyOfListener(this));
        leftPanel.add(anyOfButton);

        colorLabel.setText("<html>zulässige <b>Farben</b></html>");
        leftPanel.add(colorLabel);

        colorButton.setText("wählen");
        colorButton.addActionListener(new ColorListener(this));
        leftPanel.add(colorButton);

        breedLabel.setText("<html>zulässige <b>Rassen</b></html>");
        leftPanel.add(breedLabel);

        breedButton.setText("wählen");
        breedButton.addActionListener(new BreedListener(this));
        leftPanel.add(breedButton);

        // AbsoluteConstraints take x, y, width and height; -1 means the component's preferred
        // size.
        agePanel.setLayout(new AbsoluteLayout());

        maxAgeLabel.setText("<html><b>Höchst</b>alter<br>(Jahre)</html>");
        agePanel.add(maxAgeLabel, new AbsoluteConstraints(150, 20, -1, 30));
        agePanel.add(maxAgeField, new AbsoluteConstraints(220, 20, 30, -1));

        minAgeLabel.setText("<html><b>Mindest</b>alter<br>(Jahre)</html>");
        agePanel.add(minAgeLabel, new AbsoluteConstraints(10, 20, -1, 30));
        agePanel.add(minAgeField, new AbsoluteConstraints(90, 20, 30, -1));

        // loadContent replaces this text when AnimalManager.isMammal() is false.
        includeUnknownAgeCheck.setText("<html>bei aktiver Alteseinschränkung:<br>Tiere mit unbekanntem Alter einbeziehen</html>");
        includeUnknownAgeCheck.setFocusable(false);
        agePanel.add(includeUnknownAgeCheck, new AbsoluteConstraints(10, 50, -1, -1));

        calcOffspringCheck.setText("IK / AVK der Nachkommen berechnen");
        // The tooltip warns that computing the offspring values can slow the evaluation down
        // considerably.
        calcOffspringCheck.setToolTipText("<html>Kann die Auswertung deutlich verlangsamen<br>\n(abhängig von der Komplexität der Abstammung)</html>");
        calcOffspringCheck.setFocusable(false);
        agePanel.add(calcOffspringCheck, new AbsoluteConstraints(0, 110, -1, -1));

        ownStockCheck.setText("Nur eigener Bestand");
        ownStockCheck.setFocusable(false);
        agePanel.add(ownStockCheck, new AbsoluteConstraints(10, 140, -1, -1));

        activeOnlyCheck.setSelected(true);
        activeOnlyCheck.setText("nur aktive Tiere");
        activeOnlyCheck.setFocusable(false);
        agePanel.add(activeOnlyCheck, new AbsoluteConstraints(10, 170, -1, -1));

        runEvaluationButton.setFont(new Font("Tahoma", 1, 11));
        runEvaluationButton.setText("<html>Auswertung<br>starten</html>");
        runEvaluationButton.addActionListener(new RunEvaluationListener(this));
        agePanel.add(runEvaluationButton, new AbsoluteConstraints(10, 200, 130, 50));

        createPairButton.setFont(new Font("Tahoma", 1, 11));
        createPairButton.setText("<html>Paarung<br>anlegen</html>");
        createPairButton.setToolTipText("<html>\nEine Paarung bestehend aus dem Ausgangs-Tier<br>\nund dem ausgewählten Tier in der Ergebnis-Tabelle<br>\nanlegen.</html>");
        createPairButton.addActionListener(new CreatePairingListener(this));
        agePanel.add(createPairButton, new AbsoluteConstraints(150, 200, 110, 50));

        GroupLayout criteriaPanelLayout = new GroupLayout(criteriaPanel);
        criteriaPanel.setLayout(criteriaPanelLayout);
        // In GroupLayout, -2 is PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is Short.MAX_VALUE,
        // so the left panel is held at 222 and the age panel at 275 wide while the leading gap
        // stretches.
        criteriaPanelLayout.setHorizontalGroup(criteriaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(criteriaPanelLayout.createSequentialGroup().addContainerGap(-1, 32767).addComponent(leftPanel, -2, 222, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(agePanel, -2, 275, -2)));
        criteriaPanelLayout.setVerticalGroup(criteriaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(agePanel, -2, 267, -2)
            .addComponent(leftPanel, -2, -1, -2)
        );

        GroupLayout topPanelLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        // The info panel is fixed at 346 wide, and the start button stretches to the width of that
        // column.
        topPanelLayout.setHorizontalGroup(topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(topPanelLayout.createSequentialGroup().addContainerGap().addGroup(topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(animalPanel, -2, 346, -2).addComponent(startAnimalButton, -1, -1, 32767)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(criteriaPanel, -2, -1, -2).addContainerGap(57, 32767)));
        topPanelLayout.setVerticalGroup(topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, topPanelLayout.createSequentialGroup().addGroup(topPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(criteriaPanel, -1, -1, 32767).addGroup(topPanelLayout.createSequentialGroup().addContainerGap().addComponent(startAnimalButton, -2, 28, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(animalPanel, -2, -1, -2).addGap(0, 0, 32767))).addContainerGap()));

        getContentPane().add(topPanel, BorderLayout.NORTH);

        // The table starts with no rows and no columns; the evaluation supplies both.
        resultTable.setModel(new DefaultTableModel(
            new Object [][]
            {

            },
            new String []
            {

            }
        ));
        resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Cells of the result table cannot be edited.
        resultTable.setEditable(false);
        resultTable.addMouseListener(new TableMouseListener(this));
        tableScroll.setViewportView(resultTable);

        getContentPane().add(tableScroll, BorderLayout.CENTER);

        // pack sizes the window to the preferred sizes set above.
        pack();
    }//GEN-END:initComponents


	/**
	 * Prepares the result table and loads the selectable ids.
	 */
    @Override
    final protected void loadContent()
    {
		// Sets row highlighting, a shared renderer for all Object cells and CSV export menu items
		// on the result table.
		LookAndFeelSettings.applyTableHighlighting(resultTable);
		resultTable.setDefaultRenderer(Object.class, new FormattedCellRenderer(4));
		AppHelper.addCsvExportMenuItems((JTable) resultTable);
		// The trait dialogs read this list when they are first built.
		availableIds = AnimalIds.getIds(0);
		// For non-mammals the check box text is switched to a wording about a missing hatch date.
		if(!AnimalManager.isMammal())
		{
			includeUnknownAgeCheck.setText("Tiere ohne Schlupfdatum einbeziehen");
		}
		// Single selection makes getSelectedRow in CreatePairingListener name exactly one partner.
		resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }


    /**
     * Nothing to refresh; the evaluation is started by the user.
     */
	@Override
	protected final void refreshContent()
	{
	}


    /**
     * Enables or disables the button for creating a pairing.
     */
	@Override
	public final void onActivate(boolean activate)
	{
		// Only the create-pairing button follows activation; the evaluation button stays as it is.
		createPairButton.setEnabled(activate);
	}


    /**
     * Stores the animal ids belonging to the rows of the result table.
     */
    public final void setCandidates(ArrayList candidates)
    {
    	// Keeps the list itself without copying it; its order must match the model rows of
    	// resultTable, because CreatePairingListener indexes it by model row.
    	rowIds = candidates;
    }
}
