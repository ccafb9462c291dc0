/*
 * Shows an undecorated modal dialog with a month box, a year spinner, a calendar grid, a message
 * label and two buttons, and returns the chosen date as text. pickDate builds the dialog and seeds
 * the CalendarView's display date from the text of the triggering field. It then lets
 * getSelectedDate build the grid and blocks in setVisible until closeDialog hides the window. The
 * view changes the calendar it returned in place, so selectedDate holds the pick after closing,
 * and result decides whether that pick or the original text is returned.
 */
package Tools.calendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTable;

public final class DatePickerDialog extends JDialog {
    /**
     * Calendar returned by getSelectedDate, read after the dialog closes.
     */
    private Calendar selectedDate = Calendar.getInstance();
    private CalendarView calendarPanel;
    private JButton abortButton;
    private JButton okButton;
    private JLabel messageLabel;
    private JComboBox monthBox;
    private JPanel contentPanel;
    private JScrollPane tableScroll;
    private JSpinner yearSpinner;
    private JXTable calendarTable;
    /**
     * Close code stored by closeDialog; only 1 makes pickDate return the picked date, and the
     * initial 0 returns the field's old text.
     */
    private int result = 0;

    private DatePickerDialog(Frame parent_window, boolean modal) {
        // Passing true makes the dialog modal, which lets pickDate wait in setVisible(true) until
        // the dialog is hidden.
        super(parent_window, true);
        Calendar.getInstance();
        Calendar.getInstance();
        // The widgets must exist before CalendarView is built, because its constructor installs
        // the spinner model and adds listeners to them.
        this.initComponents();
        this.calendarPanel = new CalendarView(this.calendarTable, this.messageLabel, this.yearSpinner, this.monthBox);
    }

    private void initComponents() {
        this.contentPanel = new JPanel();
        this.monthBox = new JComboBox();
        this.messageLabel = new JLabel();
        this.yearSpinner = new JSpinner();
        this.abortButton = new JButton();
        this.okButton = new JButton();
        this.tableScroll = new JScrollPane();
        this.calendarTable = new JXTable();
        this.setResizable(false);
        // Without decorations there is no title bar; pickDate places the window next to the
        // triggering field.
        this.setUndecorated(true);
        this.addWindowListener(new DialogWindowListener(this));
        this.contentPanel.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        this.messageLabel.setText(null);
        this.messageLabel.setPreferredSize(new Dimension(10, 10));
        this.yearSpinner.setMaximumSize(new Dimension(32767, 19));
        this.yearSpinner.setMinimumSize(new Dimension(25, 19));
        ResourceBundle bundle = ResourceBundle.getBundle("Tools/GlobalLanguageStrings");
        this.abortButton.setText(bundle.getString("ABORT"));
        this.abortButton.addActionListener(new CancelButtonListener(this));
        this.okButton.setText(bundle.getString("OK"));
        this.okButton.addActionListener(new OkButtonListener(this));
        // Placeholder model with four empty rows and no columns; getSelectedDate installs the
        // weekday model before the dialog is shown.
        this.calendarTable.setModel(new DefaultTableModel(new Object[][]{new Object[0], new Object[0], new Object[0], new Object[0]}, new String[0]));
        this.tableScroll.setViewportView(this.calendarTable);
        GroupLayout contentPanelLayout = new GroupLayout(this.contentPanel);
        this.contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(contentPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, this.tableScroll, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, contentPanelLayout.createSequentialGroup()
                                                .add(this.monthBox, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED, 36, Short.MAX_VALUE)
                                                .add(this.yearSpinner, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
                                        .add(this.messageLabel, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                                        .add(contentPanelLayout.createSequentialGroup()
                                                .add(this.okButton)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.abortButton)))
                                .addContainerGap()));
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.monthBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(this.yearSpinner, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.tableScroll, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.messageLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(this.abortButton)
                                        .add(this.okButton))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(this.contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(this.contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        this.pack();
    }

    /**
     * The code is stored before hiding. setVisible(false) ends the modal wait in pickDate, and the
     * fields stay readable after dispose releases the window's native resources.
     */
    final void closeDialog(int buttonPressed) {
        this.result = buttonPressed;
        this.setVisible(false);
        this.dispose();
    }

    /*
     * Standardmethode. Öffnet den Datumsauswahldialog. Als Parameter muss das Hauptfenster (parent)
     * angegeben werden, das den Dialog aufruft. Als zweiter Parameter wird die auslösende Komponente
     * (activeComponent, ein Eingabefeld) übergeben, damit der Dialog weiß, wo er erscheinen soll.
     * Ihr Text dient als Startdatum; hat er kein gültiges Format, wird das aktuelle Datum verwendet.
     * Bei Bestätigung wird das ausgewählte Datum formatiert zurückgegeben, sonst der bisherige Text.
     */
    public static String pickDate(Frame parent, Component activeComponent) {
        // Java Swing Element erzeugen
        DatePickerDialog calendar = new DatePickerDialog(parent, true);
        Calendar.getInstance();
        Object firstDate = null;
        String currentString;
        // The cast requires a JTextField. Its text is kept as the return value when the pick is
        // not confirmed, and empty text leaves the view on the date from its construction.
        if (!(currentString = ((JTextField) activeComponent).getText()).equals("")) {
            Object date;
            // Datum gültig? Wenn ja, wird es ausgewählt, sonst wird das aktuelle Tagesdatum ausgewählt
            if ((date = CalendarView.parseDate(currentString)) == null) {
                date = Calendar.getInstance();
            }
            // setDisplayDate keeps this reference, and getSelectedDate copies only its instant.
            calendar.calendarPanel.setDisplayDate((Calendar) date);
        }
        // Dialog neben der auslösenden Komponente positionieren
        calendar.setLocationRelativeTo(activeComponent);
        // getSelectedDate builds the grid and returns the calendar that applySelectedDay and
        // MonthChangeListener later change in place, so this reference follows the user's choices.
        Object previousDate = calendar.calendarPanel.getSelectedDate();
        calendar.selectedDate = (Calendar) previousDate;
        // Dialog anzeigen. Pause bis der Benutzer das Datum bestaetigt hat oder der Dialog geschlossen wurde.
        calendar.setVisible(true);

        if (calendar.result == 1) {
            // formatShortDate delegates to AppHelper.formatDate.
            return CalendarView.formatShortDate(calendar.selectedDate);
        } else {
            return currentString;
        }
    }
}
