package Tools.template;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * <p>Komponente, die die Auswahl-Komponente einer Quelle
 * in einem Popup anzeigt.</p>
 */
public final class InputPanel extends PanelBase {

    /**
     * <p>Quelle, die die anzuzeigende Komponente liefert.</p>
     */
    private app.booking.AccountField source;
    /**
     * <p>Eingabefeld, das beim Fokussieren den Fokus erhält.</p>
     */
    private JTextField inputField;

    /** Erzeugt das Panel für die angegebene Quelle und das Eingabefeld. */
    public InputPanel(app.booking.AccountField source, JTextField inputField) {
        super();
        // The popup asks for 600 x 300 pixels.
        setPreferredSize(new Dimension(600, 300));
        this.setLayout(new BorderLayout());
        this.source = source;
        this.inputField = inputField;
    }

    @Override
    public final boolean isReady() {

        // The lookup component is only added here, on every call. It is added without a
        // constraint, so BorderLayout places it in the center. source must not be null.
        Component lookupList = source.getLookup();
        add(lookupList);
        return true;
    }

    @Override
    public final void focus() {
        inputField.requestFocus();
    }

    @Override
    public final void reloadList() {
   }
}
