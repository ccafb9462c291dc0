/*
 * Shows one booking line in a single row: the amount on the left, the account in the middle and a
 * balance label on the right. The labels start with placeholder texts; showBooking replaces amount
 * and account only, so the balance label keeps "Stand".
 */
package app.booking;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import Tools.fileutil.NumberParser;
import accounting.ledger.Account;
import accounting.ledger.BookingLine;

/**
 * Anzeige-Leiste für Betrag+Konto+Saldo von Buchungszeilen
 */
public final class BalanceHeaderPanel extends JPanel {
	/** Beschreibungslabel für Betrag */
	private JLabel amountLabel;
	/** Beschreibungslabel für Konto-Nummer+Bezeichnung */
	private JLabel accountLabel;
	/** Beschreibungslabel für Saldo */
	private JLabel balanceLabel;
	
	/**
	 * Standard-Konstruktor
	 */
	public BalanceHeaderPanel() {
		amountLabel = new JLabel();
		accountLabel = new JLabel();
		balanceLabel = new JLabel();

		// 8 pixels of horizontal gap between the three regions, no vertical gap.
		setLayout(new java.awt.BorderLayout(8, 0));
		// Style 1 is Font.BOLD.
		amountLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
		amountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		amountLabel.setText("Betrag");
		// Fixed 100-pixel width; with right alignment, amounts end at the label's right edge.
		amountLabel.setPreferredSize(new java.awt.Dimension(100, 14));
		add(amountLabel, java.awt.BorderLayout.WEST);

		// Style 2 is Font.ITALIC.
		accountLabel.setFont(new java.awt.Font("Tahoma", 2, 12));
		accountLabel.setText("Konto");
		add(accountLabel, java.awt.BorderLayout.CENTER);

		balanceLabel.setText("Stand");
		balanceLabel.setPreferredSize(new java.awt.Dimension(50, 14));
		add(balanceLabel, java.awt.BorderLayout.EAST);
	}
	
	/**
	 * Daten einer Buchungszeile anzeigen
	 * 
	 * @param line Zeile mit Informationen
	 */
	public final void showBooking(BookingLine line) {
		// Betrag
		amountLabel.setText(NumberParser.formatDecimal(line.amount, 2));
		
		// Konto
		Account account = Account.findById(line.accountId, true);
		// If findById returns null, String.valueOf shows "null" instead of throwing.
		accountLabel.setText(String.valueOf(account));
	}
}
