/*
 * Modal, borderless dialog for editing one partial-invoice Document. The constructor builds the
 * form, copies the document's dates, amounts and header and footer texts into it, and then shows
 * itself; this blocks the caller until the dialog is hidden. The allowed maximum is the remainder
 * passed in plus the document's current amount. It is shown on a button whose text can be copied
 * into the amount field. OK parses the amount and checks it against that maximum; only a valid
 * amount is written back into the document and saved, otherwise an error appears and the dialog
 * stays open.
 */
package app.invoice.ui;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTitledPanel;

import Tools.fileutil.NumberParser;
import Tools.messages.Dialogs;
import Tools.widgets.DatePicker;
import app.main.MainFrame;
import app.invoice.position.Document;
import app.invoice.position.TextBlockMenu;

/**
 * A single dialog edits one Document, and its fields hold that document and its limit for as long
 * as the dialog lives.
 */
@SuppressWarnings("serial")
public final class PartialPaymentDialog extends JDialog {
	private JButton cancelButton;
	JButton maxAmountButton;
	private JButton okButton;
	JButton headerTextButton;
	JButton footerTextButton;
	DatePicker paidDatePicker;
	DatePicker issueDatePicker;
	JTextField paidAmountField;
	JTextField amountField;
	JTextArea headerTextArea;
	JTextArea footerTextArea;
	DatePicker dueDatePicker;
	private JLabel titleLabel;
	private JPanel contentPanel;
	private JPanel formPanel;
	private JPanel paymentFormPanel;
	private JScrollPane headerScrollPane;
	private JScrollPane footerScrollPane;
	private JLabel amountLabel;
	private JLabel paidAmountLabel;
	private JLabel issueDateLabel;
	private JLabel dueDateLabel;
	private JLabel paidDateLabel;
	private JLabel maxAmountLabel;
	private JXTitledPanel headerPanel;
	private JXTitledPanel footerPanel;

	/**
	 * Upper bound for the amount, fixed once in the constructor and compared inclusively in
	 * okButtonActionPerformed.
	 */
	BigDecimal maxAmount;
	/**
	 * The caller's own Document object, changed in place and saved on OK, so the caller sees the
	 * new values through its reference.
	 */
	Document invoice;

	// ------------------------------------------------------------------------

	public PartialPaymentDialog(final Document invoice, final BigDecimal invoiceRemainder) {
		// Modal, with the main frame as owner, so the setVisible(true) at the end of the
		// constructor does not return until the dialog is hidden again.
		super(MainFrame.getInstance(), true);

		contentPanel = new JPanel();
		titleLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		formPanel = new JPanel();
		issueDateLabel = new JLabel();
		issueDatePicker = new DatePicker();
		maxAmountLabel = new JLabel();
		maxAmountButton = new JButton();
		amountLabel = new JLabel();
		amountField = new JTextField();
		headerPanel = new JXTitledPanel();
		headerScrollPane = new JScrollPane();
		headerTextArea = new JTextArea();
		headerTextButton = new JButton();
		footerPanel = new JXTitledPanel();
		footerScrollPane = new JScrollPane();
		footerTextArea = new JTextArea();
		footerTextButton = new JButton();
		paymentFormPanel = new JPanel();
		dueDateLabel = new JLabel();
		dueDatePicker = new DatePicker();
		paidDateLabel = new JLabel();
		paidDatePicker = new DatePicker();
		paidAmountLabel = new JLabel();
		paidAmountField = new JTextField();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		// Without decorations the window has no title bar; the 3-pixel black line border set next
		// gives it a visible edge.
		setUndecorated(true);

		contentPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 3));

		titleLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		titleLabel.setText("Abschlagsrechnung bearbeiten");

		okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png"))); // NOI18N
		okButton.setText("OK");
		// The listener is constructed with this dialog, the same way as every other listener in
		// this form.
		okButton.addActionListener(new OkButtonListener(this));

		cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png"))); // NOI18N
		cancelButton.setText("Abbrechen");
		cancelButton.addActionListener(new CancelButtonListener(this));

		final FormularLayout fl = new FormularLayout();
		fl.setLabelWidth(180);
		formPanel.setLayout(fl);

		issueDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		issueDateLabel.setText("Rechnungsdatum des Abschlags");
		formPanel.add(issueDateLabel);
		formPanel.add(issueDatePicker);

		maxAmountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		maxAmountLabel.setText("Maximaler Betrag");
		formPanel.add(maxAmountLabel);

		// Placeholder text until the constructor writes the real maximum, which happens after
		// pack.
		maxAmountButton.setText("0,00");
		maxAmountButton.setToolTipText("Den Maximal-Betrag als Betrag für diesen Abschlag übernehmen");
		maxAmountButton.addActionListener(new InvoiceTypeHelpListener(this));
		formPanel.add(maxAmountButton);

		amountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		amountLabel.setText("Betrag");
		formPanel.add(amountLabel);
		formPanel.add(amountField);

		headerPanel.setTitle("Text oberhalb der Positionen (optional)");
		headerPanel.setPreferredSize(new Dimension(215, 200));

		headerTextArea.setColumns(20);
		// Not editable by typing; showHeaderTextMenu hands this text area to TextBlockMenu.create
		// instead.
		headerTextArea.setEditable(false);
		headerTextArea.setFont(new Font("Tahoma", 0, 14)); // NOI18N
		headerTextArea.setLineWrap(true);
		headerTextArea.setRows(1);
		headerTextArea.setWrapStyleWord(true);
		headerScrollPane.setViewportView(headerTextArea);

		headerTextButton.setIcon(new ImageIcon(getClass().getResource("/smp1/umbenennen.png"))); // NOI18N
		headerTextButton.setText("Textbaustein wählen");
		// Not focusable, so clicking it leaves the keyboard focus where it was in the form.
		headerTextButton.setFocusable(false);
		headerTextButton.addMouseListener(new RefreshOnReleaseListener(this));

		// The button has a fixed height of 35 above the scroll pane, and both stretch horizontally
		// from a preferred width of 645 up to Short.MAX_VALUE.
		GroupLayout headerPanelLayout = new GroupLayout(headerPanel.getContentContainer());
		headerPanel.getContentContainer().setLayout(headerPanelLayout);
		headerPanelLayout.setHorizontalGroup(
			headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(headerPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(headerScrollPane, GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE)
						.addComponent(headerTextButton, GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE))
					.addContainerGap())
		);
		headerPanelLayout.setVerticalGroup(
			headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, headerPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(headerTextButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(headerScrollPane, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)
					.addContainerGap())
		);

		footerPanel.setTitle("Abschluss-Text (optional)");
		footerPanel.setPreferredSize(new Dimension(150, 200));

		footerTextArea.setColumns(20);
		// Read-only for the same reason as the header area: changes come through the menu built in
		// showFooterTextMenu.
		footerTextArea.setEditable(false);
		footerTextArea.setFont(new Font("Tahoma", 0, 14)); // NOI18N
		footerTextArea.setLineWrap(true);
		footerTextArea.setRows(1);
		footerTextArea.setWrapStyleWord(true);
		footerScrollPane.setViewportView(footerTextArea);

		footerTextButton.setIcon(new ImageIcon(getClass().getResource("/smp1/umbenennen.png"))); // NOI18N
		footerTextButton.setText("Textbaustein wählen");
		footerTextButton.setFocusable(false);
		footerTextButton.addMouseListener(new FolderChooserListener(this));

		GroupLayout footerPanelLayout = new GroupLayout(footerPanel.getContentContainer());
		footerPanel.getContentContainer().setLayout(footerPanelLayout);
		footerPanelLayout.setHorizontalGroup(
			footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, footerPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(footerPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(footerTextButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE)
						.addComponent(footerScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE))
					.addContainerGap())
		);
		footerPanelLayout.setVerticalGroup(
			footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(footerPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(footerTextButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(footerScrollPane, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE)
					.addContainerGap())
		);

		// Due date, paid date and paid amount sit in their own form to the right of the
		// invoice-date and amount form.
		paymentFormPanel.setLayout(new FormularLayout());

		dueDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dueDateLabel.setText("Fällig am");
		paymentFormPanel.add(dueDateLabel);
		paymentFormPanel.add(dueDatePicker);

		paidDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		paidDateLabel.setText("Bezahlt am");
		paymentFormPanel.add(paidDateLabel);
		paymentFormPanel.add(paidDatePicker);

		paidAmountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		paidAmountLabel.setText("Betrag bezahlt");
		paymentFormPanel.add(paidAmountLabel);
		paymentFormPanel.add(paidAmountField);

		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(contentPanelLayout.createSequentialGroup()
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(contentPanelLayout.createSequentialGroup()
							.addGap(10, 10, 10)
							.addComponent(titleLabel))
						.addGroup(contentPanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(cancelButton)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 424, Short.MAX_VALUE)
							.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE))
						.addGroup(contentPanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(footerPanel, GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE)
							.addGap(5, 5, 5))
						.addGroup(contentPanelLayout.createSequentialGroup()
							.addContainerGap()
							.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addGroup(GroupLayout.Alignment.LEADING, contentPanelLayout.createSequentialGroup()
									.addComponent(formPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addGap(36, 36, 36)
									.addComponent(paymentFormPanel, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE))
								.addComponent(headerPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE))
							.addGap(5, 5, 5)))
					.addContainerGap())
		);

		// Cancel and OK get equal widths here, and the vertical link further down equalises their
		// heights as well.
		contentPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(contentPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(titleLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(formPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(paymentFormPanel, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE))
					.addGap(18, 18, 18)
					.addComponent(headerPanel, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(footerPanel, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(cancelButton)
						.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);

		contentPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {cancelButton, okButton});

		getContentPane().add(contentPanel, BorderLayout.CENTER);

		// pack sizes the window from the preferred sizes before any data is filled in;
		// setLocationRelativeTo(null) then centres it on the screen.
		pack();
		this.setLocationRelativeTo(null);

		/* init data model */
		this.invoice = invoice;
		// The document's own current amount is added back to the passed remainder. For example, a
		// remainder of 300.00 and a current amount of 200.00 give a maximum of 500.00, so the
		// document may grow by exactly the remainder.
		this.maxAmount = invoiceRemainder.add(invoice.totalAmount);

		/* write data to form */
		issueDatePicker.setDate(Calendar.getInstance());
		// Formatted with two decimals; maxAmountButtonActionPerformed later copies this very text
		// into the amount field, where okButtonActionPerformed parses it back with two decimals.
		maxAmountButton.setText(NumberParser.formatDecimal(maxAmount, 2));
		amountField.setText(NumberParser.formatDecimal(invoice.totalAmount, 2));
		paidAmountField.setText(NumberParser.formatDecimal(invoice.paidAmount, 2));
		issueDatePicker.setDate(invoice.date);
		dueDatePicker.setDate(invoice.dueDate);
		paidDatePicker.setDate(invoice.paidDate);
		headerTextArea.setText(invoice.getHeadingText());
		footerTextArea.setText(invoice.getFooterText());
		// last step
		setVisible(true);
	}

	/** store the form data if the amount is positive and not above the maximum. */
	void okButtonActionPerformed(ActionEvent event) {
		// The amount is read from the field text with two decimals, whatever was typed or copied
		// from the maximum button.
		final BigDecimal amount = NumberParser.parseDecimal(amountField.getText(), 2, false);
		// Accepts only 0 < amount <= maxAmount: signum 1 means positive, and compareTo not
		// returning 1 means not above. With a maximum of 500.00, the value 500.00 passes, while
		// 500.01, 0.00 and -5.00 fall through to the error.
		if (amount.signum() == 1 && amount.compareTo(maxAmount) != 1) {
			// Document fields are assigned only after the check passes, so a rejected amount
			// leaves the document unchanged.
			invoice.totalAmount = amount;
			invoice.date = issueDatePicker.getDate();
			invoice.paidDate = paidDatePicker.getDate();
			invoice.dueDate = dueDatePicker.getDate();
			// The paid amount is parsed the same way as the amount but is not compared with
			// anything.
			invoice.paidAmount = NumberParser.parseDecimal(paidAmountField.getText(), 2, false);
			// save is called before hiding, so by the time the caller's constructor call returns,
			// the save has already run.
			invoice.save();
			// Hiding ends the modal wait inside the constructor and hands control back to whoever
			// created the dialog.
			setVisible(false);
			return;
		}
		// Reached for any rejected amount; since the dialog is not hidden, the user can correct
		// the value and press OK again.
		Dialogs.showError(this, "Ungültiger Betrag.");
	}

	void cancelButtonActionPerformed(ActionEvent event) {
		// Hides without writing any field into the document, so edits are dropped; the caller
		// regains control just as it does after OK.
		setVisible(false);
	}

	/** take over the maximum amount. */
	void maxAmountButtonActionPerformed(ActionEvent event) {
		// Copies the formatted maximum as text; okButtonActionPerformed parses it like any typed
		// value, so the same checks apply.
		amountField.setText(maxAmountButton.getText());
	}

	void showHeaderTextMenu(MouseEvent event) {
		// The header and footer menus differ only in the number passed (1 here, 2 in
		// showFooterTextMenu) and in the text area handed over. A null result means no menu is
		// shown.
		final JPopupMenu menu = TextBlockMenu.create(invoice, 1, headerTextArea, true);
		if (menu != null) {
			// Placed at the mouse event's coordinates, taken as relative to headerTextButton.
			menu.show(headerTextButton, event.getX(), event.getY());
		}
	}

	void showFooterTextMenu(MouseEvent event) {
		// Same as the header menu but for the footer area, anchored on footerTextButton.
		final JPopupMenu menu = TextBlockMenu.create(invoice, 2, footerTextArea, true);
		if (menu != null) {
			menu.show(footerTextButton, event.getX(), event.getY());
		}
	}
}
