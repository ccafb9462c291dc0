package app.booking;

import Layouts.FormularLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import Tools.QueryBuilder;
import Tools.dialog.SettingsPanelBase;
import Tools.table.columns.SqlResultTable;
import accounting.ledger.Account;

/**
 * Suche nach Konten (Konto-Tabelle durchsuchen).
 */
public final class AccountSearchPanel extends SettingsPanelBase {
    /** Datenquelle für Ergebnistabelle */
    SqlResultTable tableSettings = new SqlResultTable("KontoSuchen");
    /** Anzahl der Treffer */
    private int resultCount;
    /** Scrollbar-Container für Ergebnis-Tabelle */
    private JScrollPane scrollPane;
    /** Ergebnis-Tabelle */
    JXTable resultTable;
    /** Panel für Suchzeile */
    private JPanel searchPanel;
    /** Beschreibungslabel für Feld Suche */
    private JLabel searchLabel;
    /** Eingabefeld: Suche */
    private JTextField searchField;
    /** Panel für Button-Zeile */
    private JPanel buttonPanel;
    /** Button: neues Konto hinzufügen */
    private JButton newButton;
    /** Button: Konto bearbeiten */
    private JButton editButton;
    /** Button: Konten löschen */
    private JButton deleteButton;

    /**
     * Standard-Konstruktor.
     * 
     * @param title wird nicht verwendet
     */
    public AccountSearchPanel(String title) {
        new JTextField();
        scrollPane = new JScrollPane();
        resultTable = new JXTable();
        searchPanel = new JPanel();
        searchLabel = new JLabel();

        searchField = new JTextField();
        buttonPanel = new JPanel();
        newButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();

        setLayout(new java.awt.BorderLayout());

        // The table starts with an empty model with no columns. Columns are defined only in
        // onShow.
        resultTable.setModel(new DefaultTableModel(
            new Object [][] {
            },
            new String [] {
            }
        ));
        resultTable.setEditable(false);
        // The listeners get this panel so they can reach the table, its settings and
        // refreshResults.
        resultTable.addMouseListener(new AccountSearchMouseListener(this));
        resultTable.addKeyListener(new AccountSearchKeyListener(this));
        scrollPane.setViewportView(resultTable);
        add(scrollPane, java.awt.BorderLayout.CENTER);

        searchPanel.setLayout(new FormularLayout());

        searchLabel.setText("Suchen");
        searchPanel.add(searchLabel);
        
        searchField.addActionListener(new SearchFieldActionListener(this));
        searchField.addKeyListener(new SearchFieldKeyListener(this));
        searchPanel.add(searchField);

        add(searchPanel, java.awt.BorderLayout.PAGE_START);

        newButton.setText("Neues Konto hinzufügen");
        newButton.addActionListener(new NewAccountListener(this));
        buttonPanel.add(newButton);

        editButton.setText("Konto bearbeiten");
        editButton.addActionListener(new EditAccountListener(this));
        buttonPanel.add(editButton);

        deleteButton.setText("Konten löschen");
        deleteButton.addActionListener(new DeleteAccountListener(this));
        buttonPanel.add(deleteButton);

        add(buttonPanel, java.awt.BorderLayout.PAGE_END);

    	// Clears the search field before the first query, so the initial search in onShow
    	// starts with no filter text.
    	searchField.setText(null);
    }

	/**
	 * Überschrift des Tabs liefern
	 *
	 * @return Überschrift
	 */
    @Override
	protected final String getDialogTitle() {
		return "Konto suchen";		
	}

	/**
	 * Typ-Nummer des Panels liefern
	 * 
	 * @return Nummer
	 */
    @Override
	protected final int getPanelType() {
		return 5;		
	}

	/**
	 * Konto auswählen, wenn genau ein Konto markiert wurde.<BR>
	 * Wird beim Drücken der Enter-Taste in der Tabelle ausgelöst.
	 * 
	 * @return true -> Konto wurde ausgewählt
	 */
    @Override
	protected final boolean onConfirm() {
		// Stores the id of the single selected row. It is true only for a positive id; no
		// selection or several selected rows give false.
		if ((resultCount = tableSettings.getSingleSelectedId(true, true)) > 0)
			return true;
		return false;
	}

	/**
	 * Spalten der Tabelle definieren
	 */
	@Override
	protected final void onShow() {
        // The table and table name are set before any columns are added, and the query runs only
        // after all columns exist.
        tableSettings.setTable(resultTable);
        tableSettings.setTableName(Account.tableName, null);
        tableSettings.addColumnWithVisibility("NR", true);
        tableSettings.setColumnType("NR", 6);
        tableSettings.addColumnWithVisibility("BEZEICHNUNG", true);
        tableSettings.addColumnWithVisibility("STEUERSATZ", true);
        tableSettings.setColumnType("STEUERSATZ", 4);
        tableSettings.addColumnWithVisibility("ANMERKUNG", true);
        tableSettings.addColumnWithVisibility("STATUS", true);
        tableSettings.addColumnWithVisibility("TYP", true);
        tableSettings.addColumnWithVisibility("KLASSE", true);
        refreshResults();
	}


	/**
	 * Ergebnis-Tabelle neu aufbauen nach Änderung der Suchbegriffe.<BR>
	 * Wird nach dem Öffnen des Fensters ausgeführt und durch Eingaben
	 * im Suchfeld angestoßen.
	 */
	final void refreshResults() {
		QueryBuilder query = new QueryBuilder();
		// The typed text filters the NR and BEZEICHNUNG columns. The where clause is replaced on
		// every refresh, not added to.
		query.addLike("NR, BEZEICHNUNG", searchField.getText());
        tableSettings.setWhereClause(query.build());
        
        tableSettings.reload();
    }
 }
