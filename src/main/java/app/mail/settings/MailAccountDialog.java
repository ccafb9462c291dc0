/*
 * Shows one mail account's settings in a modal, undecorated dialog where the user can edit, save,
 * discard or delete them. The constructor builds the widgets through initComponents, copies the
 * account's values into them and then makes the dialog visible. Because the dialog is modal, the
 * constructor does not return until one of the three button listeners hides it. Those listeners
 * are given the dialog itself and read its package-private widget fields and its account object
 * directly. Saving writes the edited values back into that same account object before hiding.
 */
package app.mail.settings;

import app.mail.model.MailAccount;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTitledPanel;

/**
 * Dialogfenster zum Anzeigen und Bearbeiten von Maileinstellungen - hier können die Server-Einstellungen und persönliche
 * Einstellungen wie Signatur, Absendername natülich abgeändert oder neu eingetragen werden
 */
public final class MailAccountDialog extends JDialog {
	/**
	 * Buttons, labels, scroll pane and panels are used only by this class's own layout code, so
	 * they stay private.
	 */
	private JButton cancelButton;
	private JButton deleteButton;
	private JButton okButton;
	/**
	 * The input widgets are package-private because the listeners in this package read them
	 * directly.
	 */
	JCheckBox leaveMailsOnServer;
	/**
	 * Selected exactly when the account's userId is 0; saving maps it back to 0 or to the session
	 * id.
	 */
	JCheckBox sharedForAllUsers;
	JTextField senderName;
	JTextField description;
	JTextField mailAddress;
	JTextField pop3UserName;
	/**
	 * Holds the port as text; the constructor turns the number into a string and saving parses it
	 * back.
	 */
	JTextField pop3Port;
	JTextField pop3Server;
	/**
	 * Both password fields are read with getPassword, which yields characters, not a String.
	 */
	JPasswordField pop3Password;
	JTextArea signature;
	JPasswordField smtpPassword;
	JTextField smtpUserName;
	JTextField smtpPort;
	JTextField smtpServer;
	private JLabel descriptionLabel;
	private JLabel pop3PortLabel;
	private JLabel smtpPortLabel;
	private JLabel pop3RetrieveHintLabel;
	private JLabel mailAddressLabel;
	private JLabel senderNameLabel;
	private JLabel pop3ServerLabel;
	private JLabel pop3UserNameLabel;
	private JLabel pop3PasswordLabel;
	private JLabel smtpServerLabel;
	private JLabel smtpUserNameLabel;
	private JLabel smtpPasswordLabel;
	private JScrollPane signatureScrollPane;
	private JXTitledPanel accountPanel;
	private JXTitledPanel generalPanel;
	private JXTitledPanel pop3Panel;
	private JXTitledPanel smtpPanel;
	private JXTitledPanel signaturePanel;
	/**
	 * Show fixed hint texts beside the port fields, never values from the account.
	 */
	private JLabel pop3DefaultPortLabel;
	private JLabel smtpDefaultPortLabel;
	/**
	 * The very object passed to the constructor, or a new default one; SaveActionListener writes
	 * the edited values and the database id into it, so the caller sees them once the constructor
	 * returns.
	 */
	MailAccount account;

	/**
	 * Passing null edits a fresh MailAccount with its default values; the frame becomes the modal
	 * parent.
	 */
	public MailAccountDialog(Frame owner, MailAccount account) {
		// The true flag makes the dialog modal, which is why setVisible(true) at the end blocks.
		super(owner, true);
		// Must run first: the widget fields stay null until initComponents creates them, and the
		// setText calls below would throw a NullPointerException.
		initComponents();
		
		// Reassigning the parameter makes the fallback object the one that is stored and shown.
		if (account == null) {
			account = new MailAccount();	// es werden die Default-Einstellungen eines neuen MailAccounts geladen
		}
		
		this.account = account;
		description.setText(account.description);
		senderName.setText(account.senderName);
		mailAddress.setText(account.mailAddress);
		signature.setText(account.signature);

		pop3UserName.setText(account.pop3UserName);
		pop3Server.setText(account.pop3Server);
		// The int port becomes text by appending an empty string, so 110 shows as "110".
		pop3Port.setText(account.pop3Port + "");
		// A JPasswordField keeps this text but displays it masked.
		pop3Password.setText(account.pop3Password);

		smtpUserName.setText(account.smtpUserName);
		smtpServer.setText(account.smtpServer);
		smtpPort.setText(account.smtpPort + "");
		smtpPassword.setText(account.smtpPassword);
		leaveMailsOnServer.setSelected(account.leaveOnServer);
		
		// userId 0 marks an account shared by all users; any other id belongs to one user, so
		// userId 7 leaves the box cleared.
		if (account.userId==0) {
			sharedForAllUsers.setSelected(true);
		}
		else {
			sharedForAllUsers.setSelected(false);
		} 
		
		// initComponents has already packed the dialog, so centering uses its final size; null
		// centers it on the screen.
		setLocationRelativeTo(null);
		// Blocks here until a listener calls setVisible(false), so the constructor returns only
		// after the user has saved, cancelled or deleted.
		setVisible(true);
	}

	/**
	 * Creates every widget, sets texts, fonts, icons and listeners, and nests four titled panels
	 * for general data, POP3, SMTP and signature inside the outer account panel, which fills the
	 * content pane; pack comes last.
	 */
	private void initComponents() {

		// Every component is created before any layout is built, because GroupLayout rejects a
		// null component.
		accountPanel = new JXTitledPanel();
		generalPanel = new JXTitledPanel();
		descriptionLabel = new JLabel();
		description = new JTextField();
		mailAddressLabel = new JLabel();
		mailAddress = new JTextField();
		senderNameLabel = new JLabel();
		senderName = new JTextField();
		pop3Panel = new JXTitledPanel();
		pop3ServerLabel = new JLabel();
		pop3Server = new JTextField();
		pop3UserNameLabel = new JLabel();
		pop3UserName = new JTextField();
		pop3PasswordLabel = new JLabel();
		pop3Port = new JTextField();
		pop3PortLabel = new JLabel();
		pop3DefaultPortLabel = new JLabel();
		pop3Password = new JPasswordField();
		pop3RetrieveHintLabel = new JLabel();
		leaveMailsOnServer = new JCheckBox();
		smtpPanel = new JXTitledPanel();
		smtpServerLabel = new JLabel();
		smtpServer = new JTextField();
		smtpUserNameLabel = new JLabel();
		smtpUserName = new JTextField();
		smtpPasswordLabel = new JLabel();
		smtpPortLabel = new JLabel();
		smtpPort = new JTextField();
		smtpDefaultPortLabel = new JLabel();
		smtpPassword = new JPasswordField();
		okButton = new JButton();
		cancelButton = new JButton();
		sharedForAllUsers = new JCheckBox();
		signaturePanel = new JXTitledPanel();
		signatureScrollPane = new JScrollPane();
		signature = new JTextArea();
		deleteButton = new JButton();

		// Disposal happens only when the window system closes the dialog; the buttons merely hide
		// it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// No title bar or frame is drawn, so the dialog has no close button and the black border
		// below forms its visible edge.
		setUndecorated(true);

		// A 3-pixel black line border around the whole form.
		accountPanel.setBorder(BorderFactory
				.createLineBorder(new Color(0, 0, 0), 3));
		accountPanel.setTitle("Mailkonto-Einstellungen");

		descriptionLabel.setText("Bezeichnung");

		// Font style 1 is Font.BOLD; description and sender name keep the plain default font.
		mailAddressLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		mailAddressLabel.setText("Mailadresse");

		senderNameLabel.setText("Absendername");

		// Widgets go into the JXTitledPanel's content container, which is separate from the
		// panel's title area, so the layout is installed there.
		GroupLayout generalPanelLayout = new GroupLayout(
				generalPanel.getContentContainer());
		generalPanel.getContentContainer().setLayout(generalPanelLayout);
		// Horizontal axis: a label column beside a field column, with labels aligned TRAILING so
		// their right edges meet the fields; fields prefer 629 px and have maximum
		// Short.MAX_VALUE, so they widen with the dialog.
		generalPanelLayout
				.setHorizontalGroup(generalPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								generalPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												generalPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																descriptionLabel,
																Alignment.TRAILING)
														.addComponent(
																mailAddressLabel,
																Alignment.TRAILING)
														.addComponent(
																senderNameLabel,
																Alignment.TRAILING))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												generalPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																description,
																GroupLayout.DEFAULT_SIZE,
																629,
																Short.MAX_VALUE)
														.addComponent(
																mailAddress,
																GroupLayout.DEFAULT_SIZE,
																629,
																Short.MAX_VALUE)
														.addComponent(
																senderName,
																GroupLayout.DEFAULT_SIZE,
																629,
																Short.MAX_VALUE))
										.addContainerGap()));
		// Vertical axis: each label and its field share a BASELINE row so the text lines up;
		// PREFERRED_SIZE as minimum and maximum fixes the field height, and the last gap soaks up
		// extra height. GroupLayout requires every component to appear on both axes.
		generalPanelLayout
				.setVerticalGroup(generalPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								generalPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												generalPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																descriptionLabel)
														.addComponent(
																description,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												generalPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																mailAddressLabel)
														.addComponent(
																mailAddress,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												generalPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																senderNameLabel)
														.addComponent(
																senderName,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// Incoming-mail panel: server, port, user name, password and the keep-on-server option.
		pop3Panel.setTitle("Posteingangsserver");

		pop3ServerLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		pop3ServerLabel.setText("POP3-Server");

		pop3UserNameLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		pop3UserNameLabel.setText("Benutzername");

		pop3PasswordLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		pop3PasswordLabel.setText("Passwort");

		pop3PortLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		pop3PortLabel.setText("Port");

		// A fixed hint beside the port field; it does not follow the value typed in.
		pop3DefaultPortLabel.setText("Standard 110");

		// Placed in the label column next to the checkbox so the pair reads as one labelled row.
		pop3RetrieveHintLabel.setText("beim Abrufen");

		leaveMailsOnServer.setText("Mails auf dem Server belassen");

		GroupLayout pop3PanelLayout = new GroupLayout(
				pop3Panel.getContentContainer());
		pop3Panel.getContentContainer().setLayout(pop3PanelLayout);
		// The label column uses TRAILING, including the hint beside the checkbox; the port field
		// is fixed at 99 px with the default hint after it, while server, user name and password
		// prefer 254 px and can grow.
		pop3PanelLayout
				.setHorizontalGroup(pop3PanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								pop3PanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												pop3PanelLayout
														.createParallelGroup(
																Alignment.TRAILING)
														.addComponent(
																pop3RetrieveHintLabel)
														.addComponent(
																pop3ServerLabel)
														.addComponent(
																pop3UserNameLabel)
														.addComponent(
																pop3PasswordLabel)
														.addComponent(
																pop3PortLabel))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pop3PanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																pop3Server,
																GroupLayout.DEFAULT_SIZE,
																254,
																Short.MAX_VALUE)
														.addGroup(
																pop3PanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				pop3Port,
																				GroupLayout.PREFERRED_SIZE,
																				99,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				pop3DefaultPortLabel))
														.addComponent(
																pop3UserName,
																GroupLayout.DEFAULT_SIZE,
																254,
																Short.MAX_VALUE)
														.addComponent(
																pop3Password,
																GroupLayout.DEFAULT_SIZE,
																254,
																Short.MAX_VALUE)
														.addComponent(
																leaveMailsOnServer))
										.addContainerGap()));
		// Rows run server, port, user name, password, then the checkbox; the gap before the
		// checkbox prefers 12 px but may stretch to Short.MAX_VALUE, so extra height pushes the
		// checkbox row toward the bottom.
		pop3PanelLayout
				.setVerticalGroup(pop3PanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								pop3PanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												pop3PanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																pop3ServerLabel)
														.addComponent(
																pop3Server,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pop3PanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																pop3Port,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																pop3PortLabel)
														.addComponent(
																pop3DefaultPortLabel))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pop3PanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																pop3UserNameLabel)
														.addComponent(
																pop3UserName,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pop3PanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																pop3PasswordLabel)
														.addComponent(
																pop3Password,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												12, Short.MAX_VALUE)
										.addGroup(
												pop3PanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																pop3RetrieveHintLabel)
														.addComponent(
																leaveMailsOnServer))
										.addContainerGap()));

		// Outgoing-mail panel with the same fields minus the checkbox.
		smtpPanel.setTitle("Postausgangsserver");

		smtpServerLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		smtpServerLabel.setText("SMTP-Server");

		smtpUserNameLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		smtpUserNameLabel.setText("Benutzername");

		// Unlike the POP3 password label, this one keeps the default font.
		smtpPasswordLabel.setText("Passwort");

		smtpPortLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		smtpPortLabel.setText("Port");

		smtpDefaultPortLabel.setText("Standard 25");

		GroupLayout smtpPanelLayout = new GroupLayout(
				smtpPanel.getContentContainer());
		smtpPanel.getContentContainer().setLayout(smtpPanelLayout);
		// Same two-column scheme as the POP3 panel, with 247 px preferred field widths and no
		// checkbox row.
		smtpPanelLayout
				.setHorizontalGroup(smtpPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								smtpPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												smtpPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																smtpUserNameLabel,
																Alignment.TRAILING)
														.addComponent(
																smtpPasswordLabel,
																Alignment.TRAILING)
														.addComponent(
																smtpPortLabel,
																Alignment.TRAILING)
														.addComponent(
																smtpServerLabel,
																Alignment.TRAILING))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												smtpPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																smtpServer,
																GroupLayout.DEFAULT_SIZE,
																247,
																Short.MAX_VALUE)
														.addGroup(
																smtpPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				smtpPort,
																				GroupLayout.PREFERRED_SIZE,
																				99,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				smtpDefaultPortLabel))
														.addComponent(
																smtpUserName,
																GroupLayout.DEFAULT_SIZE,
																247,
																Short.MAX_VALUE)
														.addComponent(
																smtpPassword,
																GroupLayout.DEFAULT_SIZE,
																247,
																Short.MAX_VALUE))
										.addContainerGap()));
		// Rows run server, port, user name, password; the closing gap prefers 42 px and can grow,
		// leaving room below the last row.
		smtpPanelLayout
				.setVerticalGroup(smtpPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								smtpPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												smtpPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																smtpServerLabel)
														.addComponent(
																smtpServer,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												smtpPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																smtpPort,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																smtpPortLabel)
														.addComponent(
																smtpDefaultPortLabel))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												smtpPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																smtpUserNameLabel)
														.addComponent(
																smtpUserName,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												smtpPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																smtpPasswordLabel)
														.addComponent(
																smtpPassword,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(42,
												Short.MAX_VALUE)));

		// The icon is loaded from the classpath; getResource returns null if the image is absent,
		// so it has to be packaged with the classes.
		okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png"))); // NOI18N
		okButton.setText("OK");
		// OK runs SaveActionListener, which copies the form into account, stores the record and
		// hides the dialog.
		okButton.addActionListener(new app.mail.settings.SaveActionListener(this));

		cancelButton
				.setIcon(new ImageIcon(getClass().getResource(
						"/smp1/abbrechen.png"))); // NOI18N
		cancelButton.setText("Abbrechen");
		// Cancel only hides the dialog, so account keeps the values it had.
		cancelButton
				.addActionListener(new app.mail.settings.CancelActionListener(
						this));

		// Its state decides on saving whether userId becomes 0 or the session id.
		sharedForAllUsers
				.setText("dieses Konto für alle Benutzer zur Verfügung stellen");

		signaturePanel.setTitle("Signatur");

		// Twenty columns and one row only set the text area's own preferred size; the layout below
		// gives its scroll pane 705 by 81 px.
		signature.setColumns(20);
		// With line wrapping on, the text area follows the viewport width, so long lines break at
		// word boundaries and no horizontal scrolling is needed.
		signature.setLineWrap(true);
		signature.setRows(1);
		signature.setWrapStyleWord(true);
		signatureScrollPane.setViewportView(signature);

		GroupLayout signaturePanelLayout = new GroupLayout(
				signaturePanel.getContentContainer());
		signaturePanel.getContentContainer().setLayout(signaturePanelLayout);
		// The scroll pane fills the signature panel between container gaps and grows in both
		// directions.
		signaturePanelLayout
				.setHorizontalGroup(signaturePanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								signaturePanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(
												signatureScrollPane,
												GroupLayout.DEFAULT_SIZE,
												705, Short.MAX_VALUE)
										.addContainerGap()));
		signaturePanelLayout
				.setVerticalGroup(signaturePanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								signaturePanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(signatureScrollPane,
												GroupLayout.DEFAULT_SIZE, 81,
												Short.MAX_VALUE)
										.addContainerGap()));

		deleteButton.setText("Dieses Konto löschen");
		// Delete asks for confirmation before removing the account's row and hiding the dialog.
		deleteButton.addActionListener(new app.mail.settings.DeleteActionListener(this));

		GroupLayout accountPanelLayout = new GroupLayout(
				accountPanel.getContentContainer());
		accountPanel.getContentContainer().setLayout(accountPanelLayout);
		// One column holds the general panel, the POP3 and SMTP row, the signature, the checkbox
		// and the button row; the POP3 panel keeps its preferred width and SMTP takes the rest.
		// Delete is fixed at 294 px, cancel at 180 px, and OK prefers 243 px and grows to fill the
		// row.
		accountPanelLayout
				.setHorizontalGroup(accountPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								accountPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												accountPanelLayout
														.createParallelGroup(
																Alignment.TRAILING)
														.addComponent(
																signaturePanel,
																Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																sharedForAllUsers,
																Alignment.LEADING)
														.addComponent(
																generalPanel,
																Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addGroup(
																Alignment.LEADING,
																accountPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				pop3Panel,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				smtpPanel,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE))
														.addGroup(
																Alignment.LEADING,
																accountPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				deleteButton,
																				GroupLayout.PREFERRED_SIZE,
																				294,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				cancelButton,
																				GroupLayout.PREFERRED_SIZE,
																				180,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				okButton,
																				GroupLayout.DEFAULT_SIZE,
																				243,
																				Short.MAX_VALUE)))
										.addContainerGap()));
		// The POP3 and SMTP panels sit in a parallel group made non-resizable by the false
		// argument, so it takes the larger preferred height and both panels, whose maximum is
		// Short.MAX_VALUE, stretch to it and end up equally tall; the signature panel takes
		// leftover height and the buttons are 36 px high.
		accountPanelLayout
				.setVerticalGroup(accountPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								accountPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(generalPanel,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												accountPanelLayout
														.createParallelGroup(
																Alignment.LEADING,
																false)
														.addComponent(
																smtpPanel,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																pop3Panel,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(signaturePanel,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(sharedForAllUsers)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												accountPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																accountPanelLayout
																		.createParallelGroup(
																				Alignment.BASELINE)
																		.addComponent(
																				deleteButton,
																				GroupLayout.DEFAULT_SIZE,
																				36,
																				Short.MAX_VALUE)
																		.addComponent(
																				cancelButton,
																				GroupLayout.PREFERRED_SIZE,
																				36,
																				GroupLayout.PREFERRED_SIZE))
														.addComponent(
																okButton,
																GroupLayout.PREFERRED_SIZE,
																36,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap()));

		// The outer account panel fills the whole content pane in both directions.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addComponent(accountPanel, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addComponent(accountPanel, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		// Sizes the dialog to the layouts' preferred sizes, so it must follow all layout setup;
		// the constructor's centering depends on this size.
		pack();
	}
}
