/*
 * Shows the R_KFZ table in a module frame with a toolbar of Neu and Löschen. The table's columns
 * are set up only in loadContent, while refreshContent only reloads. Button clicks come back
 * through VehicleButtonListener and double-clicks through VehicleRowClickListener, and each action
 * that changes data reloads the list afterwards.
 */
package app.fleet.gui;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTable;

import Tools.dialog.ConfirmDialog;
import Tools.gui.view.ViewOpener;
import Tools.swing.DbTableView;
import Tools.widgets.ToolBar;
import app.contacts.ContactHelper;
import app.invoice.Settings;
import app.main.ModuleFrame;
import app.vehicle.VehicleEditPanel;
import app.vehicle.VehicleFormSection;
import app.vehicle.model.Vehicle;

/**
 * Modul "Fahrzeuge" (im Reparatur-Modus "Reparaturen"): die Liste der Fahrzeuge; ein Doppelklick
 * öffnet das Fahrzeug-Formular, "Neu" legt ein Fahrzeug an (Hersteller, Modell, Halter, dann das
 * Formular).
 */
public class VehicleFrame extends ModuleFrame {

	DbTableView vehicleView;
	private JXTable vehicleTable;
	private JButton newButton;
	private JButton deleteButton;

	public VehicleFrame() {
		vehicleView = new DbTableView();
		vehicleTable = new JXTable();
		// Cells can't be edited in place, so changes go only through the vehicle form.
		vehicleTable.setEditable(false);
		vehicleTable.addMouseListener(new VehicleRowClickListener(this));

		ToolBar toolBar = new ToolBar();
		newButton = new JButton("Neu", new ImageIcon(getClass().getResource("/smp1/neu.png")));
		newButton.addActionListener(new VehicleButtonListener(this, true));
		deleteButton = new JButton("Löschen", new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
		deleteButton.addActionListener(new VehicleButtonListener(this, false));
		// Both buttons get the same style: not focusable, with the text centred below the icon.
		JButton[] buttons = { newButton, deleteButton };
		for (JButton button : buttons) {
			button.setFocusable(false);
			button.setHorizontalTextPosition(SwingConstants.CENTER);
			button.setVerticalTextPosition(SwingConstants.BOTTOM);
			toolBar.add(button);
		}

		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(vehicleTable), BorderLayout.CENTER);
	}

	@Override
	protected String getModuleTitle() {
		return Settings.isRepair() ? "Reparaturen" : "Fahrzeuge";
	}

	@Override
	protected void loadContent() {
		// The binding, table name and columns must all be set before configure is called.
		vehicleView.setTable(vehicleTable);
		vehicleView.setTableName("R_KFZ");
		vehicleView.addColumnWithHeader("NR", "Nr.", true);
		// The same KENNZEICHEN column is headed as an EBA number in rail mode.
		vehicleView.addColumnWithHeader("KENNZEICHEN", Settings.isRail() ? "EBA-Nr." : "Kennzeichen", true);
		// The stored contact id is shown as the contact's name, taken from the supplied name list.
		vehicleView.addCodedColumn("ID_KONTAKT", "Halter", true, ContactHelper.contactNameList(true));
		vehicleView.addColumnWithHeader("FAHRGESTELLNR", "Fahrgestell-Nr.", true);
		vehicleView.addColumnWithHeader("KM_STAND", "km-Stand", false);
		vehicleView.addColumnWithHeader("DATUM_HU", "HU", false);
		vehicleView.setOrderBy("NR");
		vehicleView.configure();
	}

	@Override
	protected void refreshContent() {
		vehicleView.reload();
	}

	/**
	 * Ohne Löschrecht bleibt "Löschen" gesperrt.
	 */
	@Override
	protected void onActivate(boolean enabled) {
		// Only the delete button follows the flag, and Neu stays usable.
		deleteButton.setEnabled(enabled);
	}

	void newVehicle() {
		Vehicle vehicle = new Vehicle();
		// The form opens only after the edit dialog is confirmed. The list is then reloaded
		// whatever the form returns.
		if (ConfirmDialog.showDialog(new VehicleEditPanel(vehicle))) {
			ViewOpener.open(this, VehicleFormSection.class, vehicle, true, null);
			vehicleView.reload();
		}
	}

	void openVehicle() {
		// findById may return null, for example when no row is selected, and then nothing opens.
		Vehicle vehicle = Vehicle.findById(vehicleView.getSelectedRowId());
		// Unlike newVehicle, the list is reloaded here only when ViewOpener.open returns true.
		if (vehicle != null && ViewOpener.open(this, VehicleFormSection.class, vehicle, false, null)) {
			vehicleView.reload();
		}
	}

	void deleteVehicles() {
		// The list is reloaded only when deleteSelected reports success.
		if (vehicleView.deleteSelected()) {
			vehicleView.reload();
		}
	}
}
