/*
 * Routes Enter (action) events from any bound text field to FieldCalculator: the source field is
 * stored as focusedField, then onFieldChanged uses it to pick which values to derive.
 */
package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class FieldActionHandler implements ActionListener {
    private FieldCalculator calc;

    FieldActionHandler(FieldCalculator field) {
        this.calc = field;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object o;
        if ((o = e.getSource()) instanceof JTextField) {
            this.calc.focusedField = (JTextField) o;
            this.calc.onFieldChanged();
        }
    }
}
