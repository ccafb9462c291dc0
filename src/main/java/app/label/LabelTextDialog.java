/*
 * A modal, undecorated dialog that edits the sender, recipient and count of a LabelData. editLabel
 * creates one shared instance on first use and copies the label's values into the fields. It then
 * shows the dialog, which blocks until it is hidden, and returns the confirmed flag. Only the OK
 * path sets that flag, and only after the entry passes the empty check and is saved. Cancel just
 * hides the dialog, so editLabel returns false.
 */
package app.label;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import Tools.fileutil.NumberParser;
import Tools.messages.Dialogs;
import app.label.model.LabelData;
import app.main.MainFrame;

/**
 * Dialog zum Bearbeiten der zwei Etiketten Text Felder
 */
public final class LabelTextDialog extends JDialog
{
	private JButton cancelButton;
	/**
	 * sendLabel captions sendScroll, which holds the sender text.
	 */
	private JLabel sendLabel;
	/**
	 * Despite its name, this label carries the recipient caption and sits above recScroll in the
	 * layout.
	 */
	private JLabel senderLabel;
	private JPanel contentPanel;
	private JScrollPane recScroll;
	private JScrollPane sendScroll;
	private JButton okButton;
	private JLabel countLabel;
	/**
	 * The three input components are package-private; editLabel fills them and
	 * okButtonActionPerformed reads them back.
	 */
	JTextField countField;
	JTextArea sendField;
	JTextArea recField;
	private JLabel headerLabel;
	/**
	 * A single dialog is reused for every call, so each editLabel call overwrites the label and
	 * field contents left by the previous one.
	 */
	private static LabelTextDialog instance;
	/**
	 * The label being edited is changed in place, not copied.
	 */
	LabelData label;
	/**
	 * editLabel resets this to false before each showing; only a successful OK sets it to true.
	 */
	boolean confirmed = false;
	
	public LabelTextDialog()
	{
		// The main frame is the owner, and the second argument already makes the dialog modal;
		// setModal below repeats that setting.
		super(MainFrame.getInstance(), true);
		contentPanel = new JPanel();
		headerLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		recScroll = new JScrollPane();
		recField = new JTextArea();
		sendScroll = new JScrollPane();
		sendField = new JTextArea();
		sendLabel = new JLabel();
		senderLabel = new JLabel();
		countLabel = new JLabel();
		countField = new JTextField();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		// Without decorations there is no title bar, so the 3-pixel black line border on
		// contentPanel marks the dialog's edge.
		setUndecorated(true);
		addWindowListener(new LabelTextWindowListener(this));
		contentPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 3));
		headerLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		headerLabel.setText("Etiketten-Text bearbeiten");
		okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png")));
		okButton.setText("OK");
		okButton.addActionListener(new LabelTextOkListener(this));
		cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png")));
		cancelButton.setText("Abbrechen");
		cancelButton.addActionListener(new LabelTextCancelListener(this));
		recField.setColumns(20);
		recField.setRows(5);
		recScroll.setViewportView(recField);
		sendField.setColumns(20);
		sendField.setRows(5);
		sendScroll.setViewportView(sendField);
		sendLabel.setText("Absender");
		senderLabel.setText("Empfänger");
		countLabel.setText("Anzahl");
		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup()
				.addGroup(GroupLayout.Alignment.LEADING, contentPanelLayout.createSequentialGroup()
					.addGap(20, 20, 20)
					.addGroup(contentPanelLayout.createParallelGroup()
						.addGroup(contentPanelLayout.createSequentialGroup()
							.addComponent(countLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(countField, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
							.addContainerGap())
						.addGroup(GroupLayout.Alignment.LEADING, contentPanelLayout.createParallelGroup()
							.addGroup(contentPanelLayout.createSequentialGroup()
								.addGroup(contentPanelLayout.createParallelGroup()
									.addGroup(contentPanelLayout.createSequentialGroup()
										.addGap(248)
										.addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE))
									.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE))
								.addContainerGap())
							.addGroup(contentPanelLayout.createSequentialGroup()
								.addGroup(contentPanelLayout.createParallelGroup()
									.addComponent(headerLabel)
									.addGroup(contentPanelLayout.createSequentialGroup()
										.addGroup(contentPanelLayout.createParallelGroup()
											.addComponent(sendScroll, GroupLayout.PREFERRED_SIZE, 242, GroupLayout.PREFERRED_SIZE)
											.addComponent(sendLabel))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
											.addComponent(senderLabel)
											.addComponent(recScroll, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE))))
								.addGap(30, 68, Short.MAX_VALUE)))))
		);
		// Each button takes the width of the text area above it, so the OK button lines up with
		// the sender area and Cancel with the recipient area.
		contentPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {okButton, sendScroll});
		contentPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, recScroll});
		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup()
				.addGroup(contentPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addGroup(contentPanelLayout.createSequentialGroup()
							.addComponent(headerLabel)
							.addGap(28, 28, 28)
							.addComponent(sendLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(sendScroll, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
						.addGroup(contentPanelLayout.createSequentialGroup()
							.addComponent(senderLabel)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(recScroll, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)))
					.addGap(18, 18, 18)
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(countLabel)
						.addComponent(countField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
						.addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);
		// Linked sizes take the largest preferred value, so both buttons get the 44-pixel height
		// given to Cancel rather than OK's 39.
		contentPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {cancelButton, okButton});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The zero-to-584 gap in parallel with contentPanel makes the content pane prefer a width
		// of at least 584 pixels; the vertical group below does the same with 313.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 584, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGap(0, 313, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		
		pack();
		// With a null argument the dialog is centred on the screen.
		setLocationRelativeTo(null);
	}

	
	/**
	 * Initalisiert die Felder und zeigt den Dialog an.
	 * Bei Rückgabe von 'false' wurde der Dialog abgebrochen
	 */
	public static boolean editLabel(LabelData label)
	{
		// The dialog is built only on the first call and reused afterwards.
		if(instance == null) instance = new LabelTextDialog();
		instance.label = label;
		instance.sendField.setText(instance.label.sender);
		instance.recField.setText(instance.label.recipient);
		// String concatenation turns the numeric count into text for the field.
		instance.countField.setText(instance.label.count + "");
		
		instance.confirmed = false;
		// Because the dialog is modal, this call blocks until OK or Cancel hides it; confirmed is
		// read only after that.
		instance.setVisible(true);
		return instance.confirmed;
	}
	
	
	/**
	 * Setzt den Fokus auf das Empfänger-Feld
	 */
	void focusRecipient(WindowEvent we)
	{
		// Moves keyboard focus to the recipient text area.
		recField.requestFocus();
	}
	
	
	/**
	 * Übernimmt die Eingaben; eine Anzahl kleiner 1 wird zu 1,
	 * ein leeres Etikett wird abgewiesen
	 */
	void okButtonActionPerformed(ActionEvent ae)
	{
		label.sender = sendField.getText();
		label.recipient = recField.getText();
		int count;
		// A parsed count of 0 or less becomes 1; for example "-3" gives 1, while "5" stays 5.
		if((count = NumberParser.parseInt(countField.getText())) <= 0) count = 1;
		label.count = count;
		// The entered values are already copied into label before this check, so a rejected entry
		// leaves them in the object unsaved while the dialog stays open.
		if(label.isEmpty())
		{
			Dialogs.showMessage("Das Etikett darf nicht leer sein.");
			return;
		}
		// The label is saved first, then confirmed is set, and hiding the dialog last lets
		// editLabel return true.
		label.save();
		confirmed = true;
		setVisible(false);
	}
	
	
	void cancelButtonActionPerformed(ActionEvent ae)
	{
		// confirmed stays false, so editLabel returns false and nothing is saved.
		setVisible(false);
	}
}
