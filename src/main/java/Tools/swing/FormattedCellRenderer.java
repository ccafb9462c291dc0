/*
 * Renders table cells by the column type code given at construction. Numbers are right-aligned and
 * formatted by type: cents, account numbers, yes/no or decimals. SQL dates, times, timestamps and
 * Calendars are shown as formatted dates. All other values fall back to the default rendering,
 * with left alignment, or centred for type 10.
 */
package Tools.swing;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import Tools.calendar.CalendarView;
import Tools.fileutil.NumberParser;
import accounting.ledger.Account;

public final class FormattedCellRenderer extends DefaultTableCellRenderer {
	private int columnType;

	public FormattedCellRenderer(int type) {
		this.columnType = type;
	}
	@Override
	public final void setValue(Object value) {
		// This base alignment holds for plain values and Calendars; the number and SQL date
		// branches change it.
		if(columnType == 10) {
			this.setHorizontalAlignment(SwingConstants.CENTER);
		}else {
			this.setHorizontalAlignment(SwingConstants.LEFT);
		}
		if(value instanceof Number) {
			// Decimals default to 2; type 2 uses 3, and type 3 passes -1 to formatDecimal.
			int commaPlace = 2;
			this.setHorizontalAlignment(SwingConstants.RIGHT);
			if(columnType == 4) {
				super.setValue(
						NumberParser.formatCents(value, 2));
				return;
			}
			if(columnType == 6) {
				if(value instanceof Integer) {
					super.setValue(Account.formatNumber(((Integer) value).intValue()));
				}else {
					super.setValue(value);
				}
				return;
			}
			// Type 7 shows Integer 1 as "ja" and 0 as "nein", and any other value unchanged.
			if(columnType == 7) {
				if(value instanceof Integer) {
					if(((Integer) value).intValue() == 1) {
						super.setValue("ja");
					}else if(((Integer) value).intValue() == 0) {
						super.setValue("nein");
					}else {
						super.setValue(value);
					}
				}else {
					super.setValue(value);
				}
				return;
			}
			if(columnType == 2) {
				commaPlace = 3;
			}else if(columnType == 3) {
				commaPlace = -1;
			}
			super.setValue(NumberParser.formatDecimal(value, commaPlace));
			return;
		}
		// java.sql.Date is turned into a Calendar so it shares the date format used for Calendar
		// cells.
		if(value instanceof Date) {
			this.setHorizontalAlignment(SwingConstants.CENTER);
			if(value != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime((Date) value);
				this.setCalendarValue(calendar);
			}
			return;
		}
		if(value instanceof Time) {
			this.setHorizontalAlignment(SwingConstants.CENTER);
			if(value != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime((Time) value);
				super.setValue(CalendarView.formatLongDate(calendar));
			}
			return;
		}
		// The timestamp's milliseconds are copied into a Calendar and shown through
		// formatDateSpan.
		if(value instanceof Timestamp) {
			this.setHorizontalAlignment(SwingConstants.CENTER);
			if(value == null) {
				super.setValue(value);
			}else {
				Timestamp timestamp = (Timestamp) value;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp.getTime());
				super.setValue(CalendarView.formatDateSpan(calendar));
			}
		}else if(value instanceof Calendar) {
			setCalendarValue(value);
		}else {
			super.setValue(value);
		}
	}
	/**
	 * Casts without checking; both callers pass only Calendar values.
	 */
	private void setCalendarValue(Object value) {
		// Cast garantiert, weil Methode nur von diesem Strang nutzbar ist
		super.setValue(AppHelper.formatDate((Calendar) value));
	}
}
