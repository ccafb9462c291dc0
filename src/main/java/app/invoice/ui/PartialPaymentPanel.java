/*
 * Tab panel for an invoice document that lists its partial invoices above a three-line amount
 * summary. loadData recalculates the entity and shows its total, the amount covered by partials
 * and the remainder. It then reloads the table, filtered to type-2 documents that reference this
 * invoice. New and double-clicked partials are edited in the modal PartialPaymentDialog; because
 * that dialog blocks until it closes, loadData runs right after it, as it does after a confirmed
 * delete. isAvailable limits the panel to documents of type 1.
 */
package app.invoice.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;

import Tools.fileutil.NumberParser;
import Tools.QueryBuilder;
import Tools.messages.Dialogs;
import Tools.gui.panels.BasePanel;
import Tools.swing.DbTableView;
import app.invoice.position.Document;
import app.invoice.DocumentExport;

@SuppressWarnings("serial")
public final class PartialPaymentPanel extends BasePanel {
	private JButton deleteButton;
	JButton printButton;
	private JButton newButton;
	private JLabel totalLabel;
	private JLabel placeholderLabel;
	private JLabel paidLabel;
	private JLabel remainderLabel;
	private JToolBar toolBar;
	private JXTable partialTable;
	private JLabel remainderValue;
	private JLabel totalValue;
	private JLabel paidValue;
	private JXTitledPanel amountsPanel;
	private JXTitledPanel partialsPanel;
	private JScrollPane tableScrollPane;
	/**
	 * Binds partialTable to rows of R_DOKUMENTE; it is set up once in initPanel and gets a fresh
	 * filter on every loadData.
	 */
	DbTableView listController;

	@Override
	protected final void initPanel() {
		// init list controller
		listController = new DbTableView();
		// Needs partialTable, which exists only after the constructor body has created it.
		listController.setTable(partialTable);
		listController.setTableName("R_DOKUMENTE");
		listController.addColumnWithHeader("DATUM", "Datum", true);
		listController.addColumnWithHeader("ENDBETRAG", "Betrag", true);
		listController.addColumnWithHeader("ZAHLUNGSZIEL", "Fällig", true);
		listController.addColumnWithHeader("DATUM_GEZAHLT", "Datum Gezahlt", true);
		listController.addColumnWithHeader("BETRAG_GEZAHLT", "Betrag Gezahlt", true);
		// Oldest date first; equal dates are ordered by due date (ascending, the SQL default), and
		// then by newest ID first.
		listController.setOrderBy("DATUM ASC, ZAHLUNGSZIEL, ID DESC");
		listController.configure();
	}

	@Override
	protected final void saveData() {
		// nothing to do
	}

	public PartialPaymentPanel() {
		placeholderLabel = new JLabel();
		amountsPanel = new JXTitledPanel();
		totalLabel = new JLabel();
		totalValue = new JLabel();
		paidLabel = new JLabel();
		remainderLabel = new JLabel();
		remainderValue = new JLabel();
		paidValue = new JLabel();
		partialsPanel = new JXTitledPanel();
		tableScrollPane = new JScrollPane();
		partialTable = new JXTable();
		toolBar = new JToolBar();
		newButton = new JButton();
		deleteButton = new JButton();
		printButton = new JButton();

		placeholderLabel.setText("jLabel2");

		// Registered on the panel itself, with this panel passed to the listener.
		this.addComponentListener(new PanelComponentListener(this));

		amountsPanel.setTitle("Beträge");

		totalLabel.setText("Gesamtbetrag");

		totalValue.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		totalValue.setText("---");

		paidLabel.setText("bisher durch Abschläge abgedeckt");

		remainderLabel.setText("Restbetrag");

		remainderValue.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		remainderValue.setText("---");

		paidValue.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		paidValue.setText("---");

		// Labels are right-aligned in one column and values in the next; the trailing gap of 636
		// pushes both columns to the left edge.
		GroupLayout amountsPanelLayout = new GroupLayout(amountsPanel.getContentContainer());
		amountsPanel.getContentContainer().setLayout(amountsPanelLayout);
		amountsPanelLayout.setHorizontalGroup(
			amountsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(amountsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(amountsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(remainderLabel)
						.addComponent(paidLabel)
						.addComponent(totalLabel))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(amountsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(remainderValue, GroupLayout.Alignment.TRAILING)
						.addComponent(totalValue, GroupLayout.Alignment.TRAILING)
						.addComponent(paidValue, GroupLayout.Alignment.TRAILING))
					.addContainerGap(636, Short.MAX_VALUE))
		);
		amountsPanelLayout.setVerticalGroup(
			amountsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(amountsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(amountsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(totalLabel)
						.addComponent(totalValue))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(amountsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(paidLabel)
						.addComponent(paidValue))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(amountsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(remainderLabel)
						.addComponent(remainderValue))
					.addContainerGap(47, Short.MAX_VALUE))
		);

		partialsPanel.setTitle("Abschläge zur gewählten Rechnung");

		// Starts with no rows and no columns; its content comes through listController, which is
		// bound to this table in initPanel.
		partialTable.setModel(new DefaultTableModel(
			new Object[][] {

			},
			new String [] {

			}
		));
		// Read-only, because partials are changed in PartialPaymentDialog, opened by a double
		// click.
		partialTable.setEditable(false);
		partialTable.addMouseListener(new PartialTableMouseListener(this));
		tableScrollPane.setViewportView(partialTable);

		toolBar.setFloatable(false);
		toolBar.setRollover(true);

		newButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
		newButton.setText("neuer Abschlag");
		newButton.setFocusable(false);
		newButton.setHorizontalTextPosition(SwingConstants.CENTER);
		// Equal minimum and maximum sizes of 200 by 100 fix each toolbar button's size; all three
		// buttons use the same values.
		newButton.setMaximumSize(new Dimension(200, 100));
		newButton.setMinimumSize(new Dimension(200, 100));
		newButton.setVerticalAlignment(SwingConstants.BOTTOM);
		newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		newButton.addActionListener(new NewPartialListener(this));
		toolBar.add(newButton);

		deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N
		deleteButton.setText("Löschen");
		deleteButton.setFocusable(false);
		deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
		deleteButton.setMaximumSize(new Dimension(200, 100));
		deleteButton.setMinimumSize(new Dimension(200, 100));
		deleteButton.setVerticalAlignment(SwingConstants.BOTTOM);
		deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		deleteButton.addActionListener(new DeletePartialListener(this));
		toolBar.add(deleteButton);

		printButton.setIcon(new ImageIcon(getClass().getResource("/smp1/drucken.png"))); // NOI18N
		printButton.setText("Drucken");
		printButton.setToolTipText("Die ausgewählte Abschlagsrechnung drucken");
		printButton.setFocusable(false);
		printButton.setHorizontalTextPosition(SwingConstants.CENTER);
		printButton.setMaximumSize(new Dimension(200, 100));
		printButton.setMinimumSize(new Dimension(200, 100));
		printButton.setVerticalAlignment(SwingConstants.BOTTOM);
		printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		printButton.addActionListener(new PrintPartialListener(this));
		toolBar.add(printButton);

		GroupLayout partialsPanelLayout = new GroupLayout(partialsPanel.getContentContainer());
		partialsPanel.getContentContainer().setLayout(partialsPanelLayout);
		partialsPanelLayout.setHorizontalGroup(
			partialsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, partialsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(partialsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(tableScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 814, Short.MAX_VALUE)
						.addComponent(toolBar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 814, Short.MAX_VALUE))
					.addContainerGap())
		);
		partialsPanelLayout.setVerticalGroup(
			partialsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(partialsPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(toolBar, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
					.addContainerGap())
		);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(amountsPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(partialsPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(amountsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(partialsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addContainerGap())
		);
	}

	@Override
	protected final String getTitle() {
		return "Abschläge";
	}

	/**
	 * @return true, wenn das Dokument vom Typ 1 ist.
	 */
	@Override
	protected final boolean isAvailable() {
		final Document d = (Document)getEntity();
		if (d.type == 1) {
			return true;
		}
		else {
			return false;
		}
	}

	/** update all controls and the listcontroller. */
	@Override
	protected final void loadData() {
		// recalculate the invoice and calculate remainder
		// update label for amount
		final Document d = (Document)getEntity();
		// The entity is recalculated before any amount is read, so the three labels show values
		// computed after this call.
		d.recalculate();
		totalValue.setText(NumberParser.formatDecimal(d.totalAmount, 2));
		paidValue.setText(NumberParser.formatDecimal(d.getPartialInvoiceTotal(), 2));
		remainderValue.setText(NumberParser.formatDecimal(d.getRemainingAmount(), 2));

		// update list controller
		final Document invoice = (Document)getEntity();
		final QueryBuilder q = new QueryBuilder();
		// The filter matches how newButtonActionPerformed builds partials: constructor type
		// argument 2, and referenceId set to the invoice's documentId.
		q.addCondition("ID_BEZUG", "=", invoice.documentId);
		q.addCondition("TYP", "=", 2);
		listController.setWhereClause(q.build());
		// reload
		listController.reload();

		afterRefresh();
	}

	/** recalculate the document and update the view. */
	void onComponentEvent(ComponentEvent event) {
		// The editor shows the tab briefly for every type; only invoices have partial payments.
		if (!isAvailable()) {
			return;
		}
		final Document d = (Document)getEntity();
		d.recalculate();
		loadData();
	}

	/** open the selected partial invoice on double click. */
	void partialTableMouseClicked(MouseEvent event) {
		// A single click only selects a row; the second click of a double click opens the dialog.
		if (event.getClickCount() == 2) {
			final Document invoice = (Document)getEntity();
			// Looks up the document behind the selected row; a null result skips opening the
			// dialog.
			final Document partial = Document.findById(listController.getSelectedRowId());
			if (partial != null) {
				// Passes the invoice's remainder, to which the dialog adds the partial's own
				// amount. With a remainder of 100.00 and a partial of 250.00, the partial may be
				// raised to 350.00. The call blocks until the dialog closes.
				new PartialPaymentDialog(partial, invoice.getRemainingAmount());
				// Runs after OK and after Cancel alike, so the table and amounts are refreshed in
				// both cases.
				loadData();
			}
		}
	}

	/** create a new partial invoice for the remaining amount. */
	void newButtonActionPerformed(ActionEvent event) {
		final Document invoice = (Document)getEntity();
		final BigDecimal remainder = invoice.getRemainingAmount();
		// A zero or negative remainder blocks creation: with a remainder of 0.00, signum is 0, and
		// only the message appears.
		if (remainder.signum() != 1) {
			Dialogs.showMessage("Der volle Rechnungsbetrag ist bereits durch Abschläge ausgeschöpft.");
			return;
		}
		final Document partial = new Document(2, true);
		// The reference to the invoice is what the loadData filter selects on, so the new partial
		// belongs to this invoice's list.
		partial.referenceId = invoice.documentId;
		// Customer and contact person are taken from the invoice only when the new document has
		// none yet. Address and payment type are always copied.
		if (partial.contactId == 0) {
			partial.contactId = invoice.contactId;
		}
		if (partial.personId == 0) {
			partial.personId = invoice.personId;
		}
		partial.addressId = invoice.addressId;
		partial.paymentTypeId = invoice.paymentTypeId;
		// The dialog opens with the full remainder as the maximum; its OK handler is where save is
		// called.
		new PartialPaymentDialog(partial, remainder);
		loadData();
	}

	void deleteButtonActionPerformed(ActionEvent event) {
		// The table and amounts are reloaded only when confirmAndDelete reports true.
		if (listController.confirmAndDelete(this)) {
			loadData();
		}
	}

	void printButtonActionPerformed(ActionEvent event) {
		// Same row lookup as the double click; a null result means the print menu is not shown.
		final Document partial = Document.findById(listController.getSelectedRowId());
		if (partial != null) {
			// The print menu is anchored on printButton for the selected partial.
			DocumentExport.showPrintMenu(printButton, partial, false);
		}
	}
}
