/*
 * Internal frame with two tabs: an object list searchable by number, street and tenant, and a job
 * list filtered by job type, done state and a date range. The constructor only builds the widgets
 * and wires a listener class to each control; those listeners call back into searchObjects or
 * searchJobs through package-private fields. Table columns are set later by FrameOpenedListener
 * when the frame opens, so both searches rely on that step having run. Edits saved in
 * EditObjectAction come back through the static reloadRequested flag.
 */
package app.objekt.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import messaging.ChangeSource;
import viewer.ObjectViewer;
import Tools.QueryBuilder;
import Tools.gui.date.DatePicker;
import Tools.swing.DbTableView;
import Tools.table.columns.SqlResultTable;
import javax.swing.SwingConstants;

public class ObjectManagementFrame extends JInternalFrame implements ChangeSource, ObjectViewer {

	/**
	 * Package-private so FrameOpenedListener can copy its action listeners onto the date picker.
	 */
	JButton refreshButton;
	private JCheckBox hideDoneCheckBox;
	private JButton deleteButton;
	private JButton addButton;
	private JButton searchButton;
	private JButton clearButton;
	DatePicker dateRangeSelector;
	private JTextField tenantField;
	private JTextField jobTypeField;
	/**
	 * numberField and streetField are package-private because ClearSearchListener empties them.
	 */
	JTextField numberField;
	JTextField streetField;
	private JLabel numberLabel;
	private JLabel streetLabel;
	private JLabel jobTypeLabel;
	private JLabel tenantLabel;
	private JTabbedPane tabbedPane;
	JXTable jobTable;
	JXTable objectTable;
	private JPanel objectSearchPanel;
	private JPanel jobSearchPanel;
	private JPanel objectPanel;
	private JScrollPane jobScrollPane;
	private JPanel jobPanel;
	private JPanel objectTabPanel;
	private JScrollPane objectScrollPane;
	private JToolBar toolBar;
	/**
	 * Listeners use it for the selected ids and for deletion; searchObjects sets its where clause
	 * and reloads it.
	 */
	SqlResultTable objectTableHelper = new SqlResultTable("Objekte");
	/**
	 * Replaced by a new instance in FrameOpenedListener before any job search runs.
	 */
	DbTableView jobTableHelper = new DbTableView();
	/**
	 * Static, so it is shared by every frame; EditObjectAction.saveChanges sets it, and the add
	 * and row-click listeners read it to decide whether to rerun searchObjects.
	 */
	public static boolean reloadRequested = false;

	public ObjectManagementFrame() {
		tabbedPane = new JTabbedPane();
		objectTabPanel = new JPanel();
		objectSearchPanel = new JPanel();
		numberLabel = new JLabel();
		numberField = new JTextField();
		streetLabel = new JLabel();
		streetField = new JTextField();
		tenantLabel = new JLabel();
		tenantField = new JTextField();
		objectPanel = new JPanel();
		toolBar = new JToolBar();
		addButton = new JButton();
		deleteButton = new JButton();
		searchButton = new JButton();
		clearButton = new JButton();
		objectScrollPane = new JScrollPane();
		objectTable = new JXTable();
		jobPanel = new JPanel();
		jobScrollPane = new JScrollPane();
		jobTable = new JXTable();
		jobSearchPanel = new JPanel();
		jobTypeLabel = new JLabel();
		jobTypeField = new JTextField();
		refreshButton = new JButton();
		hideDoneCheckBox = new JCheckBox();
		dateRangeSelector = new DatePicker();

		setTitle("Objekt-Verwaltung");
		// Table setup waits for the opened event, where FrameOpenedListener configures the columns
		// and runs the first searches.
		addInternalFrameListener(new FrameOpenedListener(this));

		tabbedPane.setFont(new Font("Tahoma", 1, 14));

		objectTabPanel.setLayout(new BorderLayout());

		objectSearchPanel.setBorder(BorderFactory.createTitledBorder("Suche"));
		objectSearchPanel.setPreferredSize(new Dimension(630, 60));
		// AbsoluteLayout places each child at the fixed x, y, width and height in its constraints;
		// -1 keeps the preferred size.
		objectSearchPanel.setLayout(new AbsoluteLayout());

		numberLabel.setText("Nr., Bezeichnung");
		objectSearchPanel.add(numberLabel, new AbsoluteConstraints(20, 20, -1, 20));

		// Each key release in the three search fields reruns searchObjects, so the list follows
		// typing.
		numberField.addKeyListener(new ObjectNumberKeyListener(this));
		objectSearchPanel.add(numberField, new AbsoluteConstraints(110, 20, 170, -1));

		streetLabel.setText("Straße");
		objectSearchPanel.add(streetLabel, new AbsoluteConstraints(310, 20, -1, 20));

		streetField.addKeyListener(new StreetKeyListener(this));
		objectSearchPanel.add(streetField, new AbsoluteConstraints(350, 20, 170, -1));

		tenantLabel.setText("Mieter");
		objectSearchPanel.add(tenantLabel, new AbsoluteConstraints(530, 20, -1, 20));

		tenantField.addKeyListener(new TenantKeyListener(this));
		objectSearchPanel.add(tenantField, new AbsoluteConstraints(570, 20, 160, -1));

		objectTabPanel.add(objectSearchPanel, BorderLayout.NORTH);

		objectPanel.setLayout(new BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setPreferredSize(new Dimension(100, 50));

		addButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png")));
		addButton.setText("Hinzufügen");
		addButton.setFocusable(false);
		addButton.setHorizontalTextPosition(SwingConstants.CENTER);
		addButton.setMaximumSize(new Dimension(95, 50));
		addButton.setMinimumSize(new Dimension(95, 50));
		addButton.setPreferredSize(new Dimension(95, 32));
		addButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		addButton.addActionListener(new AddObjectListener(this));
		toolBar.add(addButton);

		deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
		deleteButton.setText("Löschen");
		deleteButton.setFocusable(false);
		deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
		deleteButton.setMaximumSize(new Dimension(95, 50));
		deleteButton.setMinimumSize(new Dimension(95, 50));
		deleteButton.setPreferredSize(new Dimension(90, 32));
		deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		deleteButton.addActionListener(new DeleteObjectListener(this));
		toolBar.add(deleteButton);

		searchButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
		// getBundle and getString throw MissingResourceException if the bundle or key is absent,
		// so the frame would fail to build.
		ResourceBundle bundle = ResourceBundle.getBundle("Modules/Tiere/GUI/TiereStrings");
		searchButton.setText(bundle.getString("btn_suche_akt"));
		searchButton.setFocusable(false);
		searchButton.setHorizontalTextPosition(SwingConstants.CENTER);
		searchButton.setMaximumSize(new Dimension(95, 50));
		searchButton.setMinimumSize(new Dimension(95, 50));
		searchButton.setPreferredSize(new Dimension(150, 32));
		searchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		searchButton.addActionListener(new SearchObjectsListener(this));
		toolBar.add(searchButton);

		clearButton.setIcon(new ImageIcon(getClass().getResource("/smp1/leeren.png")));
		clearButton.setText("Suche leeren");
		clearButton.setFocusable(false);
		clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearButton.setMaximumSize(new Dimension(95, 50));
		clearButton.setMinimumSize(new Dimension(95, 50));
		clearButton.setPreferredSize(new Dimension(140, 32));
		clearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearButton.addActionListener(new ClearSearchListener(this));
		toolBar.add(clearButton);

		objectPanel.add(toolBar, BorderLayout.NORTH);

		// Empty model with no columns; the columns are added through objectTableHelper when the
		// frame opens.
		objectTable.setModel(new DefaultTableModel(new Object[][] {

		}, new String[] {

		}));
		objectTable.setEditable(false);
		objectTable.addMouseListener(new ObjectRowClickListener(this));
		objectScrollPane.setViewportView(objectTable);

		objectPanel.add(objectScrollPane, BorderLayout.CENTER);

		objectTabPanel.add(objectPanel, BorderLayout.CENTER);

		tabbedPane.addTab("Objekte", objectTabPanel);

		jobPanel.setLayout(new BorderLayout());

		jobTable.setModel(new DefaultTableModel(new Object[][] {

		}, new String[] {

		}));
		jobTable.setDragEnabled(true);
		jobTable.setEditable(false);
		// Double-clicking a job row opens the owning object's edit view for that job.
		jobTable.addMouseListener(new JobRowClickListener(this));
		jobScrollPane.setViewportView(jobTable);

		jobPanel.add(jobScrollPane, BorderLayout.CENTER);

		jobSearchPanel.setBorder(BorderFactory.createTitledBorder("Suche"));
		jobSearchPanel.setPreferredSize(new Dimension(630, 60));
		jobSearchPanel.setLayout(new AbsoluteLayout());

		jobTypeLabel.setText("Arbeit");
		jobSearchPanel.add(jobTypeLabel, new AbsoluteConstraints(20, 20, -1, 20));

		jobTypeField.addKeyListener(new JobSearchKeyListener(this));
		jobSearchPanel.add(jobTypeField, new AbsoluteConstraints(70, 20, 180, -1));

		refreshButton.setText("Aktualisieren");
		// These listeners are later copied onto dateRangeSelector, so the button and date changes
		// share one path.
		refreshButton.addActionListener(new RefreshJobsListener(this));
		jobSearchPanel.add(refreshButton, new AbsoluteConstraints(730, 20, -1, -1));

		// Selected from the start, so the first job search already hides done jobs.
		hideDoneCheckBox.setSelected(true);
		hideDoneCheckBox.setText("erledigte ausblenden");
		hideDoneCheckBox.addActionListener(new HideDoneListener(this));
		jobSearchPanel.add(hideDoneCheckBox, new AbsoluteConstraints(260, 20, -1, -1));

		dateRangeSelector.setCaption("Datum eingrenzen");
		jobSearchPanel.add(dateRangeSelector, new AbsoluteConstraints(400, 10, -1, -1));

		jobPanel.add(jobSearchPanel, BorderLayout.NORTH);

		tabbedPane.addTab("Aufträge", jobPanel);

		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		pack();
	}

	/**
	 * The ChangeSource and ObjectViewer callbacks are empty; the frame refreshes only through its
	 * own listeners.
	 */
	@Override
	public void attach(ChangeSource source) {
		// nothing to do
	}

	@Override
	public void receive(final String aTag, final Object value) {
		// nothing to do
	}

	@Override
	public void setEditable(final boolean changed) {
		// nothing to do
	}

	/**
	 * Builds the object filter from the three search fields and reloads objectTableHelper with it;
	 * every object-side listener calls it, and so does the open handler.
	 */
	void searchObjects() {
		final QueryBuilder query = new QueryBuilder();
		// addLike is called for number and street whatever their content; only the tenant filter
		// is skipped when its field is empty.
		query.addLike("NR, BEZEICHNUNG", numberField.getText());
		query.addLike("STRASSE", streetField.getText());

		if (!tenantField.getText().isEmpty()) {
			QueryBuilder tenantQuery = new QueryBuilder("R_HM_MIETER");
			tenantQuery.addLike("VORNAME || NAME", tenantField.getText());
			// Tenants are matched in R_HM_MIETER on first name joined to name, and the resulting
			// ID_OBJEKT selection is attached as a subquery on the object ID column.
			query.addSubquery("ID", tenantQuery.buildSelect("ID_OBJEKT"), true);
		}

		// The where clause is set before reload so that the reload uses the new filter.
		objectTableHelper.setWhereClause(query.build());
		objectTableHelper.reload();
	}

	/**
	 * Filters jobs by type text, done state and the picker's date range, then reloads
	 * jobTableHelper; runs on open, on typing, on toggling, on refresh and on date changes.
	 */
	final void searchJobs() {
		final QueryBuilder query = new QueryBuilder();
		query.addLike("ARBEIT", jobTypeField.getText());

		if (hideDoneCheckBox.isSelected()) {
			// Unchecking the box drops this clause, so jobs with a value in ERLEDIGT are shown
			// too.
			query.addClause("ERLEDIGT IS NULL", false);
		}

		query.addCondition("VON", ">=", dateRangeSelector.getFrom());

		// The upper bound sits in its own builder joined by OR, so a job passes if its start or
		// its end is no later than the To date. Example: range 1 to 31, job from 20 to 40: VON >=
		// 1 and VON <= 31 hold, so it is shown although it ends after 31.
		QueryBuilder dateQuery = new QueryBuilder();
		dateQuery.addCondition("VON", "<=", dateRangeSelector.getTo());
		dateQuery.addCondition("BIS", "<=", dateRangeSelector.getTo());

		dateQuery.setOperator("OR");
		query.addClause(dateQuery.build(), true);

		jobTableHelper.setWhereClause(query.build());
		jobTableHelper.reload();
	}
}
