package app.booking;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Tools.fileutil.CommandButtonFactory;
import Tools.fileutil.StringUtils;
import Tools.template.InputPanel;
import accounting.ledger.Account;

import org.pushingpixels.flamingo.api.common.JCommandButton;

/**
 * Konteneintrag zur Auswahl eines Kontos.
 * <P>
 * Das Feld besteht aus mehreren Komponenten.<BR>
 * Feld Konto-Nr. -> Konto-Objekt<BR>
 * Konto-Info-Zeile, die den Inhalt von Konto anzeigt<BR>
 * Schaltfläche, um nach Konten zu suchen
 */
@SuppressWarnings("serial")
public final class AccountField extends JPanel {
	/** Eigene Überschrift über dem Feld */
	private JLabel titleLabel;
	/** Feld mit Nummer des ausgewählten Kontos */
	JTextField numberField;
	/** Panel mit Info zum ausgewählten Konto */
	private JPanel infoPanel;
	/** Beschreibungslabel mit Info zum Konto */
	private JLabel infoLabel;
	/** Panel mit Schaltflächen neben der Eingabezeile */
	private JPanel sidePanel;
	/** Knopf für Panel mit Kontenliste zum Suchen+Auswählen */
	JCommandButton searchButton;
	/** Markierung, die bei Enter im Nummernfeld umgeschaltet wird */
	boolean searchOpen = false;
	/** Eingabefeld mit Liste von Konten zum Anklicken zwecks Auswahl */
	EntrySearchPanel lookup;
	/** ausgewähltes Konto oder null */
	private Account account;
	/** Listener, der beim Wechsel des Kontos über Setter benachrichtigt wird */
	private ActionListener changeListener;

	/**
	 * Standard-Konstruktor
	 */
	public AccountField() {
		titleLabel = new JLabel();
		numberField = new JTextField();
		infoPanel = new JPanel();
		infoLabel = new JLabel();
		sidePanel = new JPanel();

		// Layout-Manager erzeugen
		setLayout(new BorderLayout());

		// Überschrift
		titleLabel.setFont(new Font("Tahoma", 1, 14));
		titleLabel.setText("Konto");
		add(titleLabel, BorderLayout.NORTH);

		// Textfeld Konto-Nr.
		numberField.setFont(new Font("Tahoma", 0, 12));
		numberField.setPreferredSize(new Dimension(6, 30));
		numberField.addActionListener(new AccountFieldActionListener(this));
		numberField.addFocusListener(new AccountFieldFocusListener(this));
		numberField.addKeyListener(new AccountFieldKeyListener(this));
		add(numberField, BorderLayout.CENTER);

		// Beschreibungszeile
		infoPanel.setPreferredSize(new Dimension(435, 30));
		infoLabel.setText("Konto-Info");
		infoPanel.add(infoLabel);
		add(infoPanel, BorderLayout.SOUTH);

		// Platz für Such-Schaltfläche neben Eingabezeile
		sidePanel.setPreferredSize(new Dimension(130, 100));
		sidePanel.setLayout(new BorderLayout());
		add(sidePanel, BorderLayout.WEST);
	}

	/**
	 * Überschrift des Feldes festlegen
	 * 
	 * @param title Überschrift
	 */
	public final void setTitle(String title) {
		titleLabel.setText(title);
	}

	/**
	 * ausgewähltes Konto festlegen
	 *
	 * @param account ausgewähltes Konto oder null
	 */
	public final void setAccount(Account account) {
		// The account is stored before the fields change, so a listener called by notifyChanged
		// already sees the new value through getAccount.
		this.account = account;

		// Feld leeren
		if (account == null) {
			// Clearing empties the number field and resets the info line to its initial text.
			numberField.setText(null);
			infoLabel.setText("Konto-Info");
			notifyChanged();
			return;
		}

		// Inhalt setzen
		numberField.setText(account.toString());
		// Puts the caret at the start so the beginning of a long account text stays visible.
		numberField.setCaretPosition(0);

		// Beschreibungszeile setzen
		StringUtils info = new StringUtils();
		// Each part is added with its prefix and joined with " / ".
		info.appendPart("Kontenklasse: ", account.getClassLabel(), " / ");
		info.appendPart("Anm.: ", account.remark, " / ");
		info.appendPart("Steuersatz: ", account.getTaxRate() + "", " / ");
		infoLabel.setText(info.toString());
		
		// The change listener is called on both paths, with a null event.
		notifyChanged();
	}

	/**
	 * Eingabe lesen
	 *
	 * @return ausgewähltes Konto oder null, wenn keins (mehr) ausgewählt
	 */
	public final Account getAccount() {
		return account;
	}

	/**
	 * Nummer des ausgewählten Kontos lesen
	 * 
	 * @return Konto-Nummer oder 0, wenn keines ausgewählt
	 */
	public final int getAccountNumber() {
		// 0 stands for no account selected.
		if (account != null)
			return account.number;
		else
			return 0;
	}

	
	/**
	 * Schaltfläche für Popup-Menü zum Suchen nach Konto-Nummer erzeugen
	 */
	public final void createSearchButton() {
		// Lookup erzeugen
		this.lookup = new EntrySearchPanel(this);
		// Must run before any key is released in the number field, because the key listener uses
		// searchButton and lookup without null checks.
		InputPanel inputPanel = new InputPanel(this, numberField);
		
		searchButton = CommandButtonFactory.createCommandButton(
				"Konto", 
				"suchen", 
				"/smp1/suchen.png", 
				new Dimension(300,500), 
				inputPanel, true);
		searchButton.setFocusable(false);
		searchButton.addActionListener(new NoOpActionListener(this));
		sidePanel.add(searchButton);
        // Refreshes the look after the button is added to the side panel.
        updateUI();

        searchButton.addPropertyChangeListener(new PropertyLogListener(this));
	}

	/**
	 * den Eingabebereich liefern, der mit dem Konto-Popup verknüpft ist
	 * 
	 * @return bearbeitbares Eingabefeld zur Auswahl eines Datensatzes
	 */
	public final EntrySearchPanel getLookup() {
		return lookup;
	}

	/**
	 * Listener benachrichtigen
	 */
	private void notifyChanged() {
		// The change listener is optional. Only one can be registered, and setting a new one
		// replaces the old one.
		if (changeListener != null)
			// Änderungen übernommen -> den Vater benachrichtigen
			changeListener.actionPerformed(null);
	}

	/**
	 * Registrieren, wer benachrichtigt wird
	 * @param listener Listener, der bei Wechsel des Kontos benachrichtigt wird
	 */
	public final void setChangeListener(ActionListener listener) {
		this.changeListener = listener;
	}
}
