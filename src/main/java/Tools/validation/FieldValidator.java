package Tools.validation;

import Control.LookAndFeelSettings;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Checks the mandatory text fields of a form: fields whose accessible description is "NOTNULL"
 * must not be empty. Empty ones are marked red, filled ones lose the mark.
 */
public final class FieldValidator {

    private Component root;

    /**
     * @param root gets the focus when a check fails
     */
    public FieldValidator(Component root) {
        this.root = root;
    }

    /**
     * Checks the container itself and everything it holds; true when no mandatory field is empty.
     */
    public final boolean checkFields(Container container) {
        boolean valid = check(container);
        if (!valid && root != null) {
            root.requestFocus();
        }
        return valid;
    }

    private static boolean check(Container container) {
        boolean valid = true;
        if (container instanceof JTextComponent
                && "NOTNULL".equals(container.getAccessibleContext().getAccessibleDescription())) {
            boolean empty = ((JTextComponent) container).getText().trim().isEmpty();
            LookAndFeelSettings.markInvalid((JComponent) container, empty);
            valid = !empty;
        }
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Container && !check((Container) children[i])) {
                valid = false;
            }
        }
        return valid;
    }
}
