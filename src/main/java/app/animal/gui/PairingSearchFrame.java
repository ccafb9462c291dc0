/*
 * Builds a search window for pairings of the current species, with name fields and two optional
 * date ranges above a toolbar and a result table. Each filter control, toolbar button and table
 * double-click goes through a small listener class that calls runSearch or works on the
 * package-private fields here. runSearch turns the state of these fields into a where clause for
 * pairingList, which PairingFrameListener creates on first activation. The constructor only
 * creates and lays out components and registers the listeners.
 */
package app.animal.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import app.animals.AnimalManager;

/**
 * Panel für die Suche von Paarungen.
 */
public class PairingSearchFrame extends JInternalFrame implements messaging.ChangeSource, viewer.ObjectViewer {
    /**
     * Wired to DeletePairingListener; setEditable enables or disables it together with newButton.
     */
    private JButton deleteButton;
    private JButton newButton;
    /**
     * PairingFrameListener reads this button and copies its action listeners onto both date
     * pickers.
     */
    JButton searchButton;
    private JButton clearButton;
    /**
     * When ticked, runSearch limits deckdatum to deckDateRange; when unticked, that range is
     * ignored.
     */
    JCheckBox breedingCheckBox;
    /**
     * Gates the wurfdatum range. Its text is replaced on each activation, and it is hidden for
     * non-mammals.
     */
    JCheckBox litterCheckBox;
    /**
     * runSearch uses both its from and its to value as inclusive bounds.
     */
    Tools.gui.date.DatePicker deckDateRange;
    /**
     * Read only while litterCheckBox is ticked, and hidden together with it for non-mammals.
     */
    Tools.gui.date.DatePicker litterDateRange;
    /**
     * Its text feeds a word search on NAME_M; ClearFieldsListener empties it.
     */
    JTextField maleNameField;
    /**
     * Its text feeds a word search on NAME_W; ClearFieldsListener empties it.
     */
    JTextField femaleNameField;
    private JPanel searchPanel;
    private JSeparator leftSeparator;
    private JSeparator rightSeparator;
    /**
     * Starts with an empty model; PairingFrameListener hands it to pairingList through setTable.
     */
    JXTable pairingTable;
    private JLabel femaleLabel;
    private JLabel maleLabel;
    private JLabel titleLabel;
    private JPanel mainPanel;
    private JScrollPane tableScrollPane;
    private JToolBar toolBar;
    /**
     * Stays null until PairingFrameListener.internalFrameActivated assigns it, so runSearch and
     * the table listeners need the frame to have been activated once.
     */
    Tools.table.columns.SqlResultTable pairingList;

    @Override
    public final void receive(String v, Object x) {
    }

    /**
     * Konstruktor.
     */
    public PairingSearchFrame() {
        mainPanel = new JPanel();
        deckDateRange = new Tools.gui.date.DatePicker();
        breedingCheckBox = new JCheckBox();
        searchPanel = new JPanel();
        maleLabel = new JLabel();
        maleNameField = new JTextField();
        femaleLabel = new JLabel();
        femaleNameField = new JTextField();
        titleLabel = new JLabel();
        litterCheckBox = new JCheckBox();
        litterDateRange = new Tools.gui.date.DatePicker();
        leftSeparator = new JSeparator();
        rightSeparator = new JSeparator();
        tableScrollPane = new JScrollPane();
        pairingTable = new JXTable();
        toolBar = new JToolBar();
        newButton = new JButton();
        deleteButton = new JButton();
        searchButton = new JButton();
        clearButton = new JButton();

        // Every caption below comes from this bundle, so a missing key makes getString throw
        // MissingResourceException and the constructor fails.
        ResourceBundle bundle = ResourceBundle.getBundle("Modules/Tiere/GUI/TiereStrings"); // NOI18N
        setTitle(bundle.getString("Paarung")); // NOI18N
        // On its first activation this listener builds the result list and runs the first search;
        // the constructor itself never searches.
        addInternalFrameListener(new PairingFrameListener(this));

        breedingCheckBox.setText(bundle.getString("ch_paarung")); // NOI18N
        // The breeding checkbox and both name fields get etched borders, while the litter checkbox
        // gets an empty one.
        breedingCheckBox.setBorder(BorderFactory.createEtchedBorder());
        breedingCheckBox.setMargin(new Insets(0, 0, 0, 0));
        breedingCheckBox.addActionListener(new BreedingCheckListener(this));

        maleLabel.setText(bundle.getString("maennchen")); // NOI18N

        maleNameField.setBorder(BorderFactory.createEtchedBorder());
        // Searches on each key release, so typing a name sends one query per key.
        maleNameField.addKeyListener(new MaleNameKeyListener(this));

        femaleLabel.setText(bundle.getString("weibchen")); // NOI18N

        femaleNameField.setBorder(BorderFactory.createEtchedBorder());
        // Enter fires this action listener, and releasing Enter also reaches the key listener
        // added next.
        femaleNameField.addActionListener(new FemaleNameActionListener(this));
        femaleNameField.addKeyListener(new FemaleNameKeyListener(this));

        titleLabel.setFont(new Font("Tahoma", 1, 16));
        titleLabel.setText(bundle.getString("Suche")); // NOI18N

        // Puts the title above two label and field rows, with the labels in one column and the
        // fields in another.
        GroupLayout searchPanelLayout = new GroupLayout(searchPanel);
        searchPanel.setLayout(searchPanelLayout);
        // In these GroupLayout calls, -2 is PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is
        // Short.MAX_VALUE, so (maleNameField, -2, 87, -2) pins the male field to 87 pixels wide.
        searchPanelLayout.setHorizontalGroup(
                searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(searchPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(searchPanelLayout.createSequentialGroup()
                                                .addGroup(searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(maleLabel, GroupLayout.Alignment.TRAILING)
                                                        .addComponent(femaleLabel, GroupLayout.Alignment.TRAILING))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(maleNameField, -2, 87, -2)
                                                        .addComponent(femaleNameField)))
                                        .addComponent(titleLabel))
                                .addContainerGap())
        );
        // The leading gap of -1 to 32767 under TRAILING alignment pushes the title and rows to the
        // bottom of the panel, and fixed gaps of 14 and 16 pixels separate the rows.
        searchPanelLayout.setVerticalGroup(
                searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, searchPanelLayout.createSequentialGroup()
                                .addContainerGap(-1, 32767)
                                .addComponent(titleLabel)
                                .addGap(14, 14, 14)
                                .addGroup(searchPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(maleLabel)
                                        .addComponent(maleNameField, -2, -1, -2))
                                .addGap(16, 16, 16)
                                .addGroup(searchPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(femaleLabel)
                                        .addComponent(femaleNameField, -2, -1, -2))
                                .addContainerGap())
        );

        litterCheckBox.setText(bundle.getString("ch_wurf")); // NOI18N
        litterCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        litterCheckBox.setMargin(new Insets(0, 0, 0, 0));
        litterCheckBox.addActionListener(new LitterCheckListener(this));

        // The two vertical separators divide the search panel, the breeding-date column and the
        // litter-date column.
        leftSeparator.setOrientation(SwingConstants.VERTICAL);

        rightSeparator.setOrientation(SwingConstants.VERTICAL);

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Left to right: search panel, 29 px gap, separator, breeding checkbox over its range, 8
        // px gap, separator, litter checkbox over its range. The trailing gap prefers 171 px and
        // takes up any extra width.
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(searchPanel, -2, -1, -2)
                                .addGap(29, 29, 29)
                                .addComponent(leftSeparator, -2, -1, -2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(deckDateRange, -2, -1, -2)
                                        .addComponent(breedingCheckBox))
                                .addGap(8, 8, 8)
                                .addComponent(rightSeparator, -2, -1, -2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(litterCheckBox)
                                        .addComponent(litterDateRange, -2, -1, -2))
                                .addContainerGap(171, 32767))
        );
        // The separators stretch from 137 px to full height, and the three columns start at the
        // top with at least 20 px below them.
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(leftSeparator, -1, 137, 32767)
                        .addComponent(rightSeparator, -1, 137, 32767)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(searchPanel, -2, -1, -2)
                                        .addGroup(mainPanelLayout.createSequentialGroup()
                                                .addComponent(breedingCheckBox)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(deckDateRange, -2, -1, -2))
                                        .addGroup(mainPanelLayout.createSequentialGroup()
                                                .addComponent(litterCheckBox)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(litterDateRange, -2, -1, -2)))
                                .addContainerGap(20, 32767))
        );

        // No rows and no columns are defined here.
        pairingTable.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{}
        ));
        // Cells cannot be edited in place; changes go through PairingEditor, which the mouse
        // listener opens on a double-click.
        pairingTable.setEditable(false);
        pairingTable.addMouseListener(new PairingTableMouseListener(this));
        tableScrollPane.setViewportView(pairingTable);

        // A fixed toolbar that cannot be dragged out of the frame.
        toolBar.setFloatable(false);

        // getResource returns null for a missing icon path, and ImageIcon then throws
        // NullPointerException, so the constructor fails.
        newButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png")));
        newButton.setText(bundle.getString("btn_neue_paarung")); // NOI18N
        newButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // Each of the four toolbar buttons prefers 95 by 50 pixels, may grow to 110 wide, and
        // shows its text under the centred icon.
        newButton.setMaximumSize(new Dimension(110, 50));
        newButton.setMinimumSize(new Dimension(95, 50));
        newButton.setPreferredSize(new Dimension(95, 50));
        newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // NewPairingListener saves a blank pairing before opening the editor.
        newButton.addActionListener(new NewPairingListener(this));
        toolBar.add(newButton);

        deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
        deleteButton.setText(bundle.getString("Loeschen")); // NOI18N
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteButton.setMaximumSize(new Dimension(110, 50));
        deleteButton.setMinimumSize(new Dimension(95, 50));
        deleteButton.setPreferredSize(new Dimension(95, 50));
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteButton.addActionListener(new DeletePairingListener(this));
        toolBar.add(deleteButton);

        searchButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
        searchButton.setText(bundle.getString("btn_suche_akt")); // NOI18N
        searchButton.setHorizontalTextPosition(SwingConstants.CENTER);
        searchButton.setMaximumSize(new Dimension(110, 50));
        searchButton.setMinimumSize(new Dimension(95, 50));
        searchButton.setPreferredSize(new Dimension(95, 50));
        searchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // PairingFrameListener later copies this listener onto both date pickers, so it has to be
        // added here, before the first activation.
        searchButton.addActionListener(new SearchButtonListener(this));
        toolBar.add(searchButton);

        clearButton.setIcon(new ImageIcon(getClass().getResource("/smp1/leeren.png")));
        clearButton.setText(bundle.getString("btn_suche_leeren")); // NOI18N
        clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
        clearButton.setMaximumSize(new Dimension(110, 50));
        clearButton.setMinimumSize(new Dimension(95, 50));
        clearButton.setPreferredSize(new Dimension(95, 50));
        clearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // ClearFieldsListener resets all four filters and then searches again.
        clearButton.addActionListener(new ClearFieldsListener(this));
        toolBar.add(clearButton);

        // The content pane stacks the filter panel, a 77 px toolbar and the table. Table and
        // toolbar stretch horizontally from 918 px, and only the table grows vertically, from 289
        // px.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(tableScrollPane, GroupLayout.Alignment.TRAILING, -1, 918, 32767)
                                        .addComponent(toolBar, -1, 918, 32767)
                                        .addComponent(mainPanel, -1, -1, 32767))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(mainPanel, -2, -1, -2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(toolBar, -2, 77, -2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tableScrollPane, -1, 289, 32767)
                                .addContainerGap())
        );

        // Sizes the frame from the preferred sizes set above.
        pack();
    }

    @Override
    public final void attach(messaging.ChangeSource newItem) {
    }

    @Override
    public final void setEditable(boolean enabled) {
        // Only the new and delete buttons follow the flag; search and clear stay usable either
        // way.
        newButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    /**
     * Aktualisiert die Datenbanksuche.
     */
    final void runSearch() {
        // A fresh query is built on each call, so no condition carries over from an earlier
        // search.
        Tools.QueryBuilder query = new Tools.QueryBuilder();

        // Always restricts the results to the species currently set in AnimalManager.
        query.addCondition("tierart", "=", AnimalManager.species);
        // Each name field is passed with "AND" and a single space as the last two arguments.
        query.addWordSearch("NAME_M", maleNameField.getText(), "AND", " ");
        query.addWordSearch("NAME_W", femaleNameField.getText(), "AND", " ");

        // Both bounds are inclusive, so with from and to set to the same day only pairings on
        // exactly that day match.
        if(breedingCheckBox.isSelected()) {
            query.addCondition("deckdatum", ">=", deckDateRange.getFrom());
            query.addCondition("deckdatum", "<=", deckDateRange.getTo());
        }

        // The same inclusive range applied to wurfdatum. It is read whenever litterCheckBox is
        // ticked, even while the checkbox is hidden.
        if(litterCheckBox.isSelected()) {
            query.addCondition("wurfdatum", ">=", litterDateRange.getFrom());
            query.addCondition("wurfdatum", "<=", litterDateRange.getTo());
        }

        // The where clause has to be set before reload so that the reload uses the new filter.
        pairingList.setWhereClause(query.build());
        pairingList.dumpSql();
        pairingList.reload();
    }
}
