/*
 * Matches a bank statement CSV chosen by the user against the panel's debit customers and acts on
 * each match: a positive booking extends the customer, a negative one, a charge-back, offers to
 * block them. Rows match a customer on account number in column 6 and bank code in column 7; the
 * amount is read from column 8. Blocked customers are skipped. When done it clicks the refresh
 * button, which reloads both lists.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.table.DefaultTableModel;

import app.main.MainFrame;
import Tools.messages.Dialogs;
import Tools.calendar.CalendarView;
import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;
import Update.club.ClubMember;

/**
 * Handler zum Ausgleichen der Kontobewegungen.
 */
final class ReconcileListener implements ActionListener {

	/** Owner Panel für diesen Event Listener */
	private ManageCustomersPanel owner;

	/**
	 * Konstruktor.
	 * @param owner the owner panel
	 */
	ReconcileListener(ManageCustomersPanel owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		final File file =
		 FileUtils.openFileDialog("Kontoauszug-CSV-Datei auswählen", null, false);
		if (file == null) {
			return;
		}
		final DefaultTableModel model =
		 AppHelper.readCsvToTableModel(file, true, 0, 0, ';', '"');
		if (this.owner.debitCustomers == null
		 || this.owner.debitCustomers.isEmpty()
		 || model == null
		 || model.getRowCount() <= 0) {
			Dialogs.showError(
			 "Abgleich konnte nicht durchgeführt werden.");
			return;
		}

		MainFrame.applyWaitCursor(this.owner, true);

		final Calendar now = Calendar.getInstance();
		Iterator outerIterator = this.owner.debitCustomers.iterator();
		while (outerIterator.hasNext()) {
			ClubMember customer = (ClubMember) outerIterator.next();
			if (customer.blocked) {
				continue;
			}
			// result stays 0 when no row matches the account, in which case the customer is left
			// untouched.
			int result = 0;
			BigDecimal amount = null;
			String invoice = null;
			// eine Rueckbuchung beendet die Suche, eine Gutschrift nicht
			for (int index = 0; index < model.getRowCount(); index++) {
				final long blz =
				 NumberParser.parseLong(String.valueOf(model.getValueAt(index, 7)));
				final long ktnr =
				 NumberParser.parseLong(String.valueOf(model.getValueAt(index, 6)));
				if (customer.getAccountNumberDigits() != ktnr
				 || customer.getBankCodeDigits() != blz) {
					continue;
				}
				amount = NumberParser.parseDecimal(
				 model.getValueAt(index, 8), 2, false);
				// A credit only marks the result and keeps scanning, so a later debit for the same
				// account still overrides it; rows +30 then -30 give -1. An amount of exactly zero
				// changes nothing.
				if (amount.signum() == +1) {
					result = +1;
					continue;
				}
				if (amount.signum() == -1) {
					result = -1;
					invoice = NumberParser.formatDecimal(amount) + " "
					 + String.valueOf(model.getValueAt(index, 4));
					break;
				}
			}
			if (result != 0) {
				if (result == +1) {
					// Verlaengern
					customer.debitDate = null;
					customer.extensionDate = now;
					customer.expiryDate = customer.getNextDueDate();
					customer.save();
				} else if (result == -1) {
					// Sperren
					final StringBuilder question = new StringBuilder(
					 customer.buildSummary());
					question.append(
					 "\n\nWurde zurückgebucht:\n" + invoice + "\n\nJetzt sperren?");
					final boolean block =
					 Dialogs.confirm(question.toString());
					if (block) {
						customer.debitDate = null;
						customer.blocked = true;
						// Blocking within the first 360 days of membership with a still-future
						// expiry cuts the expiry to the day before now; registered 100 days ago
						// with expiry next month, it becomes yesterday.
						int presenceDays =
						 CalendarView.countDays(customer.registerDate, now);
						if (presenceDays < 360
						 && customer.expiryDate.after(now)) {
							customer.expiryDate =
							 CalendarView.addToField(now, -1, Calendar.DATE);
						}
						// remarks is overwritten, not appended to.
						customer.remarks = new StringBuilder("Sperre ")
						 .append(AppHelper.formatDate(now))
						 .append("; Rueckbuchung: ")
						 .append(invoice).toString();
						customer.save();
					}
				}
			}
		}

		MainFrame.applyWaitCursor(this.owner, false);
		// Clicking the refresh button runs ReloadListener, which reloads from the database and
		// redraws the lists.
		this.owner.refreshButton.doClick();
	}
}
