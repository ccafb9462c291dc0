package app.calc.ui;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import app.invoice.Settings;
import app.invoice.position.InvoiceItem;
import app.objekt.model.LineItem;
import app.vehicle.model.Vehicle;

/**
 * Überschrift einer Gruppe von Positionen mit demselben Fahrzeug bzw. Objekt. Die Positionen kommen
 * danach sortiert an; create liefert nur beim Wechsel des Fahrzeugs bzw. Objekts eine Überschrift.
 */
final class RowHeaderFactory extends JLabel {

    /** Fahrzeug- bzw. Objekt-Id der letzten Überschrift, -1 nach reset. */
    private static int lastId = -1;

    private RowHeaderFactory(String text) {
        super(text);
        setFont(new Font("Tahoma", 1, 12));
        setBorder(BorderFactory.createEmptyBorder(10, 5, 2, 5));
    }

    static void reset() {
        lastId = -1;
    }

    /**
     * Null ohne Fahrzeug- und Objekt-Modus, oder wenn die Position zur Gruppe der vorigen gehört.
     */
    static RowHeaderFactory create(InvoiceItem item) {
        int id;
        Object owner = null;
        if (Settings.isVehicleMode()) {
            id = item.vehicleId;
            if (id > 0) owner = Vehicle.findById(id);
        } else if (Settings.isObjectMode()) {
            id = item.objectId;
            if (id > 0) owner = LineItem.findById(id);
        } else {
            return null;
        }
        if (id == lastId) return null;
        lastId = id;
        return new RowHeaderFactory(owner != null ? owner.toString() : "ohne " + Settings.getTypeName());
    }
}
