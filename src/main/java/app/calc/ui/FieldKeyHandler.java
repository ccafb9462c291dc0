/*
 * Does the same as FieldActionHandler on every key release in a bound field, so each keystroke
 * stores the source as focusedField and recomputes the linked fields.
 */
package app.calc.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

final class FieldKeyHandler extends KeyAdapter {
    private FieldCalculator calc;

    FieldKeyHandler(FieldCalculator field) {
        this.calc = field;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        Object o;
        if ((o = e.getSource()) instanceof JTextField) {
            this.calc.focusedField = (JTextField) o;
            this.calc.onFieldChanged();
        }
    }
}
