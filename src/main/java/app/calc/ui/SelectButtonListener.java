package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wählt das Fahrzeug bzw. Objekt, dem neue Positionen zugeordnet werden.
 */
final class SelectButtonListener implements ActionListener {
    private PositionEditor owner;

    SelectButtonListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.chooseSelection();
    }
}
