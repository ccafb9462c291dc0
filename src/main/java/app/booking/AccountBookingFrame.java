/*
 * Shows a list of accounts beside the booking lines of the selected accounts, filtered by search
 * text, account class and a from/to period. The constructor only builds the widgets. loadContent
 * fills the class combo and wires two SqlResultTables to the JXTables built in initComponents, so
 * it must run before anything reloads. The class combo, the search field, and the OK, refresh and
 * clear-search buttons all call reloadAccounts, which rebuilds only the account list. The bookings
 * table and the chart are refilled by AccountSelectionListener on account selection events.
 */
package app.booking;

import Layouts.FormularLayout;

import accounting.ledger.Account;
import accounting.ledger.Booking;

import app.main.ModuleFrame;
import app.model.ComboItem;

import Tools.QueryBuilder;
import Tools.table.columns.SqlResultTable;
import Tools.widgets.DatePicker;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

public class AccountBookingFrame extends ModuleFrame {

	private JButton newButton;
	private JButton deleteButton;
	private JButton refreshButton;
	private JButton clearSearchButton;
	/**
	 * Package-private so AccountSelectionListener can replace the chart shown in the "Diagramm"
	 * tab.
	 */
	JPanel chartPanel;
	private DatePicker dateField;

	/**
	 * reloadAccounts reads both period panels afresh on each reload, so edited bounds also apply
	 * when the search field or class combo triggers a reload, not only on OK.
	 */
	private PeriodYearPanel fromPeriodField;
	private JLabel fromLabel;
	private PeriodYearPanel toPeriodField;
	private JLabel toLabel;
	private JButton okButton;
	/**
	 * Filled in loadContent; the selected item's id becomes the KLASSE condition in
	 * reloadAccounts.
	 */
	private JComboBox classComboBox;
	private JLabel classLabel;
	private JLabel searchLabel;
	/**
	 * Package-private: ClearSearchListener empties it, and reloadAccounts reads its text on every
	 * reload.
	 */
	JTextField accountSearchField;
	private JLabel bookingSearchLabel;
	private JTextField bookingTextField;
	private JPanel bottomPanel;
	private JPanel periodInputPanel;
	private JPanel periodPanel;
	private JPanel mainPanel;
	private JToolBar toolBar;
	private JTabbedPane tabs;
	private JPanel tablesPanel;
	private JPanel accountsPanel;
	private JScrollPane accountScroll;
	private JXTable accountTable;
	private JPanel accountFormPanel;
	private JPanel bookingsPanel;
	private JXTable bookingTable;
	private JScrollPane bookingScroll;
	private JPanel bookingFormPanel;

	/**
	 * Null until loadContent runs. AccountSelectionListener sets its where clause;
	 * DeleteBookingListener and the double-click handler read each row's ID_BUCHUNG from it.
	 */
	SqlResultTable bookingsTable;
	/**
	 * Queried through reloadAccounts; its selected ids drive both the bookings table and the
	 * chart.
	 */
	SqlResultTable accountsTable;


	/**
	 * Only creates and lays out the widgets; the SQL tables are bound later, in loadContent.
	 */
	public AccountBookingFrame() {
		initComponents();
	}

	@Override
	protected final String getModuleTitle() {
		return "Konten";
	}

	/**
	 * Must run before any call to reloadAccounts, which dereferences accountsTable and reads the
	 * combo model set up here.
	 */
	@Override
	protected final void loadContent() {
		ComboItem.setComboModel(Account.listAll(true), classComboBox);
		// setup table for accounts
		accountsTable = new SqlResultTable("Konten");
		// Binds the result to the JXTable from initComponents, which starts with an empty model.
		accountsTable.setTable(accountTable);
		accountsTable.setTableName(Account.tableName, null);
		accountsTable.addColumnWithVisibility("NR", true);
		accountsTable.setColumnType("NR", 6);
		accountsTable.addColumnWithVisibility("BEZEICHNUNG", true);

		// The selection listener is the only place that reloads bookingsTable, so the booking rows
		// follow the account selection, not the filters directly.
		accountsTable.addSelectionListener(new AccountSelectionListener(this));
		// setup table for bookings
		bookingsTable = new SqlResultTable("Buchungen");
		bookingsTable.setTable(bookingTable);
		// Reads from the same view that reloadAccounts queries, so both show the same bookings.
		// Its ID is the line's; the booking's id is read as ID_BUCHUNG, and deletes go to bookings.
		bookingsTable.setTableName(Booking.viewName, Booking.tableName);
		// ID_BUCHUNG is kept per row as an extra value, read back by row index with getExtraValue
		// when a line's booking is deleted or opened.
		bookingsTable.setExtraColumn("ID_BUCHUNG", null);
		bookingsTable.addColumnWithVisibility("DATUM", true);
		bookingsTable.addColumnWithVisibility("BUCHUNGSTEXT", true);
		bookingsTable.addColumnWithVisibility("BETRAG", true);
		bookingsTable.addColumnWithVisibility("SOLL_HABEN", true);
		bookingsTable.addColumnWithVisibility("STAND_SOLL", true);
		bookingsTable.addColumnWithVisibility("STAND_HABEN", true);
	}

	@Override
	protected final void refreshContent() {
		// A refresh re-runs only the account query; the booking rows change when the account
		// selection fires again.
		reloadAccounts();
	}

	@Override
	protected final void onActivate(boolean active) {}

	/**
	 * Combines two builders: one filters accounts by text and class, the other selects bookings in
	 * the period from the view, and its distinct ID_KONTO values become a subquery on the account
	 * ID. Only the account table is reloaded.
	 */
	final void reloadAccounts() {
		// Only a negative id skips the class filter; an id of 0 still adds KLASSE = 0.
		final int selectedClass = ComboItem.getSelectedId(classComboBox);
		final QueryBuilder accountQueryBuilder = new QueryBuilder();
		accountQueryBuilder.addLike("NR, BEZEICHNUNG", accountSearchField.getText());
		if (selectedClass >= 0) {
			accountQueryBuilder.addCondition("KLASSE", "=", selectedClass);
		}

		// A separate builder on the view, so the period conditions filter booking rows before they
		// are folded into the account query.
		final QueryBuilder bookingQueryBuilder = new QueryBuilder(Booking.viewName);
		final int fromPeriod = fromPeriodField.getPeriod();
		final int fromYear = fromPeriodField.getYear();
		// Each bound applies only when both its period and its year are above zero. Year and
		// period are compared as one number (2020-10 = 202010), so a range may span a year end.
		if (fromPeriod > 0 && fromYear > 0) {
			bookingQueryBuilder.addCondition("JAHR * 100 + PERIODE", ">=", fromYear * 100 + fromPeriod);
		}
		final int toPeriod = toPeriodField.getPeriod();
		final int toYear = toPeriodField.getYear();
		if (toPeriod > 0 && toYear > 0) {
			// From 11/2021 to 2/2022 keeps 202111 <= JAHR * 100 + PERIODE <= 202202, so periods
			// 11, 12, 1 and 2 pass; the encoding holds as long as periods stay below 100.
			bookingQueryBuilder.addCondition("JAHR * 100 + PERIODE", "<=", toYear * 100 + toPeriod);
		}
		bookingQueryBuilder.addClause("", closable);
		// Account ids are matched against the distinct ID_KONTO of the period-filtered bookings,
		// so the period also narrows the account list itself.
		accountQueryBuilder.addSubquery("ID", bookingQueryBuilder.buildSelect("DISTINCT(ID_KONTO)"), false);
		accountsTable.setWhereClause(accountQueryBuilder.build());
		accountsTable.dumpSql();
		accountsTable.reload();
	}

	/** Called from the constructor to initialize the form. */
	@SuppressWarnings("unchecked")
    private void initComponents() {

        // All widgets are created before any is configured, because later steps add them to
        // containers created here.
        mainPanel = new JPanel();
        toolBar = new JToolBar();
        newButton = new JButton();
        deleteButton = new JButton();
        refreshButton = new JButton();
        clearSearchButton = new JButton();
        tablesPanel = new JPanel();
        accountsPanel = new JPanel();
        accountScroll = new JScrollPane();
        accountTable = new JXTable();
        accountFormPanel = new JPanel();
        classLabel = new JLabel();
        classComboBox = new JComboBox<>();
        searchLabel = new JLabel();
        accountSearchField = new JTextField();
        tabs = new JTabbedPane();
        bookingsPanel = new JPanel();
        bookingScroll = new JScrollPane();
        bookingTable = new JXTable();
        bookingFormPanel = new JPanel();
        bookingSearchLabel = new JLabel();
        bookingTextField = new JTextField();
        chartPanel = new JPanel();
        bottomPanel = new JPanel();
        periodPanel = new JPanel();
        dateField = new DatePicker();
        periodInputPanel = new JPanel();
        fromLabel = new JLabel();
        fromPeriodField = new PeriodYearPanel();
        toLabel = new JLabel();
        toPeriodField = new PeriodYearPanel();
        okButton = new JButton();

        // 5-pixel vertical gap between the toolbar and the tables.
        mainPanel.setLayout(new BorderLayout(0, 5));

        // A non-floating toolbar of icon buttons, each with its text centred below the icon.
        toolBar.setFloatable(false);
        toolBar.setPreferredSize(new Dimension(897, 55));

        // getResource returns null for a missing image and ImageIcon then throws, so all four
        // icons must be on the classpath for the frame to be built.
        newButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
        newButton.setText("Neue Buchung");
        newButton.setFocusable(false);
        newButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newButton.setMaximumSize(new Dimension(95, 50));
        newButton.setMinimumSize(new Dimension(95, 50));
        newButton.setPreferredSize(new Dimension(95, 32));
        newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each button gets its own listener holding this frame; these listeners work through the
        // package-private fields and reloadAccounts.
        newButton.addActionListener(new NewBookingListener(this));
        toolBar.add(newButton);

        deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N
        deleteButton.setText("Löschen");
        deleteButton.setFocusable(false);
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteButton.setMaximumSize(new Dimension(95, 50));
        deleteButton.setMinimumSize(new Dimension(95, 50));
        deleteButton.setPreferredSize(new Dimension(90, 32));
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteButton.addActionListener(new DeleteBookingListener(this));
        toolBar.add(deleteButton);

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png"))); // NOI18N
        refreshButton.setText("Aktualisieren");
        refreshButton.setFocusable(false);
        refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
        refreshButton.setMaximumSize(new Dimension(95, 50));
        refreshButton.setMinimumSize(new Dimension(95, 50));
        refreshButton.setPreferredSize(new Dimension(150, 32));
        refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshButton.addActionListener(new RefreshListener(this));
        toolBar.add(refreshButton);

        clearSearchButton.setIcon(new ImageIcon(getClass().getResource("/smp1/leeren.png"))); // NOI18N
        clearSearchButton.setText("Suche leeren");
        clearSearchButton.setFocusable(false);
        clearSearchButton.setHorizontalTextPosition(SwingConstants.CENTER);
        clearSearchButton.setMaximumSize(new Dimension(95, 50));
        clearSearchButton.setMinimumSize(new Dimension(95, 50));
        clearSearchButton.setPreferredSize(new Dimension(140, 32));
        clearSearchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        clearSearchButton.addActionListener(new ClearSearchListener(this));
        toolBar.add(clearSearchButton);

        mainPanel.add(toolBar, BorderLayout.NORTH);

        tablesPanel.setLayout(new BorderLayout());

        accountsPanel.setLayout(new BorderLayout());

        // Only the width counts: in a BorderLayout WEST slot the height is stretched to the
        // container, so this sets the account column to 300 pixels.
        accountScroll.setPreferredSize(new Dimension(300, 2));

        // Starts with an empty model and no columns; loadContent binds it to accountsTable.
        accountTable.setModel(new DefaultTableModel(new Object [][] {}, new String [] {}));
        // Read-only, so clicks only select rows, and the selection drives the bookings and the
        // chart.
        accountTable.setEditable(false);
        accountScroll.setViewportView(accountTable);

        accountsPanel.add(accountScroll, BorderLayout.WEST);

        accountFormPanel.setLayout(new FormularLayout());

        classLabel.setText("Kontenklasse");
        accountFormPanel.add(classLabel);

        classComboBox.setMaximumRowCount(15);
        // Every combo action re-queries the accounts with the new class.
        classComboBox.addActionListener(new ClassFilterListener(this));
        accountFormPanel.add(classComboBox);

        searchLabel.setText("Suche");
        accountFormPanel.add(searchLabel);

        // Reloads on each key release; a text change made without a key, like
        // ClearSearchListener's setText, needs its own reload call.
        accountSearchField.addKeyListener(new SearchKeyListener(this));
        accountFormPanel.add(accountSearchField);

        accountsPanel.add(accountFormPanel, BorderLayout.PAGE_START);

        tablesPanel.add(accountsPanel, BorderLayout.WEST);

        bookingsPanel.setLayout(new BorderLayout());

        bookingTable.setModel(new DefaultTableModel(new Object [][] {}, new String [] {}));
        bookingTable.setEditable(false);
        // A double click on a booking line opens its booking through TableMouseListener.
        bookingTable.addMouseListener(new TableMouseListener(this));
        bookingScroll.setViewportView(bookingTable);

        bookingsPanel.add(bookingScroll, BorderLayout.CENTER);

        FormularLayout formularLayout1 = new FormularLayout();
        formularLayout1.setLabelWidth(150);
        bookingFormPanel.setLayout(formularLayout1);

        bookingSearchLabel.setText("Suche nach Buchungstext");
        bookingFormPanel.add(bookingSearchLabel);
        bookingFormPanel.add(bookingTextField);

        bookingsPanel.add(bookingFormPanel, BorderLayout.PAGE_START);

        tabs.addTab("Buchungen", bookingsPanel);

        // Emptied and refilled by AccountSelectionListener on each selection.
        chartPanel.setLayout(new BorderLayout());
        tabs.addTab("Diagramm", chartPanel);

        // The account list takes the west side; the tabs with bookings and chart fill the rest.
        tablesPanel.add(tabs, BorderLayout.CENTER);

        mainPanel.add(tablesPanel, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Titled frame around the date picker, the from/to fields and OK.
        periodPanel.setBorder(BorderFactory.createTitledBorder("Zeitraum eingrenzen"));

        dateField.setTitle("Buchungsdatum");

        FormularLayout formularLayout2 = new FormularLayout();
        formularLayout2.setLabelWidth(30);
        periodInputPanel.setLayout(formularLayout2);

        fromLabel.setText("von");
        periodInputPanel.add(fromLabel);
        periodInputPanel.add(fromPeriodField);

        toLabel.setText("bis");
        periodInputPanel.add(toLabel);
        periodInputPanel.add(toPeriodField);

        okButton.setText("OK");
        // OK reloads the accounts with the current from/to period.
        okButton.addActionListener(new OkPeriodListener(this));

        // Horizontally: date picker, the 327-pixel from/to panel and OK in a row, with a growing
        // trailing gap. Vertically: the inputs start 30 pixels down, and OK sits 20 pixels above
        // the bottom.
        GroupLayout periodPanelLayout = new GroupLayout(periodPanel);
        periodPanel.setLayout(periodPanelLayout);
        periodPanelLayout.setHorizontalGroup(
            periodPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(periodPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(periodInputPanel, GroupLayout.PREFERRED_SIZE, 327, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(okButton)
                .addContainerGap(243, Short.MAX_VALUE))
        );
        periodPanelLayout.setVerticalGroup(
            periodPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(periodPanelLayout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(periodPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(periodInputPanel, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(periodPanelLayout.createSequentialGroup()
                        .addComponent(dateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
            .addGroup(Alignment.TRAILING, periodPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addGap(20, 20, 20))
        );

        // Keeps the period panel at its preferred size at the top left; the gaps after it take up
        // any extra space.
        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        bottomPanelLayout.setHorizontalGroup(
            bottomPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(bottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(periodPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(43, Short.MAX_VALUE))
        );
        bottomPanelLayout.setVerticalGroup(
            bottomPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(bottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(periodPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // At PAGE_START this period panel sits above mainPanel, which fills the centre.
        getContentPane().add(bottomPanel, BorderLayout.PAGE_START);

        // Sizes the window from the preferred sizes, so it must come after every component has
        // been added.
        pack();
    }


}
