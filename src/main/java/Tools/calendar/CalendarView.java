/*
 * Runs a month calendar made of a JXTable, a month combo box, a year spinner and a header label,
 * and also offers static helpers that format, parse and measure dates. getSelectedDate rebuilds
 * the view from displayDate. It installs an eight-column model (week number, then Monday to
 * Sunday), syncs the box, spinner and label, and calls fillCalendarTable, which also selects the
 * cell for selectedDate's day. MonthChangeListener and onYearChanged refill the grid through
 * fillCalendarTable and then call applySelectedDay, which writes the chosen cell back into the
 * shared selectedDate. fillCalendarTable depends on the model and on weekdayIndexes, which only
 * getSelectedDate installs.
 */
package Tools.calendar;

import Tools.Classic.ClassicDateFormat;
import Tools.swing.AppHelper;
import Tools.fileutil.NumberParser;
import Tools.widgets.DatePicker;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

public final class CalendarView {
    /**
     * Date that the next getSelectedDate call opens on; getSelectedDate only reads its instant and
     * never changes it.
     */
    private Calendar displayDate = Calendar.getInstance();
    /**
     * Date that the grid selection stands for. After getSelectedDate it is the calendar that call
     * returned, and applySelectedDay, onYearChanged, updateHeaderLabel and MonthChangeListener
     * change it in place, so a caller holding that reference sees the user's choice.
     */
    Calendar selectedDate = Calendar.getInstance();
    /**
     * Copy of displayDate made on each rebuild; after getSelectedDate it is the very same object
     * as selectedDate.
     */
    private Calendar workingDate = Calendar.getInstance();
    /**
     * Zero-based month the grid shows; MonthChangeListener compares the box index with it to tell
     * a user change from a programmatic one.
     */
    int selectedMonth = 0;
    JSpinner yearSpinner;
    JComboBox monthBox;
    JXTable table;
    private JLabel headerLabel;
    /**
     * Calendar.DAY_OF_WEEK value for each of grid columns 1 to 7, in the order 2, 3, 4, 5, 6, 7,
     * 1; entry k-1 belongs to column k.
     */
    private Vector weekdayIndexes;
    /**
     * Week-of-year value read from column 0 of the last applied row; updateHeaderLabel uses it in
     * view mode 1.
     */
    private int weekNumber;
    /**
     * Chooses the header text: 0 gives the formatted date, 1 the week of year, 2 month and year;
     * any other value leaves the label unchanged.
     */
    private int viewMode = 0;
    private boolean tableListenerAdded = false;
    /**
     * Bundle read by formatWeekOfYear for the text that follows the week number.
     */
    static ResourceBundle strings = ResourceBundle.getBundle("Tools/Calendar/CalendarStrings");

    public CalendarView(JXTable table, JLabel headerLabel, JSpinner yearSpinner, JComboBox monthBox) {
        this.table = table;
        this.headerLabel = headerLabel;
        this.yearSpinner = yearSpinner;
        this.monthBox = monthBox;
        ((JSpinner) this.yearSpinner).setModel(new SpinnerNumberModel(this.displayDate.get(Calendar.YEAR), 1000, 3000, 1));
        ((JSpinner)this.yearSpinner).setEditor(new JSpinner.NumberEditor((JSpinner)this.yearSpinner, "0000"));
        this.yearSpinner.addChangeListener(new YearSpinnerListener(this));
        // The box is filled before MonthChangeListener is added, so the items added here reach no
        // listener.
        fillMonthBox(this.monthBox, null);
        this.monthBox.addActionListener(new MonthChangeListener(this));
    }

    public CalendarView(JXTable table, JLabel headerLabel, JSpinner yearSpinner, JComboBox monthBox, JInternalFrame internalFrame) {
        this(table, headerLabel, yearSpinner, monthBox);
    }

    private static void fillMonthBox(JComboBox monthBox, Calendar c) {
        String[] monthNames = ClassicDateFormat.getMonthNames();
        // Clearing first leaves only the names from getMonthNames; the item index is later used
        // directly as the zero-based Calendar.MONTH value.
        monthBox.removeAllItems();

        for (int i = 0; i < monthNames.length; ++i) {
            monthBox.addItem(monthNames[i]);
        }

        monthBox.removeItem("");
    }

    /**
     * Rebuilds the whole view: it copies displayDate, installs a new weekday model, syncs the box,
     * spinner and label, fills the grid and locks table editing. The TableMouseListener is added
     * on the first call only.
     */
    public final Calendar getSelectedDate() {
        // Both calendars take displayDate's instant, so a later change to displayDate does not
        // reach the grid until the next rebuild.
        this.selectedDate.setTime(this.displayDate.getTime());
        this.workingDate.setTime(this.displayDate.getTime());
        table.getModel();

        SimpleDateFormat dateFormat = ClassicDateFormat.getDisplayFormat();
        String[] weekdayNames = ClassicDateFormat.getWeekdayNames();
        Vector weekdayHeaders = new Vector();
        this.weekdayIndexes = new Vector();
        // Column 0 holds the week number and gets an empty header.
        weekdayHeaders.add("");

        int i;
        // The name at index i is paired with DAY_OF_WEEK i+1. Only its first letter is shown, so
        // substring needs every name to be non-empty.
        for (i = 1; i < 7; ++i) {
            weekdayHeaders.add(weekdayNames[i].substring(0, 1));
            this.weekdayIndexes.add(i + 1);
        }

        // The name at index 0, paired with DAY_OF_WEEK 1, goes last, so column 7 is Sunday.
        weekdayHeaders.add(weekdayNames[0].substring(0, 1));
        this.weekdayIndexes.add(1);
        // From here selectedDate and workingDate are one object, and the calendar selectedDate
        // held before is dropped, including any reference passed to setSelectedDate.
        this.selectedDate = this.workingDate;
        DefaultTableModel dtm = new DefaultTableModel(weekdayHeaders, 0);
        table.setModel(dtm);
        // The model is replaced on every call, but the table keeps its listeners, so the flag
        // stops repeated rebuilds from stacking mouse listeners.
        if (!this.tableListenerAdded) {
            table.addMouseListener(new TableMouseListener(this));
            this.tableListenerAdded = true;
        }
        // selectedMonth is set before setSelectedIndex. The box fires its action event, and
        // MonthChangeListener skips the refill only because the index already equals
        // selectedMonth.
        this.selectedMonth = this.workingDate.get(Calendar.MONTH);
        monthBox.setSelectedIndex(this.workingDate.get(Calendar.MONTH));
        yearSpinner.setValue(this.workingDate.get(Calendar.YEAR));
        String caption = dateFormat.format(this.workingDate.getTime());
        headerLabel.setText(caption);
        // Runs after the new model and the box and spinner sync, and selects the cell for
        // selectedDate's day of month.
        fillCalendarTable(this.selectedDate.get(Calendar.MONTH), this.selectedDate.get(Calendar.YEAR));
        // Keeps the week-number column narrow.
        this.table.getColumnModel().getColumn(0).setMaxWidth(4);
        this.table.setRowSelectionAllowed(false);
        this.table.setCellSelectionEnabled(true);
        this.table.setEditable(false);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.getTableHeader().setResizingAllowed(false);
        this.table.getColumnModel().setColumnSelectionAllowed(false);
        return this.selectedDate != null ? this.selectedDate : this.workingDate;
    }

    /**
     * Rebuilds the rows of the current model for a zero-based month and year and selects the cell
     * that matches selectedDate's day. It needs the DefaultTableModel and weekdayIndexes from
     * getSelectedDate, or the cast or the lookup fails.
     */
    void fillCalendarTable(int month, int year) {
        Calendar calendar;
        Calendar displayC = Calendar.getInstance();
        // Only year, month and day are set, so the current time of day stays. The getTime round
        // trip recomputes the fields before DAY_OF_WEEK is read.
        displayC.set(year, month, 1);
        displayC.setTime(displayC.getTime());
        int firstDay = displayC.get(Calendar.DAY_OF_WEEK);
        int maxDays = displayC.getActualMaximum(Calendar.DAY_OF_MONTH);
        int pos = 0;
        DefaultTableModel dtm = (DefaultTableModel) this.table.getModel();
        int numColumns = dtm.getColumnCount();
        dtm.getRowCount();
        Object[] row = new Object[numColumns];
        int tableRows = this.table.getModel().getRowCount();

        int row1;
        // Deletes row 0 tableRows times, which empties the model.
        for (row1 = 0; row1 < tableRows; ++row1) {
            DefaultTableModel row2 = (DefaultTableModel) this.table.getModel();
            row2.removeRow(0);
        }

        calendar = (Calendar) displayC.clone();
        // Week number of the 1st, following the default locale's week rules.
        row[0] = calendar.get(Calendar.WEEK_OF_YEAR);

        // erste Woche ab dem Wochentag des Monatsersten füllen
        int weekNum;
        for (weekNum = 1; weekNum < numColumns; ++weekNum) {
            // Looks for the column whose weekday is the 1st's DAY_OF_WEEK. Both sides are Integers
            // boxed through valueOf, and the language caches boxes for small values, so == holds
            // for equal numbers here.
            if (Integer.valueOf(firstDay) == this.weekdayIndexes.get(weekNum - 1)) {
                // Days count up from 1 from that column to Sunday. Example: for a month that
                // starts on a Wednesday (DAY_OF_WEEK 4), index 2 matches, columns 3 to 7 get 1 to
                // 5, columns 1 and 2 stay null, and calendar ends on the 6th.
                for (weekNum = weekNum; weekNum < numColumns; ++weekNum) {
                    row[weekNum] = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            }
        }

        dtm.addRow(row);

        // restliche Wochen; Tage außerhalb des Monats bleiben leer
        for (weekNum = (int) Math.ceil((maxDays - calendar.get(Calendar.DAY_OF_MONTH)) / 7); pos <= weekNum; ++pos) {
            row[0] = calendar.get(Calendar.WEEK_OF_YEAR);

            for (row1 = 1; row1 < numColumns; ++row1) {
                // Days outside the shown month stay null, which pads the last row with blanks;
                // every cell of the reused row array is rewritten before each addRow.
                row[row1] = calendar.get(Calendar.MONTH) == displayC.get(Calendar.MONTH) ? Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) : null;
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                // When the day wraps to 1, the calendar also moves on a month. Its month then
                // differs from displayC's either way, so the remaining cells stay null.
                if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                    calendar.add(Calendar.MONTH, 1);
                }
            }

            dtm.addRow(row);
        }

        int tblRows = table.getRowCount();

        // Each day number appears once, so at most one cell matches selectedDate's day, and none
        // does when that day lies past the end of this month. Column 0 is skipped, and the bound 8
        // matches the eight-column model.
        for (tableRows = 0; tableRows < tblRows; ++tableRows) {
            for (row1 = 1; row1 < 8; ++row1) {
                int tblDay;
                if (this.table.getValueAt(tableRows, row1) != null && (tblDay = ((Integer) this.table.getValueAt(tableRows, row1)).intValue()) == this.selectedDate.get(Calendar.DAY_OF_MONTH)) {
                    this.table.changeSelection(tableRows, row1, false, false);
                }
            }
        }

    }

    /**
     * Builds selectedDate from the selected cell: the day from the cell, the year from the
     * spinner, the month from the box index and the week number from column 0 of that row. It then
     * refreshes the header, and it does nothing when no cell is selected.
     */
    final void applySelectedDay() {
        try {
            int rowSelected = this.table.getSelectedRow();
            int colSelected = this.table.getSelectedColumn();
            if (rowSelected < 0 || colSelected < 0) {
                return;
            }
            Object selectedObject = this.table.getValueAt(rowSelected, colSelected);
            // A blank cell holds null and throws NullPointerException here. Both exception types
            // are swallowed, so picking a blank leaves selectedDate and the header unchanged.
            int selectedDayInt = Integer.parseInt(selectedObject.toString());
            this.weekNumber = Integer.parseInt(this.table.getValueAt(rowSelected, 0).toString());
            int selectedYear = ((Integer) this.yearSpinner.getValue()).intValue();
            int selectedMonth = this.monthBox.getSelectedIndex();
            // set changes the shared calendar in place and keeps its time of day, so every holder
            // of that reference sees the new date.
            this.selectedDate.set(selectedYear, selectedMonth, selectedDayInt);
            this.updateHeaderLabel();
        } catch (NumberFormatException ignored) {
            ;
        } catch (NullPointerException ignored) {
            ;
        }

    }

    /**
     * Moves selectedDate to the spinner's year and refills the grid for the current month, which
     * reselects the same day number. It then reapplies that cell so selectedDate and the header
     * match the grid.
     */
    final void onYearChanged(ChangeEvent event) {
        try {
            int year = (Integer) this.yearSpinner.getValue();
            this.selectedDate.set(Calendar.YEAR, year);
            this.fillCalendarTable(this.selectedMonth, year);
            this.applySelectedDay();
        } catch (NumberFormatException ignored) {
            ;
        }
    }

    public final void updateHeaderLabel() {
        SimpleDateFormat formatter = ClassicDateFormat.getDisplayFormat();
        int colSelected = this.table.getSelectedColumn();
        // In mode 0 a selected week column (0) leaves the label alone. With no selection the
        // column is -1, and the date is still shown.
        if (this.viewMode == 0 && colSelected != 0) {
            this.headerLabel.setText(formatter.format(this.selectedDate.getTime()));
        } else if (this.viewMode == 1) {
            // Mode 1 moves selectedDate itself to the Monday (DAY_OF_WEEK 2) of weekNumber's week
            // before formatting, so the shared calendar changes too.
            this.selectedDate.set(Calendar.WEEK_OF_YEAR, this.weekNumber);
            this.selectedDate.set(Calendar.DAY_OF_WEEK, 2);
            this.headerLabel.setText(formatWeekOfYear(this.selectedDate));
        } else if (this.viewMode == 2) {
            this.headerLabel.setText(formatMonthYear(this.selectedDate));
        }

    }

    public static String formatDate(Calendar date) {
        return AppHelper.formatDateShort(date);
    }

    public static String formatShortDate(Calendar date) {
        return AppHelper.formatDate(date);
    }

    public static String formatLongDate(Calendar date) {
        return AppHelper.formatTime(date);
    }

    public static String formatDateSpan(Calendar date) {
        // Both halves of the span come from the same instant; null gives the empty string.
        if (date != null) {
            StringBuilder dateSpan = new StringBuilder();
            dateSpan.append(AppHelper.formatDateShort(date));
            dateSpan.append(" - ");
            dateSpan.append(AppHelper.formatTime(date));
            return dateSpan.toString();
        } else {
            return "";
        }
    }

    public static String formatTimeSpan(Calendar start, Calendar end) {
        if (start != null && end != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String result;
            // Only hour and minute are compared and the day is ignored. 09:00 and 10:30 give
            // "09:00 - 10:30", while 09:00 on two different days gives just "09:00"; HH is the
            // 24-hour pattern.
            if (start.get(Calendar.HOUR_OF_DAY) == end.get(Calendar.HOUR_OF_DAY) && start.get(Calendar.MINUTE) == end.get(Calendar.MINUTE)) {
                result = formatter.format(start.getTime());
            } else {
                result = formatter.format(start.getTime()) + " - " + formatter.format(end.getTime());
            }

            return result;
        } else {
            return "";
        }
    }

    public static String formatTime(Calendar date) {
        return AppHelper.formatTime(date);
    }

    public static String formatWeekDate(Calendar date) {
        return AppHelper.formatWeekdayAndDate(date);
    }

    /**
     * Splits the span from birth to death (now when death is null) into years, months and days,
     * plus total days and weeks; a null birth returns the fresh DateInterval as built. A death
     * before birth is thrown as a checked Exception with message WRONG_DEATH, which the signature
     * does not declare.
     */
    public static DateInterval calcDuration(Calendar birth, Calendar death) {
        DateInterval duration = new DateInterval();
        if (birth != null) {
            // The getTime round trip recomputes the fields of the caller's calendar without moving
            // its instant.
            birth.setTime(birth.getTime());
            if (death == null) {
                death = Calendar.getInstance();
            }

            if (death.compareTo(birth) < 0) {
                throw sneakyThrow(new Exception("WRONG_DEATH"));
            }

            death.setTime(death.getTime());
            long firstMS = birth.getTimeInMillis();
            long lastMS = death.getTimeInMillis();
            long deltaMS = lastMS - firstMS;
            // Taking away birth's DST offset and adding death's measures the span in local
            // wall-clock time. From midnight before a spring clock change to midnight after it,
            // the raw difference is one hour short of whole days, and this step adds that hour
            // back.
            deltaMS -= (long) birth.get(Calendar.DST_OFFSET);
            deltaMS += (long) death.get(Calendar.DST_OFFSET);
            // The delta is read as a UTC instant after the epoch, so months and days follow the
            // month lengths from the epoch onward. Example: 40 days lands on the 10th of the
            // second month, giving years 0, months 1, days 9, totalDays 40 and totalWeeks 5.
            Calendar deltaC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            deltaC.setTimeInMillis(deltaMS);
            duration.days = deltaC.get(Calendar.DAY_OF_MONTH) - 1;
            duration.months = deltaC.get(Calendar.MONTH);
            duration.years = deltaC.get(Calendar.YEAR) - 1970;
            // 86400000 is the number of milliseconds in a day; integer division drops partial
            // days.
            duration.totalDays = (int) (deltaMS / 86400000L);
            duration.totalWeeks = duration.totalDays / 7;
        }

        return duration;
    }

    // wirft eine geprüfte Exception ohne throws-Deklaration weiter
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no throws
        // clause. The cast is erased at run time, so the original checked exception propagates
        // unchanged, and the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    public static int countDays(Calendar fromCalendar, Calendar toCalendar) {
        // Working on copies leaves the callers' calendars untouched, and copyCalendar turns a null
        // argument into the current time.
        fromCalendar = copyCalendar(fromCalendar);
        toCalendar = copyCalendar(toCalendar);
        if (fromCalendar != null && toCalendar != null) {
            long lastMS;
            // Swaps the copies so that fromCalendar is the earlier of the two.
            if (fromCalendar.compareTo(toCalendar) > 0) {
                Calendar firstMS = Calendar.getInstance();
                firstMS.setTime(fromCalendar.getTime());
                fromCalendar.setTime(toCalendar.getTime());
                toCalendar.setTime(firstMS.getTime());
            }

            long firstMS1 = fromCalendar.getTimeInMillis();
            lastMS = toCalendar.getTimeInMillis();
            long deltaMS = lastMS - firstMS1;
            deltaMS -= (long) fromCalendar.get(Calendar.DST_OFFSET);
            deltaMS += (long) toCalendar.get(Calendar.DST_OFFSET);
            // Unit 5 divides by the milliseconds in a day, and the int cast truncates: 36 hours
            // gives 1.5 and then 1.
            double diff = convertUnits(deltaMS, 5);
            return (int) diff;
        } else {
            return 0;
        }
    }

    /**
     * Absolute distance in milliseconds as a double; either argument null gives 0.0.
     */
    public static double calcMillisBetween(Calendar firstCalendar, Calendar lastCalendar) {
        if (firstCalendar != null && lastCalendar != null) {
            long firstMS = firstCalendar.getTimeInMillis();
            long lastMS = lastCalendar.getTimeInMillis();
            long diffMS = lastMS - firstMS;
            double diffMSinNum = (double) diffMS;
            diffMSinNum = Math.abs(diffMSinNum);
            return diffMSinNum;
        } else {
            return 0.0D;
        }
    }

    /**
     * Absolute distance in milliseconds, with the two instants swapped when needed. Unlike
     * calcMillisBetween, a null argument throws IllegalArgumentException.
     */
    public static long calcInterval(Calendar firstCalendar, Calendar lastCalendar) {
        if (firstCalendar == null) {
            throw new IllegalArgumentException("from must not be null for CalendarFunctions.calcInterval!");
        } else if (lastCalendar == null) {
            throw new IllegalArgumentException("till must not be null for CalendarFunctions.calcInterval!");
        } else {
            long firstMS = firstCalendar.getTimeInMillis();
            long lastMS = lastCalendar.getTimeInMillis();
            if (firstMS > lastMS) {
                long tempMS = firstMS;
                firstMS = lastMS;
                lastMS = tempMS;
            }

            long diff = lastMS - firstMS;
            return diff;
        }
    }

    /**
     * Unit code 3 gives weeks, 5 days, 10 hours, 12 minutes and 13 seconds, and any other code
     * returns the milliseconds unchanged. Example: 90000000 ms with unit 5 is about 1.04 days.
     */
    private static double convertUnits(long milliseconds, int outputUnit) {
        double converted = (double) milliseconds;
        switch (outputUnit) {
            case 3:
                converted = converted / 7.0D / 24.0D / 60.0D / 60.0D / 1000.0D;
                break;
            case 5:
                converted = converted / 24.0D / 60.0D / 60.0D / 1000.0D;
                break;
            case 10:
                converted = converted / 60.0D / 60.0D / 1000.0D;
                break;
            case 12:
                converted = converted / 60.0D / 1000.0D;
                break;
            case 13:
                converted /= 1000.0D;
        }

        return converted;
    }

    /**
     * Copies only the instant into a new Calendar in the default time zone and locale; null yields
     * the current time instead of null.
     */
    public static Calendar copyCalendar(Calendar c) {
        Calendar result = Calendar.getInstance();
        if (c != null) {
            result.setTime(c.getTime());
        }

        return result;
    }

    public static String formatWeekOfYear(Calendar c) {
        if (c != null) {
            // Week 7 gives "7. " followed by the WEEKOFTHEYEAR text from the bundle.
            String weekOfTheYear = c.get(Calendar.WEEK_OF_YEAR) + ". " + strings.getString("WEEKOFTHEYEAR");
            return weekOfTheYear;
        } else {
            return "";
        }
    }

    public static String formatMonthYear(Calendar c) {
        if (c != null) {
            // The zero-based MONTH value indexes getMonthNames directly.
            String month = ClassicDateFormat.getMonthNames()[c.get(Calendar.MONTH)];
            String monthYear = month + " " + c.get(Calendar.YEAR);
            return monthYear;
        } else {
            return "";
        }
    }

    public static Calendar parseDate(String dateTime) {
        return AppHelper.parseDate(dateTime);
    }

    public static Calendar parseSqlDate(String dateTime) {
        if (dateTime == null) {
            return null;
        } else {
            try {
                // Date.valueOf accepts only the JDBC form yyyy-[m]m-[d]d; any other text throws
                // IllegalArgumentException and yields null.
                Date sqlDate = Date.valueOf(dateTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(sqlDate.getTime());
                return calendar;
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
    }

    public static Calendar parseDateTime(String dateTime) {
        return AppHelper.parseTime(dateTime);
    }

    public static Calendar applySpinnerTime(DatePicker datePicker, JSpinner timeSpinner) {
        Calendar date = datePicker.getDate();
        if (date == null) {
            return null;
        } else {
            // The spinner needs a JSpinner.DateEditor, or this cast fails. Only hour and minute
            // are copied onto the calendar from getDate, which is changed and returned; its
            // seconds and milliseconds stay as they were.
            JSpinner.DateEditor timeEditor = (JSpinner.DateEditor) timeSpinner.getEditor();
            SpinnerDateModel timeModel = timeEditor.getModel();
            java.util.Date timeDate = timeModel.getDate();
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTime(timeDate);
            int hour = timeCal.get(Calendar.HOUR_OF_DAY);
            int minute = timeCal.get(Calendar.MINUTE);
            date.set(Calendar.HOUR_OF_DAY, hour);
            date.set(Calendar.MINUTE, minute);
            return date;
        }
    }

    public static String formatSqlDate(Calendar date) {
        return AppHelper.formatSqlDate(date);
    }

    public static String toTimestampString(Calendar cal) {
        if (cal == null) {
            return null;
        } else {
            // Timestamp.toString gives the JDBC form yyyy-mm-dd hh:mm:ss.f... in the default time
            // zone.
            Timestamp timestamp = new Timestamp(cal.getTimeInMillis());
            return timestamp.toString();
        }
    }

    public final void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Stores the reference itself; the next getSelectedDate replaces it with workingDate.
     */
    public final void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
    }

    /**
     * Stores the reference; getSelectedDate reads only its instant, so later changes to this
     * object take effect on the next rebuild.
     */
    public final void setDisplayDate(Calendar displayDate) {
        this.displayDate = displayDate;
    }

    public static Calendar addToField(Calendar date, int amount, int field) {
        if (date == null) {
            return null;
        } else {
            Calendar result = Calendar.getInstance();
            result.setTimeInMillis(date.getTimeInMillis());
            // The field is set to the summed value, and lenient normalization carries any
            // overflow: January 31 plus 1 in MONTH becomes February 31, which rolls over into
            // early March. The input calendar is not changed.
            result.set(field, date.get(field) + amount);
            return result;
        }
    }

    public static boolean isNotInPast(Calendar calendar) {
        if (calendar == null) {
            return false;
        } else {
            long calendarMS = calendar.getTimeInMillis();
            Calendar currentCalendar = Calendar.getInstance();
            int currentDate = currentCalendar.get(Calendar.DAY_OF_MONTH);
            // HOUR_OF_DAY is the 24-hour field. The threshold is therefore hour 0 of the current day
            // at minute 1, keeping the current seconds. Example: at 15:40:12 the threshold is
            // 00:01:12.
            currentCalendar.set(Calendar.DAY_OF_MONTH, currentDate);
            currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
            currentCalendar.set(Calendar.MINUTE, 1);
            long currentMS = currentCalendar.getTimeInMillis();
            // Anything from the threshold on counts as not in the past. With a threshold of
            // 00:01:12, today at 08:00 gives true, while today at 00:00:30 and yesterday at 23:59
            // give false.
            if (currentMS > calendarMS) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return AppHelper.isSameDay(cal1, cal2);
    }

    public static Calendar parseTime(String timeString) {
        if (timeString != null && !timeString.isEmpty()) {
            // Splits on ':' and reads at most the first two parts: "14" gives 14:00, "9:30" gives
            // 09:30, and anything after a second colon is ignored.
            String[] timeTokens = timeString.split(":");
            int hour = 0;
            int minute = 0;
            if (timeTokens.length > 0) {
                hour = NumberParser.parseInt(timeTokens[0]);
            }

            if (timeTokens.length >= 2) {
                minute = NumberParser.parseInt(timeTokens[1]);
            }

            Calendar c = Calendar.getInstance();
            // The date is fixed to year 0, month 0, day 0, and lenient normalization turns day 0
            // into the last day of the month before. Seconds and milliseconds keep the current
            // values, because this set does not touch them.
            c.set(0, 0, 0, hour, minute);
            return c;
        } else {
            return null;
        }
    }

    public static String formatHourMinute(Calendar c) {
        if (c == null) {
            return null;
        } else {
            // Neither part is zero-padded, so 9:05 gives "9:5" and 14:30 gives "14:30".
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            return hour + ":" + minute;
        }
    }

    public static String formatMinutes(int minutes) {
        StringBuilder result = new StringBuilder();
        // Minutes are padded to two digits, but hours are neither padded nor wrapped at 24: 125
        // gives "2:05" and 1500 gives "25:00".
        int hours = minutes / 60;
        int min = minutes % 60;
        result.append(hours + ":");
        if (min < 10) {
            result.append("0");
        }

        result.append(min);
        return result.toString();
    }

    public static int parseDurationMinutes(String durationStr) {
        Calendar duration = parseTime(durationStr);
        if (duration == null) {
            return 0;
        } else {
            Calendar plain = Calendar.getInstance();
            plain.set(0, 0, 0, 0, 0, 0);
            // The base calendar gets the same date as parseTime's result, so only the time
            // differs. Dividing by 60000 truncates leftover seconds, so "1:30" gives 90 and "2"
            // gives 120, while null or empty text gives 0.
            long dur = calcInterval(plain, duration);
            int minutes = (int) (dur / 60000L);
            return minutes;
        }
    }

    public static void clearTime(Calendar date) {
        if (date != null) {
            // Changes the calendar in place to midnight of its own day in its own time zone; null
            // is ignored.
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);
        }
    }

    public static Calendar makeCalendar(int day, int month, int year, int hours, int minutes) {
        Calendar calendar = Calendar.getInstance();
        // month is one-based and shifted to Calendar's zero-based MONTH, so 3 means March; seconds
        // and milliseconds keep the current values.
        calendar.set(year, month - 1, day, hours, minutes);
        return calendar;
    }

    public static Calendar cloneOrNow(Calendar orig) {
        Calendar clone = Calendar.getInstance();
        if (orig == null) {
            return clone;
        } else {
            // Copies only the instant, so the result is in the default time zone; null gives the
            // current time.
            clone.setTimeInMillis(orig.getTimeInMillis());
            return clone;
        }
    }

    public static String getMonthName(int month, boolean localized) {
        Calendar calendar = makeCalendar(1, month, 2008, 0, 0);
        // Field 2 and style 1 are Calendar.MONTH and Calendar.SHORT, so the result is the German
        // short name of the one-based month; the fixed day and year only make a valid date.
        return calendar.getDisplayName(2, 1, Locale.GERMAN);
    }

    public static boolean isMidnight(Calendar calendar) {
        if (calendar == null) {
            return false;
        } else {
            // True only at exactly 00:00:00.000; one millisecond past midnight gives false.
            return calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0 && calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0;
        }
    }

    public static boolean isSameDate(Calendar date) {
        if (date == null) {
            return false;
        } else {
            Calendar today = Calendar.getInstance();
            // Clears the time on a copy, so the caller's calendar keeps its time. The result is
            // true only when the date falls on the current local day.
            date = copyCalendar(date);
            clearTime(today);
            clearTime(date);
            return today.getTimeInMillis() == date.getTimeInMillis();
        }
    }

}
