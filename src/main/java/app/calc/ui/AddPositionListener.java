package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Legt eine neue Position mit der aktuellen Fahrzeug- bzw. Objekt-Auswahl an.
 */
final class AddPositionListener implements ActionListener {
    private PositionEditor owner;

    AddPositionListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.addPosition();
    }
}
