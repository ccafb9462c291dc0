/*
 * A text field for a record number that can switch to another row already holding the typed
 * number, and can hand out the next free number. setLookup installs focus-lost and Enter listeners
 * that both call lookup, which asks findOther for a different row with that value and, on a hit,
 * takes over its id and fires the match callback. setAutoNumber adds a button whose listener calls
 * assignNextNumber, which counts up from the last number kept in the settings until findOther
 * reports no clash. The id field is shared state: findOther excludes it, and lookup overwrites it.
 */
package Tools.widgets;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Control.Main;
import Control.database.Settings;

/**
 * Eingabefeld für eine Nummer (z.B. Artikel-Nr.) eines Datensatzes. Mit setLookup wird beim
 * Verlassen des Feldes (oder Enter) geprüft, ob die Nummer schon zu einem anderen Datensatz gehört:
 * dann wird dessen Id übernommen und der Rückruf ausgelöst. Mit setAutoNumber vergibt ein Knopf
 * die nächste freie Nummer, fortgezählt ab der zuletzt vergebenen (in den Einstellungen).
 */
public class LookupField extends JPanel {

    private JTextField textField;
    /**
     * Id of the row being edited, 0 unless set; findOther skips the row with this id.
     */
    private int id;
    /**
     * Null until setLookup; while it is null, lookup does nothing and assignNextNumber skips the
     * clash check.
     */
    private String table;
    private String column;
    /**
     * Optional extra SQL condition appended with AND; null adds nothing.
     */
    private String where;
    private ActionListener onMatch;
    /**
     * Settings key holding the last number handed out; read and updated by assignNextNumber.
     */
    private String autoNumberKey;

    public LookupField() {
        super(new BorderLayout());
        textField = new JTextField();
        add(textField, BorderLayout.CENTER);
    }

    public String getNumber() {
        return textField.getText().trim();
    }

    public void setNumber(String number) {
        textField.setText(number);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public JTextField getTextField() {
        return textField;
    }

    /**
     * Each call adds another pair of listeners, so calling it twice makes each focus loss or Enter
     * run lookup twice.
     */
    public void setLookup(String table, String column, String where, ActionListener onMatch) {
        this.table = table;
        this.column = column;
        this.where = where;
        this.onMatch = onMatch;
        textField.addFocusListener(new LookupFocusListener(this));
        textField.addActionListener(new LookupActionListener(this));
    }

    public void setAutoNumber(String settingsKey, String caption) {
        autoNumberKey = settingsKey;
        JButton button = new JButton("+");
        button.setToolTipText("nächste freie " + caption + " vergeben");
        // Not focusable, so pressing it leaves the focus in the text field.
        button.setFocusable(false);
        button.setMargin(new Insets(0, 2, 0, 2));
        button.addActionListener(new AutoNumberListener(this));
        add(button, BorderLayout.EAST);
    }

    /**
     * Id of another row whose column holds number, 0 when there is none.
     */
    private int findOther(String number) {
        try {
            // The ID<>? condition keeps the edited row from matching itself; with id 0 any row
            // holding the number counts. Table, column and where go into the SQL text as given,
            // only number and id are bound.
            PreparedStatement statement = Main.getSecondaryConnection().getConnection().prepareStatement(
                    "SELECT ID FROM " + table + " WHERE " + column + "=? AND ID<>?" + (where == null ? "" : " AND " + where));
            statement.setString(1, number);
            statement.setInt(2, id);
            ResultSet result = statement.executeQuery();
            // Only the first matching row is used; with several, the database's row order decides.
            int found = result.next() ? result.getInt(1) : 0;
            statement.close();
            return found;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Takes over the row that already has the typed number and reports it.
     */
    final void lookup() {
        String number = getNumber();
        // No lookup before setLookup or while the trimmed field is empty.
        if (table == null || number.isEmpty()) {
            return;
        }
        int other = findOther(number);
        // The id is switched before the callback runs, so the listener can read it through getId;
        // the event's command string is the number.
        if (other > 0) {
            id = other;
            onMatch.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, number));
        }
    }

    /**
     * Counts the last given number on ("A-0099" gives "A-0100", none gives "1") until it is free.
     */
    final void assignNextNumber() {
        // Null when nothing was handed out yet; counting then starts from "0", giving "1".
        String number = Settings.getString(autoNumberKey);
        do {
            number = increment(number == null ? "0" : number);
        } while (table != null && findOther(number) > 0);
        setNumber(number);
        // The number taken is stored, so the next press continues from it even if the field is
        // edited afterwards.
        Settings.setValue(autoNumberKey, number);
    }

    private static String increment(String number) {
        int end = number.length();
        int start = end;
        // Finds the trailing run of digits: for "A-0099" start stops at 2 while end is 6.
        while (start > 0 && Character.isDigit(number.charAt(start - 1))) {
            start--;
        }
        if (start == end) {
            // No trailing digits: "1" is appended, e.g. "A-" gives "A-1".
            return number + "1";
        }
        // BigInteger keeps long digit runs from overflowing.
        String digits = new BigInteger(number.substring(start)).add(BigInteger.ONE).toString();
        // Pads with zeros to the old width: "0099" plus one is "100", padded to "0100"; a carry
        // past the width just grows, "99" gives "100".
        while (digits.length() < end - start) {
            digits = "0" + digits;
        }
        return number.substring(0, start) + digits;
    }

    static final class LookupFocusListener extends FocusAdapter {
        private LookupField field;

        LookupFocusListener(LookupField field) {
            this.field = field;
        }

        @Override
        public void focusLost(FocusEvent e) {
            field.lookup();
        }
    }

    static final class LookupActionListener implements ActionListener {
        private LookupField field;

        LookupActionListener(LookupField field) {
            this.field = field;
        }

        public void actionPerformed(ActionEvent e) {
            field.lookup();
        }
    }

    static final class AutoNumberListener implements ActionListener {
        private LookupField field;

        AutoNumberListener(LookupField field) {
            this.field = field;
        }

        public void actionPerformed(ActionEvent e) {
            field.assignNextNumber();
        }
    }
}
