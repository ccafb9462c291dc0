/*
 * Builds the mail module's window: a toolbar, a folder list beside a mail table with a read-only
 * preview, and a compose area with To, CC and BCC fields, a subject and a body. Each control
 * forwards its events through a small relay object to one of the public handler methods here. The
 * three recipient kinds are held in parallel arrays indexed 0 to 2: parsed addresses, text fields
 * and count labels. Sending saves the typed recipients as lists, stores the mail as an outbox
 * entry and hands it to the sender. Fetching imports mail and shows the inbox.
 */
package app.newsletter.gui;

import Tools.messages.Dialogs;

import app.mail.model.MailAccount;
import app.mail.model.MailAddress;
import app.mail.model.MailEntry;
import app.mail.model.RecipientList;
import app.mail.send.MailImporter;
import app.mail.send.MailSender;
import app.mail.settings.NewMailButtonRelay;
import app.mail.settings.AccountButtonRelay;
import app.mail.settings.NewAccountButtonRelay;
import app.mail.settings.SendButtonRelay;
import app.mail.settings.FetchButtonRelay;
import app.mail.settings.RecipientFieldKeyRelay;
import app.mail.settings.MailAccountDialog;
import app.mail.settings.MailTableMouseRelay;
import app.mail.settings.FolderListRelay;
import app.main.MainFrame;
import app.main.ModuleFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Modul "E-Mail" (Startmodul des Mailers): Mails und Newsletter an die Empfänger aus den Kontakten
 * schreiben und über das gewählte Mailkonto senden, Mails abrufen, die Mail-Ordner ansehen und die
 * Mailkonten verwalten.
 */
public class NewsletterFrame extends ModuleFrame
{
	/** Ordner, Index + 1 = Typ der Mail (1 empfangen, 2 Postausgang, 3 gesendet) */
	private static final String[] FOLDERS = { "Posteingang", "Postausgang", "Gesendet" };
	/** Empfängerarten: 0 = An, 1 = CC, 2 = BCC */
	private static final String[] KINDS = { "An", "CC", "BCC" };

	/**
	 * Holds MailAccount objects. loadAccounts replaces its model and then reselects the previous
	 * account by id.
	 */
	private JComboBox accountBox;
	private JButton sendButton, fetchButton, accountButton, newAccountButton;
	private JList folderList;
	private JTable mailTable;
	private DefaultTableModel mailModel;
	/**
	 * Mails of the shown folder, in the same order as the table model's rows, so a model row index
	 * picks its entry.
	 */
	private ArrayList<MailEntry> mails;
	private JTextArea preview, bodyArea;
	private JLabel[] recipientLabels;
	private JTextField[] recipientFields;
	/**
	 * Parsed addresses per kind (index 0 To, 1 CC, 2 BCC), matching recipientFields and
	 * recipientLabels by index.
	 */
	private ArrayList<MailAddress>[] recipients;
	private JTextField subjectField;

	@SuppressWarnings("unchecked")
	public NewsletterFrame()
	{
		mails = new ArrayList<MailEntry>();
		// The generic array of three lists needs the unchecked suppression. Each list must exist
		// before showRecipients runs in the loop below, which sets the first labels to e.g. "An
		// (0)".
		recipients = new ArrayList[3];
		recipientLabels = new JLabel[3];
		recipientFields = new JTextField[3];
		accountBox = new JComboBox();
		sendButton = new JButton("Senden");
		fetchButton = new JButton("Mails abrufen");
		accountButton = new JButton("Konto bearbeiten");
		newAccountButton = new JButton("Neues Konto");
		JButton newMailButton = new JButton("Neue Mail");
		newMailButton.addActionListener(new NewMailButtonRelay(this));
		sendButton.addActionListener(new SendButtonRelay(this));
		fetchButton.addActionListener(new FetchButtonRelay(this));
		accountButton.addActionListener(new AccountButtonRelay(this));
		newAccountButton.addActionListener(new NewAccountButtonRelay(this));

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(newMailButton);
		toolBar.add(sendButton);
		toolBar.add(fetchButton);
		toolBar.addSeparator();
		toolBar.add(new JLabel("Konto: "));
		toolBar.add(accountBox);
		toolBar.add(accountButton);
		toolBar.add(newAccountButton);

		folderList = new JList(FOLDERS);
		folderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Starts on the inbox, index 0, so the first load shows mails of type 1.
		folderList.setSelectedIndex(0);
		folderList.addListSelectionListener(new FolderListRelay(this));
		mailModel = new DefaultTableModel(new Object[] { "Datum", "Von / An", "Betreff" }, 0);
		mailTable = new JTable(mailModel);
		// A null default editor keeps cells from being edited, so a press only selects and
		// previews.
		mailTable.setDefaultEditor(Object.class, null);
		mailTable.addMouseListener(new MailTableMouseRelay(this));
		preview = new JTextArea();
		preview.setEditable(false);
		preview.setLineWrap(true);
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(new JScrollPane(folderList), BorderLayout.WEST);
		listPanel.add(new JScrollPane(mailTable), BorderLayout.CENTER);
		JSplitPane mailPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, listPanel, new JScrollPane(preview));
		mailPane.setDividerLocation(250);

		JPanel header = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < 3; i++)
		{
			recipients[i] = new ArrayList<MailAddress>();
			recipientLabels[i] = new JLabel();
			recipientFields[i] = new JTextField();
			header.add(row(recipientLabels[i], recipientFields[i]));
			showRecipients(i);
		}
		// All three fields share one handler, which tells them apart by event source.
		recipientFields[0].addKeyListener(new RecipientFieldKeyRelay(this));
		recipientFields[1].addKeyListener(new RecipientFieldKeyRelay(this));
		recipientFields[2].addKeyListener(new RecipientFieldKeyRelay(this));
		subjectField = new JTextField();
		header.add(row(new JLabel("Betreff"), subjectField));
		bodyArea = new JTextArea();
		bodyArea.setLineWrap(true);
		bodyArea.setWrapStyleWord(true);
		JPanel composePanel = new JPanel(new BorderLayout());
		composePanel.add(header, BorderLayout.NORTH);
		composePanel.add(new JScrollPane(bodyArea), BorderLayout.CENTER);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mailPane, composePanel);
		splitPane.setDividerLocation(450);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		pack();
	}

	/**
	 * The fixed 80 px label width lines up the four header fields.
	 */
	private static JPanel row(JLabel label, JTextField field)
	{
		label.setPreferredSize(new Dimension(80, 20));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(label, BorderLayout.WEST);
		panel.add(field, BorderLayout.CENTER);
		return panel;
	}

	@Override
	protected String getModuleTitle()
	{
		return "E-Mail";
	}

	@Override
	protected void loadContent()
	{
		loadAccounts();
	}

	@Override
	protected void refreshContent()
	{
		loadMails();
	}

	@Override
	protected void onActivate(boolean enabled)
	{
		// The send, fetch and both account buttons are switched together; the new-mail button is
		// left as it is.
		sendButton.setEnabled(enabled);
		fetchButton.setEnabled(enabled);
		accountButton.setEnabled(enabled);
		newAccountButton.setEnabled(enabled);
	}

	/**
	 * Entfernt alle Empfänger der aktuellen Mail
	 */
	public void clearRecipients()
	{
		for (int i = 0; i < 3; i++)
		{
			recipients[i].clear();
			showRecipients(i);
		}
	}

	/**
	 * Fügt der aktuellen Mail einen Empfänger hinzu
	 * @param kind 0 = An, 1 = CC, 2 = BCC
	 */
	public void addRecipient(MailAddress recipient, int kind)
	{
		// kind must be 0, 1 or 2; any other value throws at the array access.
		recipients[kind].add(recipient);
		showRecipients(kind);
	}

	private void showRecipients(int kind)
	{
		StringBuilder sb = new StringBuilder();
		for (MailAddress a : recipients[kind])
		{
			// Puts ", " only between entries: two addresses give "a, b", and none gives an empty
			// field with label "An (0)".
			sb.append((sb.length() == 0) ? "" : ", ").append(a.toString());
		}
		recipientFields[kind].setText(sb.toString());
		recipientLabels[kind].setText(KINDS[kind] + " (" + recipients[kind].size() + ")");
	}

	/**
	 * Liest die eingetippten Empfänger; unfertige Eingaben lassen die Liste unverändert
	 */
	private void readRecipients(int kind)
	{
		try
		{
			// Parses the comma-separated text non-strictly. If parsing throws, the list and label
			// keep their last good state, so a half-typed address does not wipe the earlier
			// recipients.
			InternetAddress[] parsed = InternetAddress.parse(recipientFields[kind].getText(), false);
			recipients[kind].clear();
			for (InternetAddress a : parsed)
			{
				recipients[kind].add(new MailAddress(a.getPersonal(), a.getAddress()));
			}
			// Only the count label is updated, not the field text, so what the user is typing is
			// never reformatted.
			recipientLabels[kind].setText(KINDS[kind] + " (" + recipients[kind].size() + ")");
		}
		catch (AddressException e)
		{
			return;
		}
	}

	private void loadAccounts()
	{
		// Remembers the current account so the same id can be reselected in the new model. Without
		// a match, the new model's own selection remains.
		Object selected = accountBox.getSelectedItem();
		accountBox.setModel(new DefaultComboBoxModel(MailAccount.listAll().toArray()));
		for (int i = 0; i < accountBox.getItemCount(); i++)
		{
			if ((selected != null) && (((MailAccount) accountBox.getItemAt(i)).id == ((MailAccount) selected).id))
			{
				accountBox.setSelectedIndex(i);
			}
		}
	}

	/**
	 * Lädt die Mails des gewählten Ordners
	 */
	private void loadMails()
	{
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		// Folder index 0..2 maps to mail type 1..3. With no selection the index is -1, giving 0,
		// and nothing is loaded.
		int type = folderList.getSelectedIndex() + 1;
		if (type < 1)
		{
			return;
		}
		mails = MailEntry.findByType(type);
		mailModel.setRowCount(0);
		for (MailEntry m : mails)
		{
			// The second column shows the sender for the inbox (type 1) and the recipients for the
			// outbox and sent folders. A missing date gives an empty cell.
			mailModel.addRow(new Object[] { (m.sentDate == null) ? "" : format.format(m.sentDate.getTime()),
					(type == 1) ? m.sender : m.recipients, m.subject });
		}
		preview.setText("");
		// Example title: "E-Mail - Gesendet (4)" for four mails in folder index 2.
		setTitle(getModuleTitle() + " - " + FOLDERS[type - 1] + " (" + mails.size() + ")");
	}

	public void newMailActionPerformed(ActionEvent evt)
	{
		clearRecipients();
		subjectField.setText("");
		bodyArea.setText("");
	}

	/**
	 * Speichert die Mail im Postausgang und sendet sie; gesendet wandert sie in "Gesendet"
	 */
	public void sendActionPerformed(ActionEvent evt)
	{
		MailAccount account = (MailAccount) accountBox.getSelectedItem();
		MailEntry entry = new MailEntry(2);
		// With no account selected, the entry gets account id 0.
		entry.accountId = (account == null) ? 0 : account.id;
		entry.subject = subjectField.getText();
		entry.setBody(bodyArea.getText());
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++)
		{
			// Re-reads each field so text typed since the last key release is used; an unparsable
			// field keeps its last parsed list.
			readRecipients(i);
			RecipientList list = new RecipientList();
			for (MailAddress a : recipients[i])
			{
				list.add(a);
			}
			list.finish();
			// Only non-empty kinds get a saved list and an id; empty kinds keep id 0. The summary
			// joins the lists' items, e.g. To "a@x" and CC "b@y" give "a@x, b@y".
			if (!recipients[i].isEmpty())
			{
				list.save();
				ids[i] = list.id;
				entry.recipients = (entry.recipients == null) ? list.items : entry.recipients + ", " + list.items;
			}
		}
		entry.to = ids[0];
		entry.cc = ids[1];
		entry.bcc = ids[2];
		entry.save();
		MailSender.send(entry);
		MailSender.reportErrors(this);
		// The compose area is cleared only if the entry's type is 3 after sending; otherwise the
		// text stays. The folder view is reloaded either way.
		if (entry.type == 3)
		{
			newMailActionPerformed(evt);
		}
		loadMails();
	}

	public void fetchActionPerformed(ActionEvent evt)
	{
		MailImporter.fetchMail();
		if (MailImporter.hasErrors())
		{
			Dialogs.showError(this, MailImporter.takeErrors(true));
		}
		// If the inbox is already selected it is reloaded directly. Otherwise selecting index 0
		// fires folderListValueChanged, which loads it, so the mails load once either way.
		if (folderList.getSelectedIndex() == 0)
		{
			loadMails();
		}
		else
		{
			folderList.setSelectedIndex(0);
		}
	}

	public void accountActionPerformed(ActionEvent evt)
	{
		// The dialog is disposed as soon as its constructor returns. Then the accounts are
		// reloaded with the selection kept by id, and the current folder is reloaded.
		new MailAccountDialog(MainFrame.getInstance(), (MailAccount) accountBox.getSelectedItem()).dispose();
		loadAccounts();
		loadMails();
	}

	public void newAccountActionPerformed(ActionEvent evt)
	{
		// A null account opens the dialog without an existing account; afterwards only the account
		// box is reloaded.
		new MailAccountDialog(MainFrame.getInstance(), null).dispose();
		loadAccounts();
	}

	/**
	 * Zeigt die angeklickte Mail in der Vorschau
	 */
	public void mailTableMousePressed(MouseEvent evt)
	{
		// rowAtPoint gives -1 for a press below the last row, which is ignored.
		int row = mailTable.rowAtPoint(evt.getPoint());
		if (row < 0)
		{
			return;
		}
		// Converts the view row to a model row, which indexes mails because loadMails adds rows in
		// list order.
		MailEntry m = mails.get(mailTable.convertRowIndexToModel(row));
		preview.setText("Von: " + ((m.sender == null) ? "" : m.sender) + "\nAn: "
				+ ((m.recipients == null) ? "" : m.recipients) + "\nBetreff: " + ((m.subject == null) ? "" : m.subject)
				+ "\n\n" + ((m.body == null) ? "" : m.body));
		// Moves the caret to the start so the header is visible rather than the end of a long
		// body.
		preview.setCaretPosition(0);
	}

	public void folderListValueChanged(ListSelectionEvent evt)
	{
		// Skips intermediate events while the selection is still changing, so each folder change
		// loads once.
		if (!evt.getValueIsAdjusting())
		{
			loadMails();
		}
	}

	public void recipientsKeyReleased(KeyEvent evt)
	{
		for (int i = 0; i < 3; i++)
		{
			// Matches the event source against the three fields to find which kind to re-read.
			if (recipientFields[i] == evt.getSource())
			{
				readRecipients(i);
			}
		}
	}
}
