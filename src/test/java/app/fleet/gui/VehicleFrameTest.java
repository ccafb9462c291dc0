/*
 * Drives the vehicle module through its real dialogs on a running program and checks the rows
 * written to R_KFZ and R_KFZ_REIFEN. Each test opens the frame and prepares catalog entries and
 * contacts straight through the data layer. It then presses buttons by caption and changes fields
 * inside edt, so Swing state is touched on the event thread. The helpers pick components by type
 * and position, so the tests depend on the order in which the dialogs add their catalog boxes and
 * plain text fields.
 */
package app.fleet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.DialogSteps.press;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.titledMessage;
import static testsupport.DialogSteps.open;
import static testsupport.RunningProgram.rows;
import static testsupport.DialogSteps.next;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import Control.database.RecordWriter;
import Tools.catalog.CatalogField;
import Tools.fields.ContactField;
import app.contacts3.Contact;
import app.contacts3.Person;
import app.main.FrameDescriptor;
import app.vehicle.TireStoragePanel;
import app.vehicle.VehicleDataPanel;
import app.vehicle.VehicleEditPanel;
import app.vehicle.model.Vehicle;
import testsupport.RunningProgram;

/**
 * Vehicles (module "Fahrzeuge" = VehicleFrame of the invoicing product's vehicle mode): a new
 * vehicle through VehicleEditPanel and the form VehicleFormSection with its km reading, and the
 * tyre storage of a vehicle.
 */
public class VehicleFrameTest {

    /**
     * Passed to open in every test to bring up the vehicle frame.
     */
    private static final FrameDescriptor VEHICLES = new FrameDescriptor(VehicleFrame.class, "Fahrzeuge", "Kfz");

    @After
    public void closeDialogs() throws Exception {
        testsupport.DialogSteps.closeDialogs();
        // The collected uncaught exceptions must print as an empty list, so an exception
        // RunningProgram recorded during the test fails it here even when the test's own
        // assertions passed.
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void newVehicleIsSavedWithMakeModelHolderAndKmReading() throws Exception {
        final VehicleFrame frame = open(VEHICLES);
        // The returned make id becomes part of the model catalog's name ("Kfz-Modelle " plus the
        // id), which ties the model entry to this make.
        final int make = catalog("Kfz-Hersteller", "Testmobil");
        final int model = catalog("Kfz-Modelle " + make, "Kombi T");
        final Contact holder = contact("Fahrzeughalter Kfztest");

        // press returns the dialog the button opens; the quick dialog takes make, model and holder
        // before the full form appears.
        Dialog quick = press(frame, "Neu");
        assertEquals("Fahrzeug anlegen", quick.getTitle());
        final List<CatalogField> catalogs = RunningProgram.find(quick, CatalogField.class);
        // The first CatalogField found is used as the make and the second as the model; the holder
        // is set by contact id on the quick dialog's ContactField.
        edt(() -> {
            choose(catalogs.get(0), "Testmobil");
            choose(catalogs.get(1), "Kombi T");
            RunningProgram.find(quick, ContactField.class).get(0).setContactId(holder.id);
            return null;
        });
        // OK on a filled quick dialog is expected to open the full edit form rather than save and
        // close.
        Dialog form = press(quick, "OK");
        assertEquals("Fahrzeug bearbeiten", form.getTitle());
        final VehicleDataPanel data = RunningProgram.find(form, VehicleDataPanel.class).get(0);
        edt(() -> {
            // plainFields counts only exact JTextField instances, so index 1 is taken as the
            // licence plate and index 5 as the km reading.
            List<JTextField> fields = plainFields(data);
            fields.get(1).setText("HB-KT 17");
            JTextField km = fields.get(5);
            km.setText("48200");
            // setText fires no key event, so a KEY_RELEASED is handed to each key listener of the
            // km field; the assertion below expects the km date column to hold today's date
            // afterwards.
            for (KeyListener listener : km.getKeyListeners()) {
                listener.keyReleased(new KeyEvent(km, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
            }
            return null;
        });
        // A null result means OK opened no further dialog, so the form accepted the input.
        assertNull(press(form, "OK"));

        List<List<Object>> saved = rows("SELECT ID, ID_HERSTELLER, ID_MODEL, ID_KONTAKT, KM_STAND, DATUM_KM_STAND "
                + "FROM R_KFZ WHERE KENNZEICHEN = 'HB-KT 17'");
        assertEquals(1, saved.size());
        // Columns 1 to 5 (the ID is left out) must be make, model, holder, 48200 and the current
        // day; the expected date is a java.sql.Date, whose string form is the day alone.
        assertEquals("[" + make + ", " + model + ", " + holder.id + ", 48200, " + new Date(System.currentTimeMillis())
                + "]", saved.get(0).subList(1, 6).toString());
        int id = (Integer) saved.get(0).get(0);
        // The new id must also be among the rows the frame's vehicle view displays, read on the
        // event thread.
        assertTrue(edt(() -> frame.vehicleView.getDisplayedRows()).contains(id));
    }

    @Test
    public void quickDialogRequiresMakeAndModel() throws Exception {
        VehicleFrame frame = open(VEHICLES);
        int before = rows("SELECT ID FROM R_KFZ").size();
        Dialog quick = press(frame, "Neu");
        // OK with neither make nor model chosen opens a message instead of the form.
        Dialog message = press(quick, "OK");
        assertTrue(titledMessage(message), titledMessage(message).endsWith("Hersteller und Modellbezeichnung müssen angegeben werden."));
        // Answering the message with OK leads back to the still open quick dialog.
        assertSame(quick, answer(message, JOptionPane.OK_OPTION, null));
        assertNull(press(quick, "Abbrechen"));
        // Cancel closed the dialog, the row count of R_KFZ is unchanged and the panel's vehicle
        // has no positive id, so nothing was saved.
        assertEquals(before, rows("SELECT ID FROM R_KFZ").size());
        assertTrue(RunningProgram.find(quick, VehicleEditPanel.class).get(0).getVehicle().id <= 0);
    }

    @Test
    public void tyresAreStoredForTheVehicleAndItsHolder() throws Exception {
        final VehicleFrame frame = open(VEHICLES);
        final Vehicle vehicle = new Vehicle();
        vehicle.licensePlate = "HB-RE 5";
        vehicle.customerId = contact("Reifenkunde Kfztest").id;
        // The vehicle is stored directly, so only the tyre storage path goes through dialogs.
        vehicle.save();
        // The view is reloaded so the new row exists before it is selected by id; openVehicle is
        // called only after this selection.
        edt(() -> {
            frame.vehicleView.reload();
            return frame.vehicleView.selectRowId(vehicle.id);
        });
        // later runs openVehicle apart from the test thread, so the dialog it opens can be taken
        // by next.
        RunningProgram.later(() -> frame.openVehicle());
        Dialog form = next();
        TireStoragePanel tyres = RunningProgram.find(form, TireStoragePanel.class).get(0);
        // The storage dialog's first four plain fields are filled as name, size, count and storage
        // place.
        Dialog storage = press(tyres, "Hinzufügen");
        edt(() -> {
            List<JTextField> fields = plainFields(storage);
            fields.get(0).setText("Winterreifen");
            fields.get(1).setText("205/55 R16");
            fields.get(2).setText("4");
            fields.get(3).setText("Regal 7");
            return null;
        });
        // OK returns to the vehicle form, so the storage dialog closed without a message.
        assertSame(form, press(storage, "OK"));
        // The stored tyre row carries the vehicle's id and also the holder's contact id taken from
        // customerId.
        assertEquals("[[" + vehicle.customerId + ", Winterreifen, 205/55 R16, 4, Regal 7]]",
                rows("SELECT ID_KONTAKT, BEZEICHNUNG, GROESSE, ANZAHL, LAGERUNG FROM R_KFZ_REIFEN WHERE ID_KFZ = ?",
                        vehicle.id).toString());
        // The tyre table shows the new row at once, without the form being reopened.
        assertEquals(1, (int) edt(() -> RunningProgram.find(tyres, org.jdesktop.swingx.JXTable.class).get(0).getRowCount()));
        assertNull(press(form, "Abbrechen"));
    }

    /**
     * Writes a KATALOG row with the catalog name in COMBONAME and the text in VAL; the value
     * execute returns is used by the tests as the entry's id.
     */
    private static int catalog(String catalog, String value) {
        RecordWriter writer = new RecordWriter(0, "KATALOG");
        writer.setValue("VAL", value);
        writer.setValue("COMBONAME", catalog);
        return writer.execute();
    }

    /**
     * Saves a contact whose person has only a last name; the tests use its id after save(true).
     */
    private static Contact contact(String name) {
        Contact contact = new Contact(2);
        contact.person = new Person();
        contact.person.lastName = name;
        contact.save(true);
        return contact;
    }

    /**
     * Selects the item whose string form equals value; if several match, the last stays selected,
     * and with no match the selection is left unchanged.
     */
    private static void choose(CatalogField field, String value) {
        JComboBox combo = RunningProgram.find(field, JComboBox.class).get(0);
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (value.equals(String.valueOf(combo.getItemAt(i)))) {
                combo.setSelectedIndex(i);
            }
        }
    }

    /**
     * Keeps only fields whose class is exactly JTextField, leaving out subclasses such as
     * JFormattedTextField, so the indexes the tests use count plain fields in the order
     * RunningProgram.find returns them.
     */
    private static List<JTextField> plainFields(Container container) {
        List<JTextField> fields = new ArrayList<JTextField>();
        for (JTextField field : RunningProgram.find(container, JTextField.class)) {
            if (field.getClass() == JTextField.class) {
                fields.add(field);
            }
        }
        return fields;
    }
}
