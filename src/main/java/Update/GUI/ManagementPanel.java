/*
 * Builds the club-member management screen: a toolbar of actions, a filter form, an invoice form
 * and a customer table filled through SqlResultTable. loadData turns the filter widgets into one
 * WHERE clause and reloads the table, and refreshCountLabel keeps the footer in step with the rows
 * and the selection. The small listener classes of this package each hold this panel and either
 * call its package-private methods or read its package-private fields, such as customerTable for
 * the current selection and the three invoice text fields. The constructor builds all widgets;
 * initPanel binds customerTable to the JXTable built there, so it relies on the constructor having
 * run.
 */
package Update.GUI;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import Control.database.MysqlConnectionProvider;
import Tools.QueryBuilder;
import Tools.widgets.DatePicker;
import Tools.widgets.ToolBar;
import Tools.calendar.CalendarView;
import Tools.messages.Dialogs;
import Tools.gui.panels.BasePanel;
import Tools.table.columns.SqlResultTable;
import Tools.swing.AppHelper;
import Tools.swing.FormattedCellRenderer;
import Tools.fileutil.NumberParser;
import Update.club.ClubMember;
import app.main.MainFrame;

public final class ManagementPanel extends BasePanel
{
	/**
	 * Package-private so that SearchFieldEnterListener can fire it with doClick().
	 */
	JButton refreshButton;
	private JButton sendAgainButton;
	private JButton generateButton;
	private JButton exportButton;
	private JButton reminderButton;
	private JButton newButton;
	private JButton deleteButton;
	private JButton dtausButton;
	private JButton noDebitButton;
	private JButton blockButton;
	private JButton extendButton;
	private JComboBox statusCombo;
	private JComboBox paymentCombo;
	private DatePicker expiryDatePicker;
	private DatePicker invoiceDatePicker;
	private DatePicker exactDatePicker;
	/**
	 * Read by GenerateListener and parsed with AppHelper.parseDate as the invoice due date.
	 */
	JTextField dueDateField;
	private JTextField idField;
	/**
	 * Start number for new invoices, passed as text to ClubMember.createInvoices by
	 * GenerateListener.
	 */
	JTextField numberField;
	private JTextField invoiceNrField;
	/**
	 * Invoice number schema, passed unchanged to ClubMember.createInvoices together with
	 * numberField.
	 */
	JTextField schemaField;
	private JTextField serialField;
	private JTextField searchField;
	private JButton editTemplateButton;
	private JLabel searchLabel;
	private JLabel serialLabel;
	private JLabel invoiceNrLabel;
	private JLabel exactDateLabel;
	private JLabel blockLabel;
	private JLabel expiryLabel;
	private JLabel paymentLabel;
	private JLabel dueDateLabel;
	private JLabel schemaLabel;
	private JLabel numberLabel;
	private JLabel invoiceDateLabel;
	private JLabel idLabel;
	private JPanel filterPanel;
	private JPanel exportPanel;
	private JLabel countLabel;
	private JPanel northPanel;
	private JPanel centerPanel;
	private JScrollPane tableScroll;
	private JXTable table;
	private ToolBar toolBar;
	/**
	 * Query-backed wrapper around the JXTable, set up in initPanel; the listeners read the current
	 * selection through getSelectedId and getSelectedIds on this field.
	 */
	SqlResultTable customerTable;
	/**
	 * Set once, and cleared by the first loadData call.
	 */
	private boolean firstLoad = true;

	/**
	 * Creates new form ManagementPanel
	 */
	public ManagementPanel()
	{
		initComponents();
	}

	@Override
	protected final String getTitle()
	{
		return "Verwaltung";
	}

	/**
	 * Binds customerTable to the JXTable created in initComponents, so it depends on that having
	 * run, and then registers the columns in the order they are added.
	 */
	@Override
	protected final void initPanel()
	{
		this.customerTable = new SqlResultTable("Updateclub");
		this.customerTable.useAltConnection(1);
		this.customerTable.setTable(this.table);
		this.customerTable.setTableName("updateclub_view", "updateclub");

		this.customerTable.addColumnByName("GESPERRT");
		this.customerTable.addColumnByName("FIRMA");
		this.customerTable.addColumnByName("NAME");
		this.customerTable.addColumnByName("VORNAME");
		this.customerTable.addColumnByName("MAIL");

		this.customerTable.addColumnByName("PROGRAM");
		this.customerTable.addColumnByName("SERIAL");
		// Columns registered with visibility false (STRASSE and the bank fields) exist in the
		// table but start hidden.
		this.customerTable.addColumnWithVisibility("STRASSE", false);
		this.customerTable.addColumnByName("PLZ");
		this.customerTable.addColumnByName("ORT");
		this.customerTable.addColumnByName("LAND");

		this.customerTable.addColumnWithVisibility("KONTONR", false);
		this.customerTable.addColumnWithVisibility("BLZ", false);
		this.customerTable.addColumnWithVisibility("BANK", false);
		this.customerTable.addColumnByName("BETRAG");
		// NICHT_ABBUCHEN is shown under the heading Zahlungsart with its own renderer; its values
		// 0, 1 and 2 match the payment filter entries that follow "alle".
		this.customerTable.addColumn("NICHT_ABBUCHEN", "Zahlungsart", true, new FormattedCellRenderer(3), null);

		this.customerTable.addColumnByName("DATUM_REGISTER");
		this.customerTable.addColumnByName("DATUM_ABLAUF");
		this.customerTable.addColumnByName("ABBUCHUNG");
		this.customerTable.addColumnByName("VERLAENGERUNG");

		this.customerTable.addColumnByName("DATUM_RECHNUNG");
		this.customerTable.addColumnByName("RECHNUNGSNR");

		// Each selection change refreshes the count label through SelectionListener.
		this.customerTable.addSelectionListener(new SelectionListener(this));
	}

	/**
	 * Reloads with the current filters, then selects the row whose id is customer.clubId, so the
	 * changed member stays highlighted after an action such as toggleBlock.
	 */
	private void selectCustomer(ClubMember customer)
	{
		this.loadData();

		if(customer != null)
		{
			this.customerTable.selectRowById(customer.clubId);
		}
	}

	/**
	 * Rebuilds the WHERE clause from every filter widget on each call, starting from a fresh
	 * builder, so no condition from an earlier call survives; it then reloads the table and
	 * updates the count label.
	 */
	@Override
	protected final void loadData()
	{
		MainFrame.applyWaitCursor(this, true);

		QueryBuilder query;

		query = new QueryBuilder();
		query.reset();
		// One search text is matched against FIRMA, NAME, VORNAME and MAIL in a single LIKE
		// condition.
		query.addLike("FIRMA, NAME, VORNAME, MAIL", this.searchField.getText());
		query.addLike("RECHNUNGSNR", this.invoiceNrField.getText());

		int i = this.statusCombo.getSelectedIndex();
		
		// The index is used directly as the GESPERRT value. Example: "nur gesperrte" is index 1,
		// giving GESPERRT = 1; index 2 adds no condition.
		if(i < 2)
		{
			query.addCondition("GESPERRT", "=", i);
		}

		query.addCondition("DATUM_ABLAUF", "<", this.expiryDatePicker.getDate());

		Calendar cal = this.invoiceDatePicker.getDate();

		// With an invoice date picked, the OR sub-clause keeps rows invoiced before that date and
		// also rows never invoiced (DATUM_RECHNUNG IS NULL), which a plain < comparison alone
		// would drop.
		if(cal != null)
		{
			QueryBuilder subQuery = new QueryBuilder();
			subQuery.addCondition("DATUM_RECHNUNG", "<", cal);
			subQuery.addClause("DATUM_RECHNUNG IS NULL", false);
			subQuery.setOperator("OR");

			query.addClause(subQuery.build(), true);
		}

		// The id field filters only when it parses to a number above zero; 0 or a negative value
		// leaves ID unfiltered.
		i = NumberParser.parseInt(this.idField.getText());

		if(i > 0)
		{
			query.addCondition("ID", "=", i);
		}

		// Hyphens are stripped before the comparison, so a serial typed as AB-12-34 matches a
		// stored AB1234.
		query.addCondition("SERIAL", "=", this.serialField.getText().replace("-", ""));

		i = this.paymentCombo.getSelectedIndex();

		// Example: "Überweisung" is index 2, giving NICHT_ABBUCHEN = 1; index 0 adds nothing.
		if(i > 0)
		{
			query.addCondition("NICHT_ABBUCHEN", "=", i - 1);
		}

		// Exact invoice-date condition, added independently of the "before" date above, so both
		// can restrict the result at once.
		query.addCondition("DATUM_RECHNUNG", "=", this.exactDatePicker.getDate());

		this.customerTable.setWhereClause(query.build());

		// The first call only stores the clause; from the second call on the table is reloaded
		// with it.
		if(this.firstLoad)
		{
			this.firstLoad = false;
		}
		else
		{
			this.customerTable.reload();
		}

		this.refreshCountLabel();

		MainFrame.applyWaitCursor(this, false);
	}

	/**
	 * Called after each load and on each selection change; a null id list counts as zero selected.
	 * Example: 42 rows with 3 selected gives "42 Datensätze (3 ausgewählt)".
	 */
	final void refreshCountLabel()
	{
		int count = this.customerTable.getRowCount();
		int selected = 0;

		ArrayList<?> ids = this.customerTable.getSelectedIds();

		if(ids != null)
		{
			selected = ids.size();
		}

		this.countLabel.setText(count + " Datensätze (" + selected + " ausgewählt)");
	}

	/**
	 * Blocks several selected customers by a single SQL update, or a single customer directly.
	 */
	final void blockCustomers(final ActionEvent event)
	{
		// Declining the first question, or a null or empty id list, ends the method with nothing
		// changed.
		if(this.customerTable.getSelectedRowCount() > 1)
		{
			ArrayList ids;

			if(Dialogs.confirm("Wirklich " + this.customerTable.getSelectedRowCount() + " Kunden sperren?")
				&& (ids = this.customerTable.getSelectedIds()) != null && !ids.isEmpty())
			{
				QueryBuilder query = new QueryBuilder();
				// Turns the selected ids into the ID list condition that limits the UPDATE to
				// those rows.
				query.addInList("ID", ids, false);

				// The remark holds today's date in AppHelper's format and replaces whatever
				// BEMERKUNGEN text those rows had before.
				String date = AppHelper.formatDate(Calendar.getInstance());
				String remark = "manuell gesperrt am " + date;
				String sql = "UPDATE updateclub SET GESPERRT=1, BEMERKUNGEN='" + remark + "' WHERE " + query.build();

				// The full SQL is shown for a second confirmation; only after that is it executed
				// and the table reloaded with the current filters.
				if(Dialogs.confirm(sql + "\nWeiter?"))
				{
					MysqlConnectionProvider.provide().executeQuery(sql);
					this.loadData();
				}

				return;
			}
		}
		else
		{
			// A null result, from no selection or an unknown id, does nothing. Reload and reselect
			// happen only when toggleBlock() reports success.
			ClubMember customer = ClubMember.findById(this.customerTable.getSelectedId());

			if(customer != null && customer.toggleBlock())
			{
				this.selectCustomer(customer);
			}
		}
	}

	/**
	 * Deletes the one selected customer after a confirmation showing its summary; a member with
	 * clubId 0 or less is never sent to the database, and the table reloads only when the
	 * follow-up lookup finds no row.
	 */
	final void deleteCustomer(final ActionEvent event)
	{
		ClubMember customer = ClubMember.findById(this.customerTable.getSelectedId());

		if(customer != null && Dialogs.confirm(customer.buildSummary() + "\n\nWirklich löschen?"))
		{
			boolean deleted = false;

			if(customer.clubId > 0)
			{
				MysqlConnectionProvider.provide().executeQuery("DELETE FROM updateclub WHERE ID=" + customer.clubId);

				// the customer counts as deleted once it can no longer be found
				if(ClubMember.findById(customer.clubId) == null)
				{
					// With clubId at 0 this object can no longer pass the clubId > 0 check.
					customer.clubId = 0;
					deleted = true;
				}
			}

			if(deleted)
			{
				this.loadData();
			}
		}
	}

	/**
	 * Goes through the selected members one at a time, asking for each whether the new expiry is
	 * the date from getExpiryFromToday or the old expiry plus one year, and saves each member as
	 * soon as it is answered.
	 */
	final void extendCustomers(final ActionEvent event)
	{
		ArrayList members = ClubMember.loadByIds(this.customerTable.getSelectedIds());

		// Only a null list shows the message; an empty list still reaches the confirmation with a
		// count of 0.
		if(members == null)
		{
			Dialogs.showMessage("Keine Kunden ausgewählt");

			return;
		}

		if(Dialogs.confirm("Mitgliedschaft für " + members.size() + " Kunden verlängern?"))
		{
			MainFrame.applyWaitCursor(this, true);

			// This single Calendar instance is assigned as extensionDate to every member handled
			// in this run.
			Calendar now = Calendar.getInstance();
			Iterator iterator = members.iterator();

			while(iterator.hasNext())
			{
				ClubMember customer = (ClubMember) iterator.next();
				// These fields are set before the dialog, but they reach the database only through
				// save(), which a choice of -1 skips.
				customer.reminderDate = null;
				customer.extensionDate = now;

				Calendar fromToday = customer.getExpiryFromToday();
				// The retroactive option adds one year to the current expiry, whatever today's
				// date is; for example, an expiry on 31 March moves to 31 March of the following
				// year.
				Calendar retroactive = CalendarView.addToField(customer.expiryDate, 1, Calendar.YEAR);

				// The options are listed as "ab heute" then "rückwirkend", matching choice 0 and
				// choice 1 below.
				int choice = AppHelper.showChoiceDialog("Mitgliedschaft verlängern",
						customer.buildSummary() + "\n\n\nab heute: " + AppHelper.formatDate(fromToday) + "\nrückwirkend: "
						+ AppHelper.formatDate(retroactive), "ab heute\nrückwirkend", 0, true);

				// A choice of -1 leaves this member unsaved and moves on to the next one; any
				// other value saves, and a value other than 0 or 1 saves with the old expiry.
				if(choice != -1)
				{
					if(choice == 0)
					{
						customer.expiryDate = fromToday;
					}
					else if(choice == 1)
					{
						customer.expiryDate = retroactive;
					}

					customer.save();
				}
			}

			MainFrame.applyWaitCursor(this, false);
		}
	}

	/**
	 * Uses MainFrame.setWaitCursor instead of applyWaitCursor on this panel; the actual sending is
	 * left to ClubMember.sendReminders.
	 */
	final void sendReminders(final ActionEvent event)
	{
		MainFrame.setWaitCursor(true);

		if(this.customerTable.getSelectedRowCount() > 0)
		{
			// Declining resets the cursor and returns before the info message; confirming sends
			// reminders for every selected id.
			if(!Dialogs.confirm("Wirklich " + this.customerTable.getSelectedRowCount() + " Kunden mahnen und sperren?"))
			{
				MainFrame.setWaitCursor(false);

				return;
			}

			ClubMember.sendReminders(this.customerTable.getSelectedIds());
		}

		MainFrame.setWaitCursor(false);

		AppHelper.showInfoMessage(null, "Mahnungen versendet");
	}

	/**
	 * Sends reminders for the current selection at once, with no confirmation, no count check and
	 * no wait cursor.
	 */
	final void resendReminders(final ActionEvent event)
	{
		ClubMember.sendReminders(this.customerTable.getSelectedIds());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
  private void initComponents()
	{
		// Every widget is created first; layout, texts and listeners follow afterwards.
		this.northPanel = new JPanel();
		this.toolBar = new ToolBar();
		this.refreshButton = new JButton();
		this.dtausButton = new JButton();
		this.noDebitButton = new JButton();
		this.blockButton = new JButton();
		this.deleteButton = new JButton();
		this.extendButton = new JButton();
		this.reminderButton = new JButton();
		this.sendAgainButton = new JButton();
		this.newButton = new JButton();
		this.centerPanel = new JPanel();
		this.filterPanel = new JPanel();
		this.searchLabel = new JLabel();
		this.searchField = new JTextField();
		this.blockLabel = new JLabel();
		this.statusCombo = new JComboBox();
		this.expiryLabel = new JLabel();
		this.expiryDatePicker = new DatePicker();
		this.paymentLabel = new JLabel();
		this.paymentCombo = new JComboBox();
		this.invoiceDateLabel = new JLabel();
		this.invoiceDatePicker = new DatePicker();
		this.idLabel = new JLabel();
		this.idField = new JTextField();
		this.serialLabel = new JLabel();
		this.serialField = new JTextField();
		this.invoiceNrLabel = new JLabel();
		this.invoiceNrField = new JTextField();
		this.exactDateLabel = new JLabel();
		this.exactDatePicker = new DatePicker();
		this.exportPanel = new JPanel();
		this.editTemplateButton = new JButton();
		this.generateButton = new JButton();
		this.dueDateLabel = new JLabel();
		this.dueDateField = new JTextField();
		this.schemaLabel = new JLabel();
		this.schemaField = new JTextField();
		this.numberLabel = new JLabel();
		this.numberField = new JTextField();
		this.exportButton = new JButton();
		this.tableScroll = new JScrollPane();
		this.table = new JXTable();
		this.countLabel = new JLabel();

		// The toolbar and the two forms sit in the north, the table in the center and the count
		// label at the page end.
		this.setLayout(new BorderLayout());

		this.northPanel.setLayout(new BorderLayout());

		this.toolBar.setRollover(true);

		// Toolbar icons are loaded from /smp1 on the classpath, with the text centered below the
		// icon.
		this.refreshButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/suchen.png"))); // NOI18N
		this.refreshButton.setText("Aktualisieren");
		this.refreshButton.setToolTipText("Anzeige aktualisieren");
		this.refreshButton.setFocusable(false);
		this.refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.refreshButton.setVerticalAlignment(SwingConstants.BOTTOM);
		this.refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Reruns loadData; the search field reaches the same listener through doClick.
		this.refreshButton.addActionListener(new RefreshButtonListener(this));

		this.toolBar.add(this.refreshButton);

		this.dtausButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/speichern.png"))); // NOI18N
		this.dtausButton.setText("DTAUS-Datei erstellen");
		this.dtausButton.setToolTipText("alle Einträge der Tabelle als DTAUS-Datei exportieren");
		this.dtausButton.setFocusable(false);
		this.dtausButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.dtausButton.setVerticalAlignment(SwingConstants.BOTTOM);
		this.dtausButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// DtausListener exports the ids that customerTable.getSelectedIds() returns.
		this.dtausButton.addActionListener(new DtausListener(this));

		this.toolBar.add(this.dtausButton);

		this.noDebitButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/abbrechen.png")));	// NOI18N
		this.noDebitButton.setText("Nicht abbuchen");
		this.noDebitButton.setToolTipText("vom markierten Kunden nicht abbuchen");
		this.noDebitButton.setFocusable(false);
		this.noDebitButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.noDebitButton.setVerticalAlignment(SwingConstants.BOTTOM);
		this.noDebitButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Toggles the selected customer's noDebit flag after a confirmation.
		this.noDebitButton.addActionListener(new NoDebitListener(this));

		this.toolBar.add(this.noDebitButton);

		this.blockButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/abbrechen.png")));	// NOI18N
		this.blockButton.setText("Sperren");
		this.blockButton.setToolTipText("markierten Kunden sperren");
		this.blockButton.setFocusable(false);
		this.blockButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.blockButton.setVerticalAlignment(SwingConstants.BOTTOM);
		this.blockButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.blockButton.addActionListener(new StatusRecheckListener(this));

		this.toolBar.add(this.blockButton);

		this.deleteButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/loeschen.png")));	// NOI18N
		this.deleteButton.setText("Löschen");
		this.deleteButton.setToolTipText("markierten Kunden löschen");
		this.deleteButton.setFocusable(false);
		this.deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.deleteButton.setVerticalAlignment(SwingConstants.BOTTOM);
		this.deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.deleteButton.addActionListener(new ChangesListener(this));

		this.toolBar.add(this.deleteButton);

		this.extendButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/berechnen.png")));	// NOI18N
		this.extendButton.setText("Verlängern");
		this.extendButton.setToolTipText("Kunden in der rechten Liste jetzt verlängern");
		this.extendButton.setFocusable(false);
		this.extendButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.extendButton.setVerticalAlignment(SwingConstants.BOTTOM);
		this.extendButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.extendButton.addActionListener(new TermsListener(this));

		this.toolBar.add(this.extendButton);

		this.reminderButton.setForeground(new Color(204, 0, 0));
		this.reminderButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/berechnen.png")));	// NOI18N
		this.reminderButton.setText("Mahnung");
		this.reminderButton.setToolTipText("Kunden in der rechten Liste jetzt verlängern");
		this.reminderButton.setFocusable(false);
		this.reminderButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.reminderButton.setVerticalAlignment(SwingConstants.BOTTOM);
		this.reminderButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.reminderButton.addActionListener(new SendRemindersListener(this));

		this.toolBar.add(this.reminderButton);

		this.sendAgainButton.setForeground(new Color(204, 0, 0));
		this.sendAgainButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/berechnen.png"))); // NOI18N
		this.sendAgainButton.setText("Erneut Versenden");
		this.sendAgainButton.setToolTipText("Kunden in der rechten Liste jetzt verlängern");
		this.sendAgainButton.setFocusable(false);
		this.sendAgainButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.sendAgainButton.setVerticalAlignment(SwingConstants.BOTTOM);
		this.sendAgainButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.sendAgainButton.addActionListener(new ResendRemindersListener(this));

		this.toolBar.add(this.sendAgainButton);

		this.newButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/neu.png")));	// NOI18N
		this.newButton.setText("Neu");
		this.newButton.setToolTipText("");
		this.newButton.setFocusable(false);
		this.newButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.newButton.setVerticalAlignment(SwingConstants.BOTTOM);
		this.newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Opens the data dialog on a newly constructed ClubMember.
		this.newButton.addActionListener(new NewCustomerListener(this));

		this.toolBar.add(this.newButton);

		this.northPanel.add(this.toolBar, BorderLayout.SOUTH);

		// GridLayout(1, 0) places the filter form and the invoice form side by side in one row,
		// each with an equal share of the width.
		this.centerPanel.setLayout(new GridLayout(1, 0));

		this.filterPanel.setLayout(new FormularLayout());

		this.searchLabel.setText("Suche");

		this.filterPanel.add(this.searchLabel);

		// Enter in the search field fires the refresh button.
		this.searchField.addActionListener(new SearchFieldEnterListener(this));

		this.filterPanel.add(this.searchField);

		this.blockLabel.setText("Sperre");

		this.filterPanel.add(this.blockLabel);

		// loadData relies on this item order: indexes 0 and 1 are the GESPERRT values and
		// index 2 means no filter.
		this.statusCombo.setModel(	new DefaultComboBoxModel(new String[]
																{ "nur aktive", "nur gesperrte", "aktive und gesperrte" }));

		this.filterPanel.add(this.statusCombo);

		this.expiryLabel.setText("Ablaufdatum vor");

		this.filterPanel.add(this.expiryLabel);

		this.filterPanel.add(this.expiryDatePicker);

		this.paymentLabel.setText("Zahlungsart");

		this.filterPanel.add(this.paymentLabel);

		// loadData maps index to NICHT_ABBUCHEN = index − 1, so "alle" must stay first and
		// the rest must keep their order.
		this.paymentCombo.setModel(	new DefaultComboBoxModel(new String[]
																{ "alle", "Lastschrift", "Überweisung", "Paypal" }));

		this.filterPanel.add(this.paymentCombo);

		this.invoiceDateLabel.setText("Rechn.-datum vor");

		this.filterPanel.add(this.invoiceDateLabel);

		this.filterPanel.add(this.invoiceDatePicker);

		this.idLabel.setText("ID");

		this.filterPanel.add(this.idLabel);

		this.filterPanel.add(this.idField);

		this.serialLabel.setText("Serial");

		this.filterPanel.add(this.serialLabel);

		this.filterPanel.add(this.serialField);

		this.invoiceNrLabel.setText("Re-Nr.");

		this.filterPanel.add(this.invoiceNrLabel);

		this.filterPanel.add(this.invoiceNrField);

		this.exactDateLabel.setText("Rechn.-datum =");

		this.filterPanel.add(this.exactDateLabel);

		this.filterPanel.add(this.exactDatePicker);

		this.centerPanel.add(this.filterPanel);

		this.exportPanel.setLayout(new FormularLayout());

		this.editTemplateButton.setText("Edit Template");
		// Opens the invoice template document for editing.
		this.editTemplateButton.addActionListener(new InvoiceListener(this));

		this.exportPanel.add(this.editTemplateButton);

		this.generateButton.setText("Generieren");
		// Generieren reads the due date, schema and number fields below, together with the current
		// selection.
		this.generateButton.addActionListener(new GenerateListener(this));

		this.exportPanel.add(this.generateButton);

		this.dueDateLabel.setText("Fällig bis zum");

		this.exportPanel.add(this.dueDateLabel);

		// Default due-date text; it has to be in a form that AppHelper.parseDate accepts, or
		// GenerateListener reports a missing due date.
		this.dueDateField.setText("01.05.2013");

		this.exportPanel.add(this.dueDateField);

		this.schemaLabel.setText("Schema");

		this.exportPanel.add(this.schemaLabel);

		// Default number schema, handed to ClubMember.createInvoices as typed.
		this.schemaField.setText("Re1304###");

		this.exportPanel.add(this.schemaField);

		this.numberLabel.setText("Nr.");

		this.exportPanel.add(this.numberLabel);

		// Start number, passed on as text; GenerateListener does not parse it.
		this.numberField.setText("1");

		this.exportPanel.add(this.numberField);

		this.exportButton.setText("Export");
		// Export shows the invoice table for the selected ids.
		this.exportButton.addActionListener(new ExportListener(this));

		this.exportPanel.add(this.exportButton);

		this.centerPanel.add(this.exportPanel);

		this.northPanel.add(this.centerPanel, BorderLayout.CENTER);

		this.add(this.northPanel, BorderLayout.NORTH);

		// Empty placeholder model; initPanel attaches the table to customerTable, which fills
		// it.
		this.table.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));

		// Cells cannot be edited in place; a double click opens KundenDatenDialog through
		// TableMouseListener instead.
		this.table.setEditable(false);
		this.table.addMouseListener(new TableMouseListener(this));

		this.tableScroll.setViewportView(this.table);

		this.add(this.tableScroll, BorderLayout.CENTER);

		// Placeholder text until refreshCountLabel first runs.
		this.countLabel.setText("Anzahl");

		this.add(this.countLabel, BorderLayout.PAGE_END);
	}
}
